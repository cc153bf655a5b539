package co.evrinia.network;

/**
 * The app's JSON response handler: android-async-http 1.4.3's handler under the app's own package.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
