/*
 * Builds work-hours JSON for a weekday relative to today and asks isMonitoringActive whether trips
 * are recorded now, with and without an offset.
 */
package ie.solrono.util.scheduler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Whether trips are recorded now, from the driver's work hours. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchedulingUtilTest {

    private static String hours(String day, String start, String finish) {
        // A JSON object with one key, the lowercase weekday, holding a list of one interval with
        // start and finish times.
        return "{\"" + day + "\": [{\"start_time\": \"" + start + "\", \"finish_time\": \"" + finish + "\"}]}";
    }

    private static String day(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        // English names in lowercase, such as monday, whatever the default locale.
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toLowerCase(Locale.ENGLISH);
    }

    @Test
    public void activeOnlyWithinTodaysHours() {
        assertTrue(SchedulingUtilKt.isMonitoringActive(hours(day(0), "00:00:00", "23:59:59"), 0));
        assertFalse(SchedulingUtilKt.isMonitoringActive(hours(day(1), "00:00:00", "23:59:59"), 0));
        // Start and finish both at midnight give an empty interval, so monitoring is not active.
        assertFalse(SchedulingUtilKt.isMonitoringActive(hours(day(0), "00:00:00", "00:00:00"), 0));
        // A value that is not a JSON object gives false rather than an exception.
        assertFalse(SchedulingUtilKt.isMonitoringActive("[not, an, object]", 0));
    }

    @Test
    public void theOffsetStartsMonitoringEarly() {
        String lateStart = hours(day(0), "23:59:59", "23:59:59");
        assertFalse(SchedulingUtilKt.isMonitoringActive(lateStart, 0));
        // 24 * 3600 is 86400, a day if counted in seconds, so now falls within the early start
        // before 23:59:59.
        assertTrue(SchedulingUtilKt.isMonitoringActive(lateStart, 24 * 3600));
    }
}
