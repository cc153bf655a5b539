/*
 * Turns each push message into a broadcast for the app's UI and a system notification. onReceive
 * reads the message extra, passes it on, and builds a PendingIntent to ActivityMain. On Android
 * 8.0 and later it registers a channel before posting the notification.
 */
package co.evrinia.lanuevaprovincia;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the push service's messages (com.google.android.c2dm.intent.RECEIVE, see the manifest):
 * the text under "message" goes on to CommonUtilities.displayMessage and into a notification whose
 * tap opens ActivityMain with the story's "id_nota" when the push has one.
 */
@SuppressLint("NewApi")
public class GCMBroadcastReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "noticias";

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		CommonUtilities.displayMessage(context, message);

		Intent main = new Intent(context, ActivityMain.class);
		if (intent.getStringExtra("id_nota") != null)
			main.putExtra("id_nota", intent.getStringExtra("id_nota"));
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new push
		// replaces the extras of the previous one, including id_nota.
		PendingIntent pending = PendingIntent.getActivity(context, 0, main,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists changes nothing, so repeating this on every
			// message has no further effect.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else
			builder = new Notification.Builder(context);
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(pending)
				.setAutoCancel(true);
		// The fixed id 0 means a new push replaces the notification still showing instead of
		// adding another.
		manager.notify(0, builder.build());
	}
}
