package main.wheel.widget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /** Date of the given milliseconds as yyyy-MM-dd. */
    public static String getSimpleTime(long millseconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
    }
}
