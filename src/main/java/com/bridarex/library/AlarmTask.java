package com.bridarex.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Nothing is scheduled until run() is called.
 */
public class AlarmTask implements Runnable{
     
    // The date selected for the alarm
    private final Calendar date;
     
    // The android system alarm manager
    private final AlarmManager am;
     
    // Your context to retrieve the alarm manager from
    private final Context context;
 
    public AlarmTask(Context context, Calendar date) {
        this.context = context;
        this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.date = date;
    }
     
    
    // Schedule the alarm
    @Override
    public void run() {
        // Request to start our service when the alarm date is upon us
        // We don't start an activity as we just want to pop up a notification into the system bar 
        // not a full activity
        Intent intent = new Intent(context, NotifyService.class);
        intent.putExtra("com.library.INTENT_NOTIFY", true);
         
        // Request code 0 and an equal intent give the same PendingIntent every time, and set()
        // replaces an alarm already holding it, so only the latest date stays scheduled.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
         
        // Sets an alarm - note this alarm will be lost if the phone is turned off and on again
        am.set(AlarmManager.RTC, date.getTimeInMillis(), pendingIntent);
    }
}
