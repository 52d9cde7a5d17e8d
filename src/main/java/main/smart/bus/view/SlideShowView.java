/*
 * Shows a set of stretched images in a ViewPager, turns the pages on a timer and, on a tap, opens
 * HelpWebActivity with the matching advert address. setImageBitmap and setImageDrawable build the
 * ImageViews and pass them to show. show replaces the pages, stores the addresses and delay, and
 * starts the timer. The timer runnable reposts itself and is cancelled in show and on detach. Two
 * static helpers delete a directory tree and download an image to a file.
 */
package main.smart.bus.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import main.smart.bus.activity.HelpWebActivity;

/**
 * 广告轮播：图片来自本地文件或资源，按间隔(秒)翻页，点击打开广告网址。
 */
public class SlideShowView extends FrameLayout {
    private final ViewPager mPager;
    private final List<ImageView> mViews = new ArrayList<>();
    private String[] mUrls;
    private int mDelay;
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last one: with 3 pages, page 2 goes to page 0.
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mViews.size());
            // mDelay is in seconds, so a delay of 5 gives a 5000 ms wait.
            postDelayed(this, mDelay * 1000L);
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 本地图片，文件不存在时显示默认图 */
    public void setImageBitmap(String[] paths, String[] urls, int defaultDrawable, int delay) {
        List<ImageView> views = new ArrayList<>();
        for (String path : paths) {
            // Each image is given its position, which later selects its address in mUrls.
            ImageView v = newImage(views.size());
            // A null path or a file that cannot be decoded falls back to the default drawable, so
            // the page count always equals paths.length.
            Bitmap bmp = path == null ? null : BitmapFactory.decodeFile(path);
            if (bmp != null) {
                v.setImageBitmap(bmp);
            } else {
                v.setImageResource(defaultDrawable);
            }
            views.add(v);
        }
        show(views, urls, delay);
    }

    public void setImageDrawable(int[] draws, String[] urls, int delay) {
        List<ImageView> views = new ArrayList<>();
        for (int d : draws) {
            ImageView v = newImage(views.size());
            v.setImageResource(d);
            views.add(v);
        }
        show(views, urls, delay);
    }

    public int getCurrentItem() {
        return mPager.getCurrentItem();
    }

    private ImageView newImage(final int index) {
        ImageView v = new ImageView(getContext());
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        v.setOnClickListener(view -> {
            // A tap does nothing when there is no address array, when the array is shorter than
            // the image index, or when the entry is empty.
            if (mUrls != null && index < mUrls.length && !TextUtils.isEmpty(mUrls[index])) {
                Intent intent = new Intent(getContext(), HelpWebActivity.class);
                intent.putExtra("URL", mUrls[index]);
                getContext().startActivity(intent);
            }
        });
        return v;
    }

    private void show(List<ImageView> views, String[] urls, int delay) {
        // Cancels any running timer before the pages change, so repeated calls do not stack
        // timers.
        removeCallbacks(mTurn);
        mViews.clear();
        mViews.addAll(views);
        mUrls = urls;
        mDelay = delay;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The pages are the stored ImageView instances themselves, so isViewFromObject can
                // compare by identity.
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Auto-advance needs a positive delay and at least two pages; a single image stays still.
        if (mDelay > 0 && mViews.size() > 1) {
            postDelayed(mTurn, mDelay * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting timer so it does not keep running after the view leaves the
        // window.
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    public static void deleteDir(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, so the recursion
        // ends there and the entry itself is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    /** 下载图片并保存到 path */
    public static void getAndSaveHttpBitmp(String url, String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            File file = new File(path);
            // Creates any missing parent directories; both streams are closed by
            // try-with-resources, and any failure is only printed.
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
