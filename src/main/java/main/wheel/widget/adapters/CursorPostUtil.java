/*
 * Works out where a tab indicator image sits when the screen width is split into viewSize equal
 * slots, then moves the indicator into the second slot. The image width and the centring offset
 * are returned so the caller can compute later moves.
 */
package main.wheel.widget.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.hysoft.jnzhengyi.R;

import java.util.HashMap;
import java.util.Map;

public class CursorPostUtil {
    private Activity activity;
    private ImageView cursor;
    private int cursorId;
    private int viewSize;
    private int bmpw = 0;
    private int offset = 0;

    public CursorPostUtil(Activity activity,int viewSize,ImageView cursor,int cursorId) {
        this.activity = activity;
        this.viewSize = viewSize;
        this.cursor = cursor;
        this.cursorId = cursorId;
    }


    public Map<String,Integer> initCursorPos() {
        Bitmap bmp = BitmapFactory.decodeResource(this.activity.getResources(),  R.drawable.register_login_indicator);
        bmpw = bmp.getWidth();//获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the image in one slot. For example, screenW 1080, viewSize 3 and bmpw 120 give
        // (360 - 120) / 2 = 120. Integer division drops any remainder.
        offset = (screenW / this.viewSize - bmpw) / 2;// 计算偏移量

        Matrix matrix = new Matrix();
        //把光标位置设为一个新的位置。初始的偏移量加上一个容器宽度，也就是第2个容器的初始位置偏移量
        matrix.postTranslate(offset*3+bmpw,0);
        // With those numbers the translation is 120*3 + 120 = 480, which is one slot width (360)
        // plus offset.
        this.cursor.setImageMatrix(matrix);
        // The keys "bmpw" and "offset" are the names the caller must read back.
        Map<String,Integer> cursorPos = new HashMap();
        cursorPos.put("bmpw",bmpw);
        cursorPos.put("offset",offset);
        return cursorPos;
    }

}
