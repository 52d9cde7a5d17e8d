// Stand-in for TimePickerDialog's Type (com.jzxiang.pickerview.data): which date/time fields are picked.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, YEAR_MONTH, MONTH_DAY_HOUR_MIN, HOURS_MINS, YEAR
}
