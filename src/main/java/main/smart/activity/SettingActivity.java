/*
 * Shows the realtime bus refresh choice as a radio group and keeps the stored index and
 * ConstData.INTERVAL in step with the checked button. IDS and INTERVALS are parallel arrays
 * indexed by the stored value.
 */
package main.smart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.hysoft.jnzhengyi.R;

import main.smart.common.util.ConstData;
import main.smart.common.util.PreferencesHelper;

/**
 * 设置：实时公交刷新频率(0 五秒, 1 三秒, 2 十秒)。
 */
public class SettingActivity extends Activity {
    /**
     * The order of both arrays must match the stored index, so reordering entries here changes
     * what saved values mean.
     */
    private static final int[] IDS = {R.id.setting_refresh_5, R.id.setting_refresh_3, R.id.setting_refresh_10};
    private static final int[] INTERVALS = {5000, 3000, 10000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        RadioGroup group = findViewById(R.id.setting_refresh);
        int refresh = PreferencesHelper.getInstance().getBusrefresh();
        // A stored value outside 0 to 2 leaves no button checked instead of indexing past the
        // arrays.
        if (refresh >= 0 && refresh < IDS.length) {
            group.check(IDS[refresh]);
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int i = 0; i < IDS.length; i++) {
                if (IDS[i] == checkedId) {
                    // Checking the second button, for example, stores 1 and sets the interval to
                    // 3000 ms.
                    PreferencesHelper.getInstance().updateBusrefresh(i);
                    ConstData.INTERVAL = INTERVALS[i];
                }
            }
        });
    }

    public void back(View v) {
        finish();
    }
}
