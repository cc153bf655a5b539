/*
 * Runs the tablet home in landscape (the class-wide sw720dp-land qualifier) against the Host
 * server. It checks the featured story, the mixed grid and its layout, the latest-news list, the
 * taps that start the detail screen, and the search box handing off to the search screen. opens()
 * consumes the next started intent and expects the same nine-id list whichever cell or view was
 * tapped.
 */
package co.evrinia.lanuevaprovincia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import co.evrinia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The tablet home in landscape, its taps and its search box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class HomeTabletTest {

	private ActivityMain a;

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void opens(int id) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDetalle.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getIntExtra("id", 0));
		assertEquals("101,102,103,104,105,106,107,108,109,", i.getStringExtra("noticiasIDS"));
	}

	@Test
	public void tabletHomeShowsFeaturedGridAndLatestAndOpensStories() {
		Host.server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Waits until the grid has an adapter and isLoading is false before reading any view.
		assertTrue(Host.idleUntil(() -> a.gridview.getAdapter() != null && !a.isLoading, 15000));
		assertEquals("Inauguran la nueva plaza central", text(R.id.textView2));
		assertEquals("14/05/2014", text(R.id.textView7));

		// 5 home stories (0 image, 1 text), the BLANK filler (4), the two-cell separator (3), 3 picks.
		ListAdapter g = a.gridview.getAdapter();
		int[] types = new int[g.getCount()];
		for (int i = 0; i < types.length; i++)
			types[i] = g.getItemViewType(i);
		assertArrayEquals(new int[] {0, 0, 1, 0, 1, 4, 3, 3, 0, 1, 0}, types);
		// Cell 6 is the first of the two separator cells and carries the picks heading.
		assertEquals("NOTAS ELEGIDAS POR EL EDITOR", ((TextView) g.getView(6, null, null).findViewById(R.id.textView1)).getText().toString());

		// Laid out, no cell covers another, the one after the BLANK filler and the separator included,
		// and the last one ends within the grid's height.
		Host.idleFor(200);
		assertEquals(g.getCount(), a.gridview.getChildCount());
		Rect[] cells = new Rect[g.getCount()];
		for (int i = 0; i < cells.length; i++) {
			// Each cell's rectangle is compared with every earlier one, so any overlap names both
			// positions.
			a.gridview.getChildAt(i).getHitRect(cells[i] = new Rect());
			for (int j = 0; j < i; j++)
				assertFalse(i + " over " + j, Rect.intersects(cells[i], cells[j]));
		}
		assertTrue(cells[cells.length - 1].bottom <= a.gridview.getHeight());
		// 11 cells make 6 rows of 290 px.
		assertEquals(6 * 290, a.gridview.getLayoutParams().height);

		AdapterView<?> latest = (AdapterView<?>) a.findViewById(R.id.listView2);
		// The latest-news list holds four stories.
		assertEquals(4, latest.getAdapter().getCount());

		// Cell 0 opens 102, not 101. The featured story 101 is shown apart and is opened through
		// imageView1.
		a.gridview.performItemClick(null, 0, 0);
		opens(102);
		// Cell 10, the last pick, opens 109.
		a.gridview.performItemClick(null, 10, 10);
		opens(109);
		// The BLANK filler and the two separator cells open nothing.
		for (int cell = 5; cell <= 7; cell++)
			a.gridview.performItemClick(null, cell, cell);
		// A null here shows that none of the three taps started an activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.imageView1).performClick();
		opens(101);
		latest.performItemClick(null, 2, 2);
		// Row 2 of the latest list opens 110, a story outside the nine ids. The list passed on is
		// still the home one.
		opens(110);

		TextView box = (TextView) a.findViewById(R.id.editText1);
		box.setText("pl");
		a.findViewById(R.id.button2).performClick();
		// The tablet message has no final period, unlike the one on the phone search screen.
		assertEquals("Debe ingresar al menos 3 letras", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		box.setText("pla");
		a.findViewById(R.id.button2).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityBusqueda.class.getName(), search.getComponent().getClassName());
		// Three letters are enough. The query goes to the search screen as its "search" extra and
		// is not run here.
		assertEquals("pla", search.getStringExtra("search"));
	}
}
