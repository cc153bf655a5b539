/*
 * Covers the phone home screen of ActivityMain against the Host server. loaded() waits for the
 * list adapter to change, types() and titulo() read what the rows show, and tap() returns the
 * intent a row starts. The main test checks the row layout, what is stored through DbManager, the
 * ids handed to the detail screen, and a tap during a reload. The offline test rebuilds the home
 * from stored stories, and the last test reads a stored Noticia back field by field.
 */
package co.evrinia.lanuevaprovincia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.evrinia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePhoneTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		Host.server();
	}

	/**
	 * Passing the previous adapter as old makes the wait cover a reload, while null waits only for
	 * the first load. Each caller picks the timeout; offline runs get longer.
	 */
	private static ListView loaded(ActivityMain main, ListAdapter old, long timeoutMs) {
		ListView list = (ListView) main.findViewById(R.id.listView1);
		assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter() != old, timeoutMs));
		return list;
	}

	/**
	 * One view type per adapter position, for comparing the whole row layout in a single
	 * assertion.
	 */
	private static int[] types(ListView list) {
		int[] types = new int[list.getAdapter().getCount()];
		for (int i = 0; i < types.length; i++)
			types[i] = list.getAdapter().getItemViewType(i);
		return types;
	}

	private static String titulo(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView2)).getText().toString();
	}

	private static Intent tap(ActivityMain main, ListView list, int position) {
		list.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	// Featured row (0), home stories with (1) or without (2) picture, separator (3), editor's picks.
	@Test
	public void homeListsStoresOpensAndReloads() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ListView list = loaded(main, null, 10000);
		// Ten rows in all: the featured row, five home stories, the separator and three picks,
		// coded as in the key above.
		assertArrayEquals(new int[] { 0, 1, 1, 2, 1, 2, 3, 1, 2, 1 }, types(list));
		assertEquals("Inauguran la nueva plaza central", titulo(list, 0));

		DbManager db = new DbManager(app);
		assertEquals(101, db.getNoticiaDestacada().getId());
		// Nine home stories are stored. The id list handed to the detail screen also holds all
		// nine.
		assertEquals(9, db.getHome().size());

		Intent detalle = tap(main, list, 2);
		assertEquals(ActivityDetalle.class.getName(), detalle.getComponent().getClassName());
		assertEquals(103, detalle.getIntExtra("id", 0));
		// Every id, the last one included, is followed by a comma. Row 2 is the second home story,
		// 103.
		assertEquals("101,102,103,104,105,106,107,108,109,", detalle.getStringExtra("noticiasIDS"));

		// A tap while the reload is on its way opens the story of the row shown.
		ListAdapter first = list.getAdapter();
		// button3 starts a reload. Tapping before it arrives must still open the story that row 2
		// shows now.
		main.findViewById(R.id.button3).performClick();
		assertEquals(103, tap(main, list, 2).getIntExtra("id", 0));
		// Waits for the reload to put in an adapter other than the first.
		assertNotSame(first, loaded(main, first, 10000).getAdapter());
	}

	@Test
	public void offlineHomeShowsStoredStoriesFeaturedFirst() {
		loaded(Robolectric.buildActivity(ActivityMain.class).setup().get(), null, 10000);
		Host.serverDown();
		// The server is down and the device reports no network, so only what the first start
		// stored is available.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Offline loading is given 30 s instead of 10 s.
		ListView list = loaded(main, null, 30000);
		assertEquals(0, list.getAdapter().getItemViewType(0));
		assertEquals("Inauguran la nueva plaza central", titulo(list, 0));
		// The stored home stories (the featured one included), then the featured one again at the end.
		assertEquals(11, list.getAdapter().getCount());
		assertEquals(101, tap(main, list, 0).getIntExtra("id", 0));
		// Row 1 is 109, not 102, so stored stories are not listed in ascending id order.
		assertEquals(109, tap(main, list, 1).getIntExtra("id", 0));
	}

	@Test
	public void getNoticiaReadsTheStoredColumns() {
		Noticia not = new Noticia();
		not.setId(7);
		not.setTitulo("Titulo");
		not.setTexto("Texto");
		not.setCategoria("Ciudad");
		not.setUrl("http://x/7");
		not.setFecha("14/05/2014");
		DbManager db = new DbManager(app);
		db.addNoticia(not);
		// getNoticia returns a list. With a single row stored under id 7, its first item is that
		// story.
		Noticia read = db.getNoticia(7).get(0);
		assertEquals(7, read.getId());
		assertEquals("Titulo", read.getTitulo());
		assertEquals("Ciudad", read.getCategoria());
		assertEquals("14/05/2014", read.getFecha());
	}
}
