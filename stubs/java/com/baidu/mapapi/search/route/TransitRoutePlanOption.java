/* Stand-in for the Baidu search SDK's TransitRoutePlanOption. */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    public PlanNode mFrom, mTo;
    public String mCityName;

    public TransitRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }

    public TransitRoutePlanOption city(String city) {
        mCityName = city;
        return this;
    }
}
