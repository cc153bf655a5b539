/*
 * Opens the sections screen for one section id against the Host server and checks its stories in
 * the phone list and the tablet grid. It also checks the switch to another section from its menu,
 * the empty answer, and the offline fallback to stories stored with DbManager. loaded() waits for
 * a new adapter and returns the title text of cell 0, and tap() checks the detail intent a row
 * starts.
 */
package co.evrinia.lanuevaprovincia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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

/** A section's stories (phone list, tablet grid), another section from the menu, none found, offline. */
@RunWith(RobolectricTestRunner.class)
public class SeccionesTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivitySecciones a;

	/**
	 * Each test opens one section by id. The name extra is not what the tests check.
	 */
	private void open(int id) {
		Intent i = new Intent(app, ActivitySecciones.class).putExtra("id", id).putExtra("nombre", "S");
		a = Robolectric.buildActivity(ActivitySecciones.class, i).setup().get();
	}

	/** Waits for the list or grid to get an adapter other than before; returns the text of view id in cell 0. */
	private String loaded(int list, ListAdapter before, int count, int id) {
		AbsListView l = (AbsListView) a.findViewById(list);
		// A null before waits for the first load. Passing the current adapter waits for the next
		// one.
		assertTrue(Host.idleUntil(() -> l.getAdapter() != before, 20000));
		assertEquals(count, l.getAdapter().getCount());
		// The title view differs by layout: textView1 in phone rows, textView3 in tablet cells.
		return ((TextView) l.getAdapter().getView(0, null, l).findViewById(id)).getText().toString();
	}

	private Intent tap(int list, int pos, int id) {
		((AbsListView) a.findViewById(list)).performItemClick(null, pos, pos);
		Intent d = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDetalle.class.getName(), d.getComponent().getClassName());
		assertEquals(id, d.getIntExtra("id", 0));
		return d;
	}

	@Test
	public void phoneListOpensStoryAndMenuPicksAnotherSection() {
		Host.server();
		DbManager db = new DbManager(app);
		db.addSeccion(new Seccion("Deportes", 3, 0));
		// Stored so the menus have rows: section 3 in the plain list, section 21 in the special
		// list.
		db.addSeccion(new Seccion("Especial Verano", 21, 1));
		open(2);
		assertEquals("El Concejo aprobó el presupuesto anual", loaded(R.id.listView1, null, 3, R.id.textView1));
		// The ids handed on are only this section's stories, in list order, each followed by a
		// comma. Row 1 is 105.
		assertEquals("102,105,108,", tap(R.id.listView1, 1, 105).getStringExtra("noticiasIDS"));

		AbsListView list = (AbsListView) a.findViewById(R.id.listView1);
		((AbsListView) a.findViewById(R.id.rbm_listview)).performItemClick(null, 0, 0);
		assertEquals("El club local ganó el clásico", loaded(R.id.listView1, list.getAdapter(), 3, R.id.textView1));
		// The screen title follows the section picked.
		assertEquals("Deportes", ((TextView) a.findViewById(R.id.textView1)).getText().toString());

		// Section 21 has no stories: the server answers success "false".
		((AbsListView) a.findViewById(R.id.rbm_listviewEsp)).performItemClick(null, 0, 0);
		// The toast is polled because the reply arrives asynchronously.
		assertTrue(Host.idleUntil(() -> "No se encontraron noticias.".equals(ShadowToast.getTextOfLatestToast()), 20000));
		// The list view is the same, but its adapter now has no rows, so the previous section's
		// stories are cleared.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void tabletGridOpensStory() {
		Host.server();
		open(3);
		assertEquals("El club local ganó el clásico", loaded(R.id.gridview, null, 3, R.id.textView3));
		tap(R.id.gridview, 1, 106);
	}

	@Test
	public void offlineShowsStoredStoriesOfTheSection() {
		Noticia n = new Noticia();
		n.setId(112);
		// Category 1 ties the stored story to the section opened below.
		n.setCatID(1);
		n.setTitulo("Feria");
		new DbManager(app).addNoticia(n);
		Host.serverDown();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(1);
		assertEquals("Feria", loaded(R.id.listView1, null, 1, R.id.textView1));
	}
}
