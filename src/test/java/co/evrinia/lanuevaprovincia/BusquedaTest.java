/*
 * Drives the search screen under Robolectric against the test server from Host.server(). Each
 * search swaps the list or grid adapter: results() waits for that swap and counts the rows, and
 * opens() taps a row and checks the detail intent it starts. The phone test runs a query that is
 * too short, a hit, an empty result and a search started with Enter. The tablet test relies on the
 * "search" extra alone to start the query, with no typing.
 */
package co.evrinia.lanuevaprovincia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AbsListView;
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

/** Search by button or Enter on phones, by the "search" extra on tablets; a result opens the story. */
@RunWith(RobolectricTestRunner.class)
public class BusquedaTest {

	/**
	 * Activity under test; each test sets it before results() or opens() reads views from it.
	 */
	private ActivityBusqueda a;

	/**
	 * Waits up to 20 s for the adapter to differ from before, then checks its row count and
	 * returns it. Passing the previous adapter makes the next call wait for a fresh search instead
	 * of returning at once with the old rows.
	 */
	private ListAdapter results(int view, ListAdapter before, int count) {
		AbsListView l = (AbsListView) a.findViewById(view);
		assertTrue(Host.idleUntil(() -> l.getAdapter() != before, 20000));
		assertEquals(count, l.getAdapter().getCount());
		return l.getAdapter();
	}

	/**
	 * Taps position pos, then takes the next started intent and checks that it targets the detail
	 * screen with the expected id. A missing extra reads as 0, so an id of 0 would not be told
	 * apart.
	 */
	private void opens(int view, int pos, int id) {
		((AbsListView) a.findViewById(view)).performItemClick(null, pos, pos);
		Intent d = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDetalle.class.getName(), d.getComponent().getClassName());
		assertEquals(id, d.getIntExtra("id", 0));
	}

	@Test
	public void phoneSearchesByButtonAndEnter() {
		Host.server();
		a = Robolectric.buildActivity(ActivityBusqueda.class).setup().get();
		TextView box = (TextView) a.findViewById(R.id.editText1), said = (TextView) a.findViewById(R.id.textView1);
		box.setText("pr");
		a.findViewById(R.id.button2).performClick();
		// A two-letter query gets only the toast. No request is made and the caption stays empty.
		assertEquals("Debe ingresar al menos 3 letras.", ShadowToast.getTextOfLatestToast());
		assertEquals("", said.getText().toString());

		box.setText("el presupuesto");
		a.findViewById(R.id.button2).performClick();
		assertEquals("Resultado de búsqueda: el presupuesto.", said.getText().toString());
		ListAdapter l = results(R.id.listView1, null, 2);

		// Nothing found: the message, and the earlier results go too.
		box.setText("zzzz");
		a.findViewById(R.id.button2).performClick();
		l = results(R.id.listView1, l, 0);
		assertEquals("No se encontraron noticias.", ShadowToast.getTextOfLatestToast());

		box.setText("plaza central");
		// 66 is the Enter key code. A true return from onKeyUp means the key was handled, here as
		// a search of the box text.
		assertTrue(a.onKeyUp(66, new KeyEvent(KeyEvent.ACTION_UP, 66)));
		l = results(R.id.listView1, l, 1);
		assertEquals("Inauguran la nueva plaza central", ((TextView) l.getView(0, null, null).findViewById(R.id.textView1)).getText().toString());
		opens(R.id.listView1, 0, 101);
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void tabletSearchesTheExtraOnOpening() {
		Host.server();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityBusqueda.class).putExtra("search", "presupuesto");
		a = Robolectric.buildActivity(ActivityBusqueda.class, i).setup().get();
		results(R.id.gridview, null, 2);
		opens(R.id.gridview, 1, 108);
	}
}
