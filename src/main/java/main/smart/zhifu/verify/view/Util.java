/*
 * Converts bitmaps for the face screens: to Base64 JPEG text, and to an NV21 byte frame after
 * scaling to the requested size. The NV21 layout written here is the one NV21ToBitmap reads: a
 * full luma plane, then a V,U pair for each 2x2 block.
 */
package main.smart.zhifu.verify.view;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Image helpers of the face screens. */
public class Util {

    /** The bitmap as JPEG, Base64 without line breaks. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail at the largest JPEG size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The bitmap scaled to width x height as an NV21 frame (BT.601). */
    public static byte[] bitmapToNv21(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // For 640x480, the frame is 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x], r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                nv21[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken from the top-left pixel of each 2x2 block only, not averaged
                // over the four pixels.
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int uv = width * height + (y >> 1) * width + x;
                    nv21[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }
}
