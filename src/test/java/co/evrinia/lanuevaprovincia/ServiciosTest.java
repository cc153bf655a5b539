/*
 * Opens the services screen against the Host server and checks which page it shows by the HTML
 * last given to its WebView. That page is the one named by the "servicio" extra, one picked from
 * the screen's own menu, or Clasificados when no extra is given. shows() is false until a page has
 * loaded, so the tests poll it.
 */
package co.evrinia.lanuevaprovincia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import co.evrinia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The services screen shows the server's page for the service asked for. */
@RunWith(RobolectricTestRunner.class)
public class ServiciosTest {

	@Before
	public void setUp() {
		Host.server();
	}

	private static boolean shows(ActivityServicios activity, String text) {
		// Null until the WebView has received any HTML.
		ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL();
		return last != null && last.data.contains(text);
	}

	@Test
	public void showsTheServiceAskedForThenOnePickedInItsMenu() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityServicios.class).putExtra("servicio", "cines");
		ActivityServicios activity = Robolectric.buildActivity(ActivityServicios.class, intent).setup().get();
		assertTrue(Host.idleUntil(() -> shows(activity, "Cine Centro"), 15000));

		// The menu is opened and its services entry tapped before a row of the services list is
		// tapped.
		activity.findViewById(R.id.button1).performClick();
		activity.findViewById(R.id.textViewServicios).performClick();
		ListView servicios = (ListView) activity.findViewById(R.id.rbm_listview2);
		servicios.performItemClick(null, 3, 3); // 4 Farmacias
		assertTrue(Host.idleUntil(() -> shows(activity, "Farmacia Central"), 15000));
	}

	@Test
	public void withoutServiceShowsClasificados() {
		// No intent extras at all.
		ActivityServicios activity = Robolectric.buildActivity(ActivityServicios.class).setup().get();
		assertTrue(Host.idleUntil(() -> shows(activity, "Inmuebles"), 15000));
	}
}
