/*
 * Declares a callback that screens implement to reload after line data changes.
 */
package main.smart.bus.util;

public interface ConstantInterface {

    /** 线路数据更新后刷新界面 */
    interface BusLineRefresh {
        void refreshData();
    }
}
