/*
 * Holds the app's server addresses as static strings built once from the "news.server" system
 * property. It also holds helpers the screens use through a Utils instance: the fixed services
 * list, long toasts, a connectivity check and typefaces loaded from assets.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The news server's addresses (all built from the one "news.server" setting), the services menu,
 * messages to the reader, the network check and the app's typefaces.
 */
public class Utils {

	/**
	 * Read once when the class loads, so a later change of the property has no effect. Every
	 * address below is this value with a path appended, which is why it must end in "/".
	 */
	private static String server = System.getProperty("news.server", "http://localhost:8080/");
	public static String menu = server + "menu";
	public static String menuEsp = server + "menuEsp";
	public static String push = server + "push/";
	public static String home = server + "home";
	public static String noticia = server + "noticia/";
	public static String comentarios = server + "comentarios/";
	public static String secciones = server + "secciones/";
	public static String buscar = server + "buscar/";
	public static String services = server + "services/";

	/**
	 * Returns a new list on each call, in a fixed order numbered 1 to 8.
	 */
	public List<Seccion> servicios() {
		List<Seccion> servicios = new ArrayList<Seccion>();
		servicios.add(new Seccion("Pronóstico", 1, 0));
		servicios.add(new Seccion("Cines", 2, 0));
		servicios.add(new Seccion("Fúnebres", 3, 0));
		servicios.add(new Seccion("Farmacias", 4, 0));
		servicios.add(new Seccion("Transportes", 5, 0));
		servicios.add(new Seccion("Horóscopo", 6, 0));
		servicios.add(new Seccion("Datos útiles", 7, 0));
		servicios.add(new Seccion("Clasificados", 8, 0));
		return servicios;
	}

	public void messageShow(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	public boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// False when there is no active network or it is not connected, and also when the
			// connectivity service is missing.
			return info != null && info.isConnected();
		}
		return false;
	}

	/**
	 * Each call builds a new Typeface from the asset file.
	 */
	public Typeface getStagBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/stag_bold.otf");
	}

	public Typeface getActaExtraBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/acta_extrabold.otf");
	}

	public Typeface getTimesBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/times_bold.ttf");
	}
}
