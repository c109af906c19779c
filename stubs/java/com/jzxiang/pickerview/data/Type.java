// Stand-in for TimePickerDialog (com.jzxiang.pickerview.data.Type): which fields the picker offers.
package com.jzxiang.pickerview.data;

public enum Type {
    /** Year, month, day, hour and minute. */
    ALL,
    /** Year, month and day. */
    YEAR_MONTH_DAY,
    /** Hour and minute. */
    HOURS_MINS
}
