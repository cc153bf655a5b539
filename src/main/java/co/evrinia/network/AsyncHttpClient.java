package co.evrinia.network;

/**
 * The app's HTTP client: android-async-http 1.4.3's client under the app's own package.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
