/*
 * Looks up the surface, overlay and scan views of a face-detection layout and registers a draw
 * callback on the overlay. The callback paints the most recent detection result. The result sits
 * in a volatile field, so another thread can publish it with setResult while the overlay reads it
 * during drawing.
 */
package com.hysoft.jnzhengyi.databinding;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;
import android.view.View;

import com.hysoft.jnzhengyi.R;

import main.smart.zhifu.face.currencyview.OverlayView;
import main.smart.zhifu.kt.DetectionResult;

/** Binding of layout/activity_main: the rect view draws the result's box and confidence. */
public class ActivityMainBinding {
    public final SurfaceView surface;
    public final OverlayView rectView;
    public final View scan;
    private volatile DetectionResult result;

    public ActivityMainBinding(View root) {
        surface = root.findViewById(R.id.surface);
        rectView = root.findViewById(R.id.rect_view);
        scan = root.findViewById(R.id.scan);
        // One Paint serves every draw pass, and its style is switched between stroke for the box
        // and fill for the text each time.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(4);
        paint.setTextSize(48);
        rectView.addCallback(canvas -> {
            // The field is read once into a local, so a concurrent setResult cannot swap the
            // result halfway through a frame.
            DetectionResult r = result;
            // Nothing is drawn before the first result arrives, or when the box has no width, such
            // as left 100 and right 100.
            if (r == null || r.right <= r.left) return;
            // green when the face passes the threshold, red otherwise
            paint.setColor(r.confidence >= r.threshold ? Color.GREEN : Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(r.left, r.top, r.right, r.bottom, paint);
            paint.setStyle(Paint.Style.FILL);
            // The label is drawn 12 pixels above the box's top edge.
            canvas.drawText(rectView.getContext().getString(R.string.face_confidence, r.confidence),
                    r.left, r.top - 12, paint);
        });
    }

    public DetectionResult getResult() {
        return result;
    }

    public void setResult(DetectionResult result) {
        this.result = result;
    }
}
