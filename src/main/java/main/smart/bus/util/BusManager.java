/*
 * Keeps the city's bus lines, the selected line and the live vehicle monitor in one process-wide
 * instance. withLines starts a worker thread that calls loadLines when the list is still empty,
 * then posts the caller's callback to the main thread. loadLines fetches the all-lines JSON with
 * httpGet and parses it with fastjson into LineBean objects. Listener registration is forwarded to
 * BusMonitor, which reads the selected line from here.
 */
package main.smart.bus.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import main.smart.bus.bean.LineBean;
import main.smart.common.util.ConstData;

/**
 * 公交线路管理：本市线路（每个方向及其站点）、选中的线路、实时车辆监控
 */
public class BusManager {
    private static BusManager mInstance;

    /**
     * Volatile because loadLines replaces the list on a worker thread while callbacks read it on
     * the main thread; the list is swapped whole, not edited.
     */
    private volatile List<LineBean> mLines = new ArrayList<LineBean>();
    private LineBean mSelectedLine;
    private final BusMonitor mMonitor = new BusMonitor();

    public static synchronized BusManager getInstance() {
        if (mInstance == null) mInstance = new BusManager();
        return mInstance;
    }

    /** 从城市服务器加载本市全部线路及站点（在工作线程调用） */
    public void loadLines() {
        try {
            List<LineBean> lines = JSON.parseArray(httpGet(ConstData.URL + "!getAllLine.shtml"), LineBean.class);
            // A null parse result or any exception keeps the previous list, which may still be
            // empty.
            if (lines != null) mLines = lines;
        } catch (Exception e) {
            Log.e("BusManager", "加载线路失败", e);
        }
    }

    /** 线路未加载时先加载，然后在主线程执行 done */
    public void withLines(final Runnable done) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                // The callback is posted even if loading failed, so it may see an empty list; the
                // next call tries to load again.
                if (mLines.isEmpty()) loadLines();
                handler.post(done);
            }
        }).start();
    }

    public List<LineBean> getLines() {
        return mLines;
    }

    public LineBean getSelectedLine() {
        return mSelectedLine;
    }

    public void setSelectedLine(LineBean line) {
        mSelectedLine = line;
    }

    public void addBusMonitorInfoListener(BusMonitor.BusMonitorInfoListener listener) {
        mMonitor.addListener(listener);
    }

    public void removeBusMonitorInfoListener(BusMonitor.BusMonitorInfoListener listener) {
        mMonitor.removeListener(listener);
    }

    /**
     * Package-private helper that BusMonitor also uses. Connecting and reading each wait up to 10
     * seconds. The body is read in 4 KB chunks and decoded as UTF-8, and the connection is
     * released in finally even when reading throws.
     */
    static String httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
