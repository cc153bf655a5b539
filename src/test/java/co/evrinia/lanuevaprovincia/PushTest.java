/*
 * Fakes incoming push messages as broadcasts and checks what the app does with them. While the
 * home screen is alive it shows a toast, and every message posts a notification whose tap passes
 * through ActivityMain to the story. Without a story id the tap leaves the plain home screen.
 * push() builds the broadcast as the push service would and idles the main looper, so the receiver
 * has run before any assertion.
 */
package co.evrinia.lanuevaprovincia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import co.evrinia.host.Host;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** A push message reaches the running home screen and its notification opens the story. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;

	@Before
	public void setUp() {
		Host.server();
		app = RuntimeEnvironment.getApplication();
	}

	/** Delivers a message as the push service would: the receive action, the package's category. */
	private void push(String text, String id) {
		// The push receive action. The package-name category is what lets this app's receiver
		// match the broadcast.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.addCategory(app.getPackageName());
		push.putExtra("message", text);
		// Without id_nota the notification has no story to open.
		if (id != null)
			push.putExtra("id_nota", id);
		app.sendBroadcast(push);
		// Broadcasts are delivered on the main looper, so idling it runs the receiver before
		// push() returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushShowsToastAndNotificationOpensStory() {
		ActivityController<ActivityMain> home = Robolectric.buildActivity(ActivityMain.class).setup();
		// On start, the home screen requests the notification permission.
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home.get()).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(Host.idleUntil(() -> home.get().list.getAdapter() != null && !home.get().isLoading, 15000));

		push("Nueva nota", "3");
		assertEquals("New Message: Nueva nota", ShadowToast.getTextOfLatestToast());
		// The latest wake lock is no longer held once the message has been handled.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		NotificationManager nm = app.getSystemService(NotificationManager.class);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(1, all.size());
		Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
		// The notification opens ActivityMain, not the detail screen directly.
		assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());

		// ActivityMain started by the tap hands over to the detail at once (Android then skips onResume).
		ActivityController<ActivityMain> fromTap = Robolectric.buildActivity(ActivityMain.class, open).create();
		Intent detalle = shadowOf(fromTap.get()).getNextStartedActivity();
		assertEquals(ActivityDetalle.class.getName(), detalle.getComponent().getClassName());
		assertEquals(3, detalle.getIntExtra("id", 0));
		// The tap-started home screen finishes itself after handing over to the detail.
		assertTrue(fromTap.get().isFinishing());
		fromTap.destroy();

		// Once the home screen is gone, a message no longer shows a toast, but still a notification.
		home.pause().stop().destroy();
		int toasts = ShadowToast.shownToastCount();
		push("Otra", "4");
		assertEquals(toasts, ShadowToast.shownToastCount());
		// The notification carries the message as its text.
		assertEquals("Otra", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void pushWithoutStoryOpensHome() {
		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS); // granted at an earlier start
		push("Aviso", null);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		ActivityController<ActivityMain> fromTap = Robolectric.buildActivity(ActivityMain.class, open).setup();
		// No story id: the home screen stays, starting nothing and not finishing.
		assertNull(shadowOf(fromTap.get()).getNextStartedActivity());
		assertFalse(fromTap.get().isFinishing());
	}
}
