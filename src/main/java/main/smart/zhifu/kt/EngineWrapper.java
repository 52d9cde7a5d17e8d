package main.smart.zhifu.kt;

import android.content.res.AssetManager;

import com.tenginekit.Face;
import com.tenginekit.model.FaceDetectInfo;

/**
 * The face engine of the capture screens, on the face library (Face.init must have run with the
 * frame size): detect gives the first face of an NV21 frame, its box turned by the EXIF orientation
 * code (7: the landscape frame shown as portrait).
 */
public class EngineWrapper {
    private boolean ready;

    public EngineWrapper(AssetManager assets) {
    }

    public boolean init() {
        ready = true;
        return true;
    }

    public DetectionResult detect(byte[] nv21, int width, int height, int orientation) {
        DetectionResult result = new DetectionResult();
        Face.FaceDetect faces = ready ? Face.detect(nv21) : null;
        if (faces == null || faces.getFaceCount() == 0) return result;
        FaceDetectInfo f = faces.getDetectInfos().get(0);
        result.confidence = f.confidence;
        // codes 5-8 swap the axes; then x is mirrored for 2, 3, 6, 7 and y for 3, 4, 7, 8
        boolean swap = orientation > 4, flipX = (orientation - 1) % 4 == 1 || (orientation - 1) % 4 == 2;
        boolean flipY = (orientation - 1) % 4 >= 2;
        int l = swap ? f.top : f.left, t = swap ? f.left : f.top, r = swap ? f.bottom : f.right, b = swap ? f.right : f.bottom;
        int w = swap ? height : width, h = swap ? width : height;
        result.left = flipX ? w - 1 - r : l;
        result.right = flipX ? w - 1 - l : r;
        result.top = flipY ? h - 1 - b : t;
        result.bottom = flipY ? h - 1 - t : b;
        return result;
    }

    public void destroy() {
        ready = false;
    }
}
