/*
 * Keeps a static list of listeners and one shared receiver for screen-on and screen-off
 * broadcasts. The receiver is registered on the Application when the first listener is added and
 * unregistered when the last one is removed. Each broadcast goes to every listener in turn.
 */
package main.smart.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import main.smart.common.SmartBusApp;

/**
 * 屏幕开关状态监听：有监听者时注册亮屏/灭屏广播，通知每个监听者
 */
public class ScreenObserver {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private static final ArrayList<ScreenStateListener> sListeners = new ArrayList<>();
    private static BroadcastReceiver sReceiver;

    public static void requestScreenStateUpdate(ScreenStateListener listener) {
        // Adding the same listener twice is ignored, so a single removal is always enough.
        if (sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        if (sReceiver == null) {
            sReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any action other than screen-on counts as off; the filter lets only these
                    // two actions through.
                    boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                    // The loop runs over a copy, so a listener can add or remove listeners from
                    // inside its callback without breaking the iteration.
                    for (ScreenStateListener l : new ArrayList<>(sListeners)) {
                        if (on) {
                            l.onScreenOn();
                        } else {
                            l.onScreenOff();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            SmartBusApp.getInstance().registerReceiver(sReceiver, filter);
        }
    }

    public static void removeScreenStateUpdate(ScreenStateListener listener) {
        sListeners.remove(listener);
        // Setting sReceiver to null makes the next request register a new receiver.
        if (sListeners.isEmpty() && sReceiver != null) {
            SmartBusApp.getInstance().unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }
}
