/*
 * Polls vehicle positions for the selected line while listeners are registered. The instance is
 * itself the Runnable posted to a main-thread Handler. Each run builds the request from
 * BusManager's selected line, fetches it on a new thread, posts the parsed list back to the main
 * thread for every listener, and schedules the next run after ConstData.INTERVAL.
 */
package main.smart.bus.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import main.smart.bus.bean.BusBean;
import main.smart.bus.bean.LineBean;
import main.smart.common.util.ConstData;

/**
 * 实时车辆监控：有监听者时每 ConstData.INTERVAL 毫秒取一次选中线路的车辆位置，在主线程通知监听者
 */
public class BusMonitor implements Runnable {

    public interface BusMonitorInfoListener {
        void onBusMonitorInfoUpdated(List<BusBean> list);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BusMonitorInfoListener> mListeners = new ArrayList<BusMonitorInfoListener>();

    public void addListener(BusMonitorInfoListener listener) {
        mListeners.add(listener);
        // Removing any pending run before posting keeps a single polling chain and makes the new
        // listener trigger a fetch at once.
        mHandler.removeCallbacks(this);
        mHandler.post(this);
    }

    public void removeListener(BusMonitorInfoListener listener) {
        mListeners.remove(listener);
        // Polling stops only when the last listener leaves.
        if (mListeners.isEmpty()) mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        LineBean line = BusManager.getInstance().getSelectedLine();
        final String url = ConstData.goURL + "/GetXL/BusGPS?lineCode=" + line.getLineCode() + "&lineId=" + line.getLineId();
        new Thread(new Runnable() {
            public void run() {
                try {
                    final List<BusBean> buses = JSON.parseArray(BusManager.httpGet(url), BusBean.class);
                    mHandler.post(new Runnable() {
                        public void run() {
                            // Iterating over a copy lets a listener remove itself during the
                            // callback.
                            for (BusMonitorInfoListener l : new ArrayList<BusMonitorInfoListener>(mListeners)) {
                                l.onBusMonitorInfoUpdated(buses);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("BusMonitor", "获取车辆位置失败", e);
                }
            }
        }).start();
        // The next run is scheduled right away, so a new fetch starts every interval whether or
        // not the last one has returned.
        mHandler.postDelayed(this, ConstData.INTERVAL);
    }
}
