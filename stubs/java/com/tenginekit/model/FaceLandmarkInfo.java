/* Stand-in for TengineKit's FaceLandmarkInfo: a face's points and head angles in degrees. */
package com.tenginekit.model;

import java.util.ArrayList;
import java.util.List;

public class FaceLandmarkInfo {
    public List<FaceLandmarkPoint> landmarks = new ArrayList<>();
    public float pitch, yaw, roll;
}
