/*
 * Checks the reminder chain end to end. AlarmTask, run for a time one day ahead, must leave an
 * AlarmManager alarm at exactly that time, and the alarm's PendingIntent must start NotifyService.
 * Starting that service with the saved intent must then post one notification.
 */
package com.bridarex;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bridarex.library.AlarmTask;
import com.bridarex.library.NotifyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTest {

    @Test
    public void alarmSchedulesNotifyServiceWhichPostsTheNotification() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 1);
        new AlarmTask(context, date).run();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The trigger time must match the calendar to the millisecond, so AlarmTask may not round
        // or shift it.
        assertEquals(date.getTimeInMillis(), alarm.getTriggerAtMs());
        ShadowPendingIntent pi = shadowOf(alarm.operation);
        assertTrue(pi.isServiceIntent());
        Intent intent = pi.getSavedIntent();
        assertEquals(NotifyService.class.getName(), intent.getComponent().getClassName());

        // Creates the service and delivers the saved intent with flags 0 and start id 1, as the
        // system would when the alarm fires.
        Robolectric.buildService(NotifyService.class, intent).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
