/*
 * Checks how durations and dates are turned into text.
 */
package com.cynetor.mafia.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    @Test
    public void millisecondsReadAsDaysHoursMinutesAndSeconds() {
        ResourceProvider resources = new ResourceProvider(RuntimeEnvironment.getApplication().getResources());
        // 90061999 ms is 86400000 + 3600000 + 60000 + 1000 + 999, which gives one of each unit.
        // The last 999 ms are dropped.
        assertEquals("1 d 1 h 1 min 1 s ", TimeUtils.convertMilliSecondsIntoTime(resources, 90061999L));
        // Units that are zero are left out.
        assertEquals("2 h 5 s ", TimeUtils.convertMilliSecondsIntoTime(resources, 7205000L));
        // Anything under one second leaves no unit, so the text is empty.
        assertEquals("", TimeUtils.convertMilliSecondsIntoTime(resources, 999L));
    }

    @Test
    public void datesShowInUsCentralTimeWhateverTheDeviceZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // Epoch 0 shows as 18:00 on the day before, six hours behind UTC. Day, month and year
            // are written with dots.
            assertEquals("31.12.1969 18:00", TimeUtils.getDateAndTime(0));
        } finally {
            // The default zone is put back so that later tests in the same JVM don't run in Tokyo
            // time.
            TimeZone.setDefault(zone);
        }
    }
}
