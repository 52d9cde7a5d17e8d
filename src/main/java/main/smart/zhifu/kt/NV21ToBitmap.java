/*
 * Converts an NV21 frame into ARGB pixels. An NV21 frame is a full Y plane followed by one
 * interleaved V,U pair for each 2x2 block. The conversion uses fixed-point BT.601 arithmetic
 * scaled by 1024.
 */
package main.smart.zhifu.kt;

import android.content.Context;
import android.graphics.Bitmap;

/** Decodes an NV21 preview frame (BT.601) into an ARGB bitmap. */
public class NV21ToBitmap {
    public NV21ToBitmap(Context context) {
    }

    public Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Chroma row y>>1 and even column x&~1 find the V,U pair shared by the 2x2 block.
                // In a 4x4 frame, pixel (3, 3) uses offset 16+4+2 = 22.
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int c = Math.max(0, (nv21[y * width + x] & 255) - 16) * 1192;
                int v = (nv21[uv] & 255) - 128, u = (nv21[uv + 1] & 255) - 128;
                argb[y * width + x] = 0xff000000 | clamp(c + 1634 * v) << 16
                        | clamp(c - 833 * v - 400 * u) << 8 | clamp(c + 2066 * u);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // Shifting right by 10 undoes the 1024 scale. The factor 1192/1024 ≈ 1.164 stretches luma
        // 16..235 to 0..255, and the result is clamped to 0..255.
        return Math.min(255, Math.max(0, value >> 10));
    }
}
