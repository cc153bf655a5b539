/*
 * Checks the ribbon menu of ActivityMain: button1 toggles it, Back closes it before leaving, and
 * each entry starts its screen and hides the menu. start() stores one section before the activity
 * is built, so the sections list has a row to tap. open() shows the menu, taps an entry, checks
 * that the menu is hidden, and returns the started intent.
 */
package co.evrinia.lanuevaprovincia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import co.evrinia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private ActivityMain main;
	private RibbonMenuView menu;

	@Before
	public void start() {
		Host.server();
		// The 1 given here is the id later expected from the first sections row.
		new DbManager(RuntimeEnvironment.getApplication()).addSeccion(new Seccion("Ciudad", 1, 0));
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		menu = (RibbonMenuView) main.findViewById(R.id.ribbonMenuView1);
	}

	/**
	 * Entries that are lists are tapped by item click, the others by plain click. Either way the
	 * menu must be hidden once the entry is used.
	 */
	private Intent open(int id, int position) {
		main.findViewById(R.id.button1).performClick();
		View v = main.findViewById(id);
		if (v instanceof ListView)
			((ListView) v).performItemClick(null, position, position);
		else
			v.performClick();
		assertFalse(menu.isMenuShowing());
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void menuButtonTogglesAndBackClosesFirst() {
		assertFalse(menu.isMenuShowing());
		long t = SystemClock.uptimeMillis();
		// A touch on the closed menu is not consumed, so it falls through to the views underneath.
		assertFalse(menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		View button = main.findViewById(R.id.button1);
		button.performClick();
		assertTrue(menu.isMenuShowing());
		button.performClick();
		assertFalse(menu.isMenuShowing());
		button.performClick();
		// With the menu open, the first Back only hides it and the activity keeps running. The
		// second Back finishes it.
		main.onBackPressed();
		assertFalse(menu.isMenuShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void entriesOpenTheirScreens() {
		Intent secc = open(R.id.rbm_listview, 0);
		assertEquals(ActivitySecciones.class.getName(), secc.getComponent().getClassName());
		assertEquals(1, secc.getIntExtra("id", 0));
		Intent serv = open(R.id.rbm_listview2, 1);
		assertEquals(ActivityServicios.class.getName(), serv.getComponent().getClassName());
		// The services list passes a service name, not a numeric id.
		assertEquals("cines", serv.getStringExtra("servicio"));
		assertEquals(ActivityBusqueda.class.getName(), open(R.id.textViewBuscar, 0).getComponent().getClassName());
		Intent clasif = open(R.id.textViewClasificados, 0);
		assertEquals(ActivityServicios.class.getName(), clasif.getComponent().getClassName());
		// Clasificados reuses the services screen, given id 8 instead of a service name.
		assertEquals(8, clasif.getIntExtra("id", 0));
	}
}
