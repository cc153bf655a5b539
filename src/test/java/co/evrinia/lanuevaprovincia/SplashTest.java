/*
 * Checks the splash screen's start-up work against the Host server. It stores the sections and
 * special sections served at Utils.menu and Utils.menuEsp, handles the push registration id kept
 * in the ActivitySplash preferences, and always ends by finishing and starting ActivityMain.
 * start() waits for that finish and checks the next activity. names() and served() turn stored and
 * served sections into sorted "id name" strings, so order plays no part in the comparison.
 * pushes() counts how often the server received a given id.
 */
package co.evrinia.lanuevaprovincia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import co.evrinia.host.Host;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Same preferences name and mode the splash's stored id is read from here, so tests can read
	 * or seed the registration id and the app version.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("ActivitySplash", Context.MODE_PRIVATE);

	@Before
	public void server() {
		Host.server();
	}

	private static ActivitySplash start(long timeoutMs) {
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// The splash counts as done only when it finishes, whether the sections loaded or the
		// request failed.
		assertTrue(Host.idleUntil(splash::isFinishing, timeoutMs));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		return splash;
	}

	private static List<String> names(List<Seccion> secciones) {
		List<String> names = new ArrayList<>();
		for (Seccion s : secciones) {
			names.add(s.getId() + " " + s.getNombre());
		}
		Collections.sort(names);
		return names;
	}

	private static List<String> served(String url) throws Exception {
		// Fetches the menu JSON directly and reads its "categorias" array, the data the splash is
		// expected to have stored.
		JSONArray categorias = new JSONObject(new String(new URL(url).openStream().readAllBytes(), "UTF-8")).getJSONArray("categorias");
		List<String> names = new ArrayList<>();
		for (int i = 0; i < categorias.length(); i++) {
			names.add(categorias.getJSONObject(i).getInt("id") + " " + categorias.getJSONObject(i).getString("nombre"));
		}
		Collections.sort(names);
		return names;
	}

	private static int pushes(String id) {
		// Counts sends of one id among all ids the server has received so far.
		return Collections.frequency(Host.server().pushIds(), id);
	}

	/** The splash stores the served sections and special sections, then opens the home screen. */
	@Test
	public void loadsSectionsThenOpensHome() throws Exception {
		DbManager db = new DbManager(start(10000));
		List<String> secciones = names(db.getSecciones()), especiales = names(db.getSeccionesEspeciales());
		assertTrue(!secciones.isEmpty() && !especiales.isEmpty());
		assertEquals(served(Utils.menu), secciones);
		assertEquals(served(Utils.menuEsp), especiales);
	}

	/** A failed request: the home screen opens at once, and only once, with nothing stored. */
	@Test
	public void serverDownOpensHomeAtOnce() {
		Host.serverDown();
		ActivitySplash splash = start(20000);
		DbManager db = new DbManager(splash);
		assertTrue(db.getSecciones().isEmpty() && db.getSeccionesEspeciales().isEmpty());
		// A second start of any activity within 2 s would make this true, so false shows the home
		// screen opened only once.
		assertFalse(Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 2000));
	}

	/** A special-sections reply of success "false" still leaves the splash for the home screen. */
	@Test
	public void specialSectionsNotFoundStillOpensHome() {
		String menuEsp = Utils.menuEsp;
		// Points menuEsp at the story URL with id 0. It is restored in finally because
		// Utils.menuEsp is a shared static that later tests read.
		Utils.menuEsp = Utils.noticia + "0";
		try {
			start(10000);
		} finally {
			Utils.menuEsp = menuEsp;
		}
	}

	/** A first start registers, stores the id with the app version and sends it (async-http and
	 * DefaultHttpClient); a second start sends the stored id again without registering. */
	@Test
	public void registersOnceThenSendsTheStoredId() throws Exception {
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		start(10000);
		// Two sends per start: 2 after the first start, 4 after the second, all with the same id.
		assertTrue(Host.idleUntil(() -> pushes(prefs.getString("registration_id", "")) == 2, 10000));
		String id = prefs.getString("registration_id", "");
		// The stored version equals the installed version code, which is what lets the second
		// start reuse the id.
		assertEquals(version, prefs.getInt("appVersion", -1));

		start(10000);
		assertTrue(Host.idleUntil(() -> pushes(id) == 4, 10000));
		assertEquals(id, prefs.getString("registration_id", ""));
	}

	/** A stored id from another app version is not sent: the app registers anew. */
	@Test
	public void storedIdOfAnotherVersionRegistersAgain() {
		// -7 matches no real version code, so the stored id counts as belonging to another
		// version.
		prefs.edit().putString("registration_id", "old-id").putInt("appVersion", -7).commit();
		start(10000);
		assertTrue(Host.idleUntil(() -> pushes(prefs.getString("registration_id", "")) == 2, 10000));
		assertNotEquals("old-id", prefs.getString("registration_id", ""));
		// The old id never reached the server.
		assertEquals(0, pushes("old-id"));
	}
}
