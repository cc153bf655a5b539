/*
 * Walks the app's screens in Robolectric. It starts from the launcher intent, drives each activity
 * through its lifecycle and queues every explicit intent the activity starts, up to 20 screens.
 * For each screen, show runs the looper until nothing changes for QUIET_MS, while printTexts and
 * printNew print the view tree's texts, new toasts and new dialogs. The fields toasts, dialogs and
 * shown carry what was already printed from one call to the next, so only changes appear.
 */
package co.evrinia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import dalvik.system.CloseGuard;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (not a test): runs the server replacement on loopback and the app in Robolectric from the
 * manifest's launcher activity, prints each screen's visible text, toasts and dialogs, and opens every
 * activity a screen starts until no new screen opens.
 * Run: mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * A screen counts as settled after 2 s without a change; 30 s caps the wait even if it keeps
	 * changing.
	 */
	private static final long QUIET_MS = 2000, MAX_MS = 30000;
	/**
	 * Counts of toasts and dialogs already printed. The shown lists are never cleared here, so
	 * these indexes carry over from screen to screen.
	 */
	private int toasts, dialogs;
	/**
	 * The last printed summary of the current screen's texts, or null before its first print.
	 */
	private String shown;

	@Test
	public void start() {
		CloseGuard.setEnabled(false); // no reports of the app's unclosed cursors in between the screens
		System.out.println("news server: " + Host.server().baseUrl());
		Application app = RuntimeEnvironment.getApplication();
		Deque<Intent> next = new ArrayDeque<>();
		next.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		ActivityController<? extends Activity> previous = null;
		// Stops after 20 screens, so screens that keep starting others cannot loop forever.
		for (int screens = 0; !next.isEmpty() && screens < 20; screens++) {
			Intent intent = next.poll();
			if (previous != null) {
				// The old screen is paused before the new one is created and stopped only after
				// the new one is shown, the order Android uses when one activity opens another.
				previous.pause();
			}
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(intent), intent).create();
			Activity activity = screen.get();
			System.out.println("== screen " + activity.getClass().getSimpleName());
			shown = null;
			printTexts(activity);
			// An activity that finished during onCreate is not started or resumed.
			if (!activity.isFinishing()) {
				screen.start().postCreate(null).resume().postResume().visible();
			}
			if (previous != null) {
				previous.stop();
				if (previous.get().isFinishing()) {
					previous.destroy();
				}
			}
			show(activity);
			// getNextStartedActivity removes each intent it returns, so this loop drains them all.
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
				if (started.getComponent() == null) {
					System.out.println("  [system] " + started.getAction()); // the system's own screen, a permission request
				} else {
					next.add(started);
				}
			}
			previous = screen;
		}
		System.out.println("== no new screen: done");
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper while requests are in flight, printing what changes, until nothing changed for QUIET_MS. */
	private void show(Activity activity) {
		long since = System.currentTimeMillis(), end = since + MAX_MS;
		String state = null;
		while (System.currentTimeMillis() - since < QUIET_MS && System.currentTimeMillis() < end) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// peekNextStartedActivity does not remove the intent, so the loop in start still finds
			// it. A newly started activity changes this string and restarts the quiet timer.
			String now = (dialog != null && dialog.isShowing()) + " " + activity.isFinishing() + " "
					+ shadowOf(activity).peekNextStartedActivity();
			// Uses | rather than || so that printNew and printTexts both run every round. With
			// short-circuiting, a new toast would hide a text change for that round.
			if (printNew() | printTexts(activity) | !now.equals(state)) {
				since = System.currentTimeMillis();
			}
			state = now;
			Host.idleFor(200);
		}
		System.out.println(activity.isFinishing() ? "  (finished)" : "  (quiet)");
	}

	/** Prints the screen's texts when they changed (rows only when the lists changed); true when they did. */
	private boolean printTexts(Activity activity) {
		List<String> lines = new ArrayList<>();
		texts(activity.getWindow().getDecorView(), lines, false);
		// The comparison uses list counts only, so a change inside a list's rows goes unnoticed
		// unless the count changes.
		if (lines.toString().equals(shown)) {
			return false;
		}
		// A -- line separates a changed print from the previous one for the same screen.
		System.out.print(shown == null ? "" : "  --\n");
		shown = lines.toString();
		lines.clear();
		texts(activity.getWindow().getDecorView(), lines, true);
		System.out.println(lines.isEmpty() ? "  (no text shown)" : "  " + String.join("\n  ", lines));
		return true;
	}

	/** Prints the toasts and dialogs shown since the last call; true when there were any. */
	private boolean printNew() {
		List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
		boolean any = toasts < shownToasts.size() || dialogs < shownDialogs.size();
		for (; toasts < shownToasts.size(); toasts++) {
			// The toast's text is read from its shadow's text field by reflection.
			System.out.println("  [toast] " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
		}
		for (; dialogs < shownDialogs.size(); dialogs++) {
			List<String> lines = new ArrayList<>();
			texts(shownDialogs.get(dialogs).getWindow().getDecorView(), lines, true);
			System.out.println("  [dialog] " + String.join(" | ", lines));
		}
		return any;
	}

	/** Visible texts of a view tree; a list or grid gives its rows as its adapter makes them (or only their count). */
	private static void texts(View view, List<String> out, boolean rows) {
		// INVISIBLE and GONE views are skipped along with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			out.add("[list of " + count + "]");
			// Each row is inflated anew by the adapter, with no view to reuse.
			for (int i = 0; rows && i < count; i++) {
				List<String> row = new ArrayList<>();
				texts(adapter.getView(i, null, (ViewGroup) view), row, true);
				out.add("  - " + String.join(" | ", row));
			}
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts are left out and line breaks become spaces, so each text stays on one
			// printed line.
			if (text.length() > 0) {
				out.add(text.toString().replace('\n', ' '));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out, rows);
			}
		}
	}
}
