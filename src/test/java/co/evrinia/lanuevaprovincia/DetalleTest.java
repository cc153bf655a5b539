/*
 * Exercises the story detail screen against the Host test server. open() starts it with a story id
 * and the comma-separated ids it can page through. Tests cover the served story's text, image
 * pager, comments, share button and services submenu, swiping to the next id, the tablet-only
 * related list, the offline fallback to a story stored with DbManager, and the full-screen image.
 * next() reads started intents back one at a time, each call consuming one.
 */
package co.evrinia.lanuevaprovincia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.evrinia.host.Host;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The story detail (phone, tablet, offline) and its full-screen image. */
@RunWith(RobolectricTestRunner.class)
public class DetalleTest {

	/**
	 * Every test needs the server up before the activity starts, including the offline one, which
	 * then takes it down itself.
	 */
	@Before
	public void setUp() {
		Host.server();
	}

	/**
	 * With loaded true, this waits until the comments list has an adapter, which is only set once
	 * the story has loaded. With false the activity is returned straight after setup, and the
	 * fling and offline tests do their own waiting.
	 */
	private static ActivityDetalle open(int id, boolean loaded) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityDetalle.class).putExtra("id", id).putExtra("noticiasIDS", "101,102");
		ActivityDetalle a = Robolectric.buildActivity(ActivityDetalle.class, i).setup().get();
		assertTrue(!loaded || Host.idleUntil(() -> ((ListView) a.findViewById(R.id.listViewComentarios)).getAdapter() != null, 20000));
		return a;
	}

	private static String text(ActivityDetalle a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(ActivityDetalle a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsStoryFromServerAndSharesIt() {
		ActivityDetalle a = open(101, true);
		assertEquals("Inauguran la nueva plaza central", text(a, R.id.detalleTextViewTitulo));
		assertEquals("El municipio abrió un espacio verde con juegos y una fuente.", text(a, R.id.detalletextViewCopete));
		assertEquals("14/05/2014 Ciudad Obras públicas", text(a, R.id.textView2) + " " + text(a, R.id.textView1) + " " + text(a, R.id.textViewVolanta));
		// Checks the last HTML handed to the WebView and requires the bold markup to survive
		// intact.
		assertTrue(shadowOf(a.texto).getLastLoadDataWithBaseURL().data.contains("<b>plaza central</b>"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Three pager pages for story 101. The offline test expects a single page.
		assertEquals(3, pager.getAdapter().getCount());
		((CirclePageIndicator) a.findViewById(R.id.indicator)).setCurrentItem(2);
		// Setting the indicator moves the pager, so the two are bound together.
		assertEquals(2, pager.getCurrentItem());
		ListView comments = (ListView) a.findViewById(R.id.listViewComentarios);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			names.append(((TextView) comments.getAdapter().getView(i, null, comments).findViewById(R.id.textView1)).getText()).append(',');
		}
		assertEquals("Marta,Jorge,Luis,Ana,", names.toString());
		// A recycled row shows the comment of its new position; replies are recycled apart.
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("Ana", ((TextView) comments.getAdapter().getView(3, row, comments).findViewById(R.id.textView1)).getText().toString());
		assertNotEquals(comments.getAdapter().getItemViewType(0), comments.getAdapter().getItemViewType(1));

		a.findViewById(R.id.button2).performClick();
		// Sharing starts a chooser. The intent that carries the story link travels inside it as
		// EXTRA_INTENT.
		Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://example.com/nota/101", share.getStringExtra(Intent.EXTRA_TEXT));

		// the services submenu opens the service it shows (it read the sections list)
		ListView servicios = (ListView) a.findViewById(R.id.rbm_listview2);
		servicios.performItemClick(null, 2, 2);
		Intent servicio = next(a);
		assertEquals("funebres", servicio.getStringExtra("servicio"));
		// The expected name is read from the adapter item at the tapped position, so the test
		// follows whatever the sections list holds.
		assertEquals(((Seccion) servicios.getAdapter().getItem(2)).getNombre(), servicio.getStringExtra("nombre"));
	}

	/**
	 * Synthetic swipe to the right along y=200 over 40 ms: down at x=20, move to x=120, up at
	 * x=220.
	 */
	private static void flingRight(ActivityDetalle a) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 220, 200, 0));
	}

	@Test
	public void flingOpensNextIdUntilTheLast() {
		// 101 is first in "101,102". A fling therefore opens 102, passes the same id list on, and
		// finishes this screen so the screens do not stack up.
		ActivityDetalle first = open(101, false);
		flingRight(first);
		Intent next = next(first);
		assertEquals(102, next.getIntExtra("id", 0));
		assertEquals("101,102", next.getStringExtra("noticiasIDS"));
		assertTrue(first.isFinishing());

		// 102 is the last id in the list, so a fling starts nothing and only shows the toast.
		ActivityDetalle last = open(102, false);
		flingRight(last);
		assertEquals("No hay más noticias para cargar", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void tabletShowsAdemas() {
		// The tablet layout adds a special-section title and a list of related stories.
		ActivityDetalle a = open(101, true);
		assertEquals("Obras públicas", text(a, R.id.textViewEspecial));
		assertEquals(3, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount()); // 104, 107, 112
	}

	@Test
	public void offlineShowsStoryFromDb() {
		Noticia n = new Noticia();
		n.setId(105);
		n.setTitulo("Guardada");
		n.setBajada("Copete guardado");
		n.setTexto("<p>Texto guardado</p>");
		n.setFecha("01/01/2014");
		n.setCategoria("Ciudad");
		n.setUrl("http://example.com/nota/105");
		n.setImg("http://example.com/img/105.png");
		// The story is stored before going offline, so only the database can supply it.
		new DbManager(RuntimeEnvironment.getApplication()).addNoticia(n);
		Host.serverDown();
		// A null active network makes the device report no connectivity, on top of the server
		// being down.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		ActivityDetalle a = open(105, false);
		// Reading from the database still finishes asynchronously, so the test polls for the title
		// instead of checking it at once.
		assertTrue(Host.idleUntil(() -> text(a, R.id.detalleTextViewTitulo).equals("Guardada"), 20000));
		assertEquals("Copete guardado", text(a, R.id.detalletextViewCopete));
		assertTrue(shadowOf(a.texto).getLastLoadDataWithBaseURL().data.contains("Texto guardado"));
		// One pager page, built from the single image stored for the story.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void tapOnImageOpensFullScreenWhichCloses() {
		ActivityDetalle a = open(101, true);
		// FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<position>", so
		// this finds the first page's fragment and taps its image.
		a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.imageViewPagina).performClick();
		Intent full = next(a);
		assertEquals(ActivityFullScreen.class.getName(), full.getComponent().getClassName());
		// The full-screen URL is the server base URL plus the image path, so image links follow
		// the test server's address.
		assertEquals(Host.server().baseUrl() + "img/101.png", full.getStringExtra("url"));

		ActivityFullScreen screen = Robolectric.buildActivity(ActivityFullScreen.class, full).setup().get();
		// The close button finishes the full-screen activity.
		screen.findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());
	}
}
