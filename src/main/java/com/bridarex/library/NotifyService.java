package com.bridarex.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bridarex.R;

/**
 * Started by the alarm AlarmTask sets: with the com.library.INTENT_NOTIFY extra it posts the
 * reminder notification, then stops.
 */
public class NotifyService extends Service {

	public static final String INTENT_NOTIFY = "com.library.INTENT_NOTIFY";

	// Id of the reminder notification
	private static final int NOTIFICATION = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent.getBooleanExtra(INTENT_NOTIFY, false)) {
			showNotification();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Posts the reminder. The app targets SDK 22, so the system files it under its default
	 * channel and no channel of its own is needed.
	 */
	@SuppressWarnings("deprecation")
	private void showNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.logo_mt)
				.setContentTitle("Lembrete")
				.setContentText("Tem uma inspeção marcada.")
				.setAutoCancel(true)
				.build();
		manager.notify(NOTIFICATION, notification);
	}
}
