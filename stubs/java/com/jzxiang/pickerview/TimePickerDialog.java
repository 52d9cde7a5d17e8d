// Stand-in for TimePickerDialog (com.jzxiang.pickerview): a dialog fragment of NumberPickers for the fields of the Type.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private Builder b;
    private final NumberPicker[] pickers = new NumberPicker[5];
    private final Calendar cal = Calendar.getInstance();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        cal.setTimeInMillis(Math.max(b.min, Math.min(b.max, b.current)));
        Calendar lo = Calendar.getInstance(), hi = Calendar.getInstance();
        lo.setTimeInMillis(b.min);
        hi.setTimeInMillis(b.max);
        String shown = b.type == Type.ALL ? "YMDhm" : b.type == Type.YEAR_MONTH_DAY ? "YMD" : b.type == Type.YEAR_MONTH ? "YM"
                : b.type == Type.MONTH_DAY_HOUR_MIN ? "MDhm" : b.type == Type.HOURS_MINS ? "hm" : "Y";
        String[] labels = {b.yearText, b.monthText, b.dayText, null, null};
        LinearLayout row = new LinearLayout(requireContext());
        for (int i = 0; i < 5; i++) {
            if (shown.indexOf("YMDhm".charAt(i)) < 0) continue;
            NumberPicker p = pickers[i] = new NumberPicker(requireContext());
            p.setWrapSelectorWheel(b.cyclic);
            // Only the year wheel follows min and max; month, day, hour and minute always span
            // their full ranges, with 31 days in every month, unlike the library, whose wheels
            // narrow to the bounds and to the month's length. pickedMillis repairs the result
            // instead: picking February 31 in 2023 gives February 28, and a time outside min..max
            // is moved to the nearer bound.
            p.setMinValue(i == 0 ? lo.get(Calendar.YEAR) : i == 1 ? 1 : i == 2 ? 1 : 0);
            p.setMaxValue(i == 0 ? hi.get(Calendar.YEAR) : i == 1 ? 12 : i == 2 ? 31 : i == 3 ? 23 : 59);
            p.setValue(cal.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            row.addView(p);
            if (labels[i] != null) {
                TextView tv = new TextView(requireContext());
                tv.setText(labels[i]);
                row.addView(tv);
            }
        }
        return new AlertDialog.Builder(requireContext()).setTitle(b.title).setView(row)
                .setNegativeButton(b.cancel, null)
                .setPositiveButton(b.sure, (d, w) -> {
                    if (b.callBack != null) b.callBack.onDateSet(this, pickedMillis());
                }).create();
    }

    /** The picked fields over the current time, kept inside min..max. */
    private long pickedMillis() {
        Calendar c = (Calendar) cal.clone();
        int day = pickers[2] != null ? pickers[2].getValue() : cal.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 5; i++) {
            if (i != 2 && pickers[i] != null) c.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return Math.max(b.min, Math.min(b.max, c.getTimeInMillis()));
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancel = "取消", sure = "确定", title, yearText, monthText, dayText;
        private boolean cyclic = true;
        private long min = 0, max = Long.MAX_VALUE / 2, current = System.currentTimeMillis();
        private Type type = Type.ALL;

        public Builder setCallBack(OnDateSetListener listener) { callBack = listener; return this; }
        public Builder setCancelStringId(String s) { cancel = s; return this; }
        public Builder setSureStringId(String s) { sure = s; return this; }
        public Builder setTitleStringId(String s) { title = s; return this; }
        public Builder setYearText(String s) { yearText = s; return this; }
        public Builder setMonthText(String s) { monthText = s; return this; }
        public Builder setDayText(String s) { dayText = s; return this; }
        public Builder setCyclic(boolean c) { cyclic = c; return this; }
        public Builder setMinMillseconds(long ms) { min = ms; return this; }
        public Builder setMaxMillseconds(long ms) { max = ms; return this; }
        public Builder setCurrentMillseconds(long ms) { current = ms; return this; }
        public Builder setType(Type t) { type = t; return this; }
        /** Wheel colours and text size are accepted; the platform NumberPicker keeps its look. */
        public Builder setThemeColor(int color) { return this; }
        public Builder setWheelItemTextNormalColor(int color) { return this; }
        public Builder setWheelItemTextSelectorColor(int color) { return this; }
        public Builder setWheelItemTextSize(int size) { return this; }

        public TimePickerDialog build() {
            TimePickerDialog d = new TimePickerDialog();
            d.b = this;
            return d;
        }
    }
}
