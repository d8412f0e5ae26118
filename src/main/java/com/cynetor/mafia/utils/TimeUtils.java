/*
 * Formats times for display. getDateAndTime renders an epoch-millisecond instant as a date and
 * time in the US/Central zone. The convert methods split a duration into days, hours, minutes and
 * seconds, labelled with strings from ResourceProvider.
 */
package com.cynetor.mafia.utils;

import com.cynetor.mafia.R;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static String getDateAndTime(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);
        GregorianCalendar gcal = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
        gcal.setTimeInMillis(milliseconds);
        // Without this line the formatter would use the device's default zone instead of the
        // calendar's zone.
        formatter.setTimeZone(gcal.getTimeZone());

        return formatter.format(gcal.getTime());
    }

    public static String convertMilliSecondsIntoTime(ResourceProvider resourceProvider, long milliseconds) {
        long seconds = milliseconds / 1000;
        return convertSecondsIntoTime(resourceProvider, seconds);
    }

    public static String convertSecondsIntoTime(ResourceProvider resourceProvider, long secondsParam) {
        // Each step removes the whole units already counted: 90061 s gives 1 day, leaving 3661 s,
        // then 1 hour, 1 minute and 1 second.
        int days = (int)Math.floor(secondsParam / 86400);
        secondsParam = secondsParam - (days * 86400);

        int hours = (int)Math.floor(secondsParam / 3600);
        secondsParam = secondsParam - (hours * 3600);

        int minutes = (int)Math.floor(secondsParam / 60);
        secondsParam = secondsParam - (minutes * 60);

        int seconds = (int)secondsParam;

        String resultTime = "";
        // Units equal to zero are left out and each part ends with a space, so 0 s gives an empty
        // string and any other result keeps a trailing space.
        if (days > 0) resultTime += days + " " + resourceProvider.getString(R.string.days) + " ";
        if (hours > 0) resultTime += hours + " " + resourceProvider.getString(R.string.hours) + " ";
        if (minutes > 0) resultTime += minutes + " " + resourceProvider.getString(R.string.minutes) + " ";
        if (seconds > 0) resultTime += seconds + " " + resourceProvider.getString(R.string.seconds) + " ";

        return resultTime;
    }
}
