/* Stand-in for the Baidu search SDK's TransitRouteLine: a route as its steps. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine {
    private final List<TransitStep> mSteps;

    TransitRouteLine(List<TransitStep> steps) {
        mSteps = steps;
    }

    public List<TransitStep> getAllStep() {
        return mSteps;
    }

    public static class TransitStep {
        private final String mInstructions;
        private final VehicleInfo mVehicle;
        private final RouteNode mEntrance, mExit;
        private final List<LatLng> mWayPoints;

        TransitStep(String instructions, VehicleInfo vehicle, RouteNode entrance, RouteNode exit, List<LatLng> wayPoints) {
            mInstructions = instructions;
            mVehicle = vehicle;
            mEntrance = entrance;
            mExit = exit;
            mWayPoints = wayPoints;
        }

        public String getInstructions() {
            return mInstructions;
        }

        public VehicleInfo getVehicleInfo() {
            return mVehicle;
        }

        public RouteNode getEntrance() {
            return mEntrance;
        }

        public RouteNode getExit() {
            return mExit;
        }

        public List<LatLng> getWayPoints() {
            return mWayPoints;
        }
    }
}
