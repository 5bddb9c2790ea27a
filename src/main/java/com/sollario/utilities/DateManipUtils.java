package com.sollario.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateManipUtils {

    /**
     * The day's English name, such as "Monday".
     */
    public static String getDayOfWeek(Calendar calendar) {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.getTime());
    }
}
