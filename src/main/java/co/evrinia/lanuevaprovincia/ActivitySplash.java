/*
 * Splash screen that downloads menu categories into the local database and then opens
 * ActivityMain. getSecciones fetches Utils.menu and stores each category with flag 0, and its
 * onFinish chains getSeccionesEsp, which fetches Utils.menuEsp with flag 1. Any failure opens the
 * main screen at once. Alongside this, when Play services are present, a GCM registration id
 * cached in preferences is checked against the app version code. A missing or stale id is
 * registered again and stored, and the id is then sent to Utils.push.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends Activity {


	private final int SPLASH_DISPLAY_LENGHT = 2000;
	static final String TAG = "GCMLANUEVA";
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code given to the Play services error dialog.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	ProgressBar progressbar;
	AsyncHttpClient client= new AsyncHttpClient();
	JSONArray serverResponse = null;
	TextView cargando;
	Utils helper = new Utils();
	SharedPreferences prefs;
	Context context;
	
	
	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	String regid;
	TextView mDisplay;
	
	DbManager db;
	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_splash);
		progressbar=findViewById(R.id.progressBar1);
		cargando=findViewById(R.id.textView1);
		context = getApplicationContext();
		
		// Registration is skipped when Play services are unavailable, but the category download
		// below starts either way.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(context);
			// An empty id means none was stored or the app version changed since storing, so a new
			// registration is needed.
			if (regid.isEmpty()){
				registerInBackground();
			}else{
				sendRegistrationIdToBackend();
			}
		}

		
		db = new DbManager(this);
		getSecciones();
	}
	
	
	/**
	 * Returns the stored id only when it was saved under the current versionCode, otherwise "".
	 * Example: saved under version 3 while running version 4, the check fails and "" is returned.
	 * A missing version reads as Integer.MIN_VALUE, so an id saved without one is treated as
	 * stale.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "No esta registrado.");
			return "";
		}
		Log.i("ID",registrationId);
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "Se cambi\ufffd la versi\ufffdn de la aplicaci\ufffdn.");
			return "";
		}
		return registrationId;
	}
	
	private SharedPreferences getGCMPreferences(Context context) {
		// The preferences file is named after this class, so renaming the class loses the stored
		// id and forces a new registration.
		return getSharedPreferences(ActivitySplash.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	private static int getAppVersion(Context context) {

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
 
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
	 
		Log.i(TAG, "Saving regId on app version " + appVersion);
	 
		// The id and the version it belongs to are written together, so getRegistrationId can
		// compare them on a later launch; commit writes synchronously.
		SharedPreferences.Editor editor = prefs.edit(); editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	
	
	private boolean checkPlayServices() {
		boolean compatible = true;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Any result other than SUCCESS returns false. A recoverable error also shows the Play
		// dialog; an unsupported device finishes the splash.
		if (resultCode != ConnectionResult.SUCCESS){
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)){
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else{ Log.i(TAG, "This device is not supported.");  finish(); }
			compatible = false;
		}
		return compatible;
	}

	/**
	 * First step of the download chain; it fills the database with ordinary categories before
	 * getSeccionesEsp runs.
	 */
	private void getSecciones(){
		
		client.setBasicAuth("admin", "PASSWORD_PLACEHOLDER");
		client.get(Utils.menu, 
				new JsonHttpResponseHandler() {
					// Set by onFailure, which opens the main screen itself.
					boolean fallo = false;
					@Override
					public void onSuccess(JSONObject response) {

						Log.i("RESPUESTA", response.toString());
						try {
							// A missing "success" key throws and is only logged. Nothing is
							// stored, and onFinish still starts the special sections request.
							if(response.getString("success").equals("false")){


								helper.messageShow(ActivitySplash.this, "Ocurrio en error de conexi\ufffdn, intente nuevamente");
							}else{

								JSONArray secciones = response.getJSONArray("categorias");
								for (int x=0; x<secciones.length();x++){

									JSONObject objsec = secciones.getJSONObject(x);

									// The third argument is 0 here and 1 in getSeccionesEsp, which
									// is how the two kinds of category are stored apart.
									Seccion sec = new Seccion(objsec.getString("nombre"), objsec.getInt("id"),0);
									db.addSeccion(sec);
								}
							}
						} catch (JSONException e1) { e1.printStackTrace(); }
					}
					public void onStart() {

						// The indicator stays visible through both requests and is hidden only in
						// getSeccionesEsp's onFinish.
						progressbar.setVisibility(View.VISIBLE);
						cargando.setVisibility(View.VISIBLE);
					}
					public void onFailure(Throwable e, String response) {

						fallo = true;
						Intent mainIntent = new Intent(ActivitySplash.this, ActivityMain.class);
						ActivitySplash.this.startActivity(mainIntent);
						ActivitySplash.this.finish();
					}

					// After a failure the main screen is already open, so the special sections are
					// not asked for.
					public void onFinish() {
						if(!fallo)
							getSeccionesEsp();
					}
				});

	}
	
	/**
	 * Second step of the chain: it stores the special categories and is responsible for leaving
	 * the splash screen.
	 */
	private void getSeccionesEsp(){

		client.setBasicAuth("admin", "PASSWORD_PLACEHOLDER");
		client.get(Utils.menuEsp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {

						Log.i("RESPUESTA", response.toString());
						try {
							if(response.getString("success").equals("false")){


								helper.messageShow(ActivitySplash.this, "Ocurrio en error de conexi\u00f3n, intente nuevamente");
							}else{

								JSONArray secciones = response.getJSONArray("categorias");
								for (int x=0; x<secciones.length();x++){

									JSONObject objsec = secciones.getJSONObject(x);

									Seccion sec = new Seccion(objsec.getString("nombre"), objsec.getInt("id"),1);
									db.addSeccion(sec);
								}
								// On a successful reply the main screen opens right after storing;
								// onFinish then sees isFinishing and does not open it again.
								Intent mainIntent = new Intent(ActivitySplash.this, ActivityMain.class);
								ActivitySplash.this.startActivity(mainIntent);
								ActivitySplash.this.finish();
							}
						} catch (JSONException e1) { e1.printStackTrace();
						}
					}
					public void onStart() {

						progressbar.setVisibility(View.VISIBLE);
						cargando.setVisibility(View.VISIBLE);
						cargando.setText("Cargando secciones especiales");
					}
					public void onFailure(Throwable e, String response) {

						// After this, onFinish finds the activity finishing and skips its own
						// launch, so ActivityMain opens once.
						Intent mainIntent = new Intent(ActivitySplash.this, ActivityMain.class);
						ActivitySplash.this.startActivity(mainIntent);
						ActivitySplash.this.finish();
					}

					public void onFinish() {
						
						// Runs after success or failure, so the indicator is always cleared.
						progressbar.setVisibility(View.GONE);
						cargando.setVisibility(View.GONE);
						// A reply that opened nothing (success "false" or not readable) still
						// leaves the splash for the main screen.
						if(!isFinishing()){
							ActivitySplash.this.startActivity(new Intent(ActivitySplash.this, ActivityMain.class));
							ActivitySplash.this.finish();
						}
					}
				});
		
	}


	/**
	 * Sends the registration id along two paths: MyAsyncTask with the Apache client, and the
	 * shared async client under the "api" user. Both request Utils.push followed by regid.
	 */
	private void sendRegistrationIdToBackend() {

		String url= "http://www.google.com";

		MyAsyncTask start = new MyAsyncTask(context);
		start.execute(url);


		client.setBasicAuth("api", "PASSWORD_PLACEHOLDER");
		client.get(Utils.push + regid, 
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {

						Log.i("RESPUESTA PUSH", response.toString());
					}
					public void onStart() {

					}
					public void onFailure(Throwable e, String response) {

					}

					public void onFinish() {

					}
				});
	}

	public class MyAsyncTask extends AsyncTask<String, Process, String> {
		public MyAsyncTask(Context context){


		}
		protected void onPreExecute(){}
		/**
		 * Credentials apply to any host and port. The request URL comes from Utils.push and regid,
		 * and the body is opened only to be closed. The connection manager is shut down after
		 * success or a caught exception, and null is always returned.
		 */
		protected String doInBackground(String... arg0) {


			CredentialsProvider credProvider = new BasicCredentialsProvider(); 
			credProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), 
					new UsernamePasswordCredentials("admin", "PASSWORD_PLACEHOLDER")); 
			DefaultHttpClient client= new DefaultHttpClient();
			client.setCredentialsProvider(credProvider);
			HttpGet httpGet= new HttpGet(Utils.push + regid);

			try{
				HttpResponse response= client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream content= entity.getContent();
				BufferedReader reader= new BufferedReader(new InputStreamReader(content));
				reader.close();

			}catch(ClientProtocolException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();
			return null;
		}

		protected void onPostExecute(String builder){

		}


	}
	
	/**
	 * Registration blocks on the network, so it runs in a background task.
	 */
	private void registerInBackground() {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// If register throws IOException, regid is not stored, so the next launch
					// finds no id and tries again.
					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regid;
					
					Log.i("EL TOKEN", regid);
					sendRegistrationIdToBackend();

					/**
					 * Persist the regID - no need to register again.
					 */
					storeRegistrationId(context, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
 
			@Override
			protected void onPostExecute(String msg) {
				Log.i("EL MENSAJE", msg);
			}
		}.execute(null, null, null);

	}


}
