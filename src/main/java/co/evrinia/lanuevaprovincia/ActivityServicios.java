/*
 * Shows one remote service page inside a WebView, under a ribbon menu for moving to sections,
 * special sections, search and other services. onCreate wires the menu buttons and fills three
 * lists: sections and special sections come from the local database, and services come from Utils.
 * Picking a service, the classifieds entry or reload sets the shared field servicioIndicado and
 * calls getServicios. getServicios fetches JSON from Utils.services plus that name and renders its
 * "data" HTML. Picking a section opens ActivitySecciones and closes this screen. The first request
 * runs at the end of onCreate, using the "servicio" extra.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityServicios extends Activity {
	
	private RibbonMenuView rbmView;
	WebView texto;
    private ListView rbmListView;
    private ListView rbmListView2;
    AsyncHttpClient client= new AsyncHttpClient();
    JSONArray serverResponse = null;
    TextView home_btn;
    TextView secc_btn;
    TextView busq_btn;
    TextView serv_btn;
    TextView clasif_btn;
    TextView esp_btn;
    /**
     * Holds the "id" extra as text.
     */
    String secc;
    Utils helper = new Utils();
    ProgressDialog progressdialog = null;
    Button menu_btn, reload_btn;
    /**
     * Endpoint name appended to Utils.services, shared by every click handler and read by
     * getServicios at request time.
     */
    String servicioIndicado;
    GridView gridview;
    ProgressBar progressbar;
	TextView cargando;
	DbManager db;
	Intent intent;
	List<Seccion> secciones,seccionesEspecial;
	private menuAdapter adapt, adaptEsp;
	private ListView list;
	TextView nombreCat;  
	ImageView logo;
	Button back_btn;
	private ListView menuList;
	private ListView rbmListViewEsp;
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios);
        db = new DbManager(this);
        intent= getIntent();
        // getIntExtra falls back to 0, so a launch without an "id" extra leaves secc as "0".
        secc = String.valueOf(intent.getIntExtra("id", 0));
        texto= findViewById(R.id.webView1);
        rbmView = findViewById(R.id.ribbonMenuView1);
        rbmListView = findViewById(R.id.rbm_listview);
        rbmListView2 = findViewById(R.id.rbm_listview2);
        rbmListViewEsp = findViewById(R.id.rbm_listviewEsp);
        menu_btn = findViewById(R.id.button1);
        reload_btn = findViewById(R.id.button3);
		home_btn =findViewById(R.id.textViewHome);
		secc_btn = findViewById(R.id.textViewSecciones);
		menuList =findViewById(R.id.rbm_listview);
		serv_btn=findViewById(R.id.textViewServicios);
		busq_btn=findViewById(R.id.textViewBuscar);
		clasif_btn=findViewById(R.id.textViewClasificados);
		esp_btn=findViewById(R.id.textViewEspeciales);
		secciones=db.getSecciones();
	 	
		
		esp_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 // Only the special sections list is shown or hidden; the ribbon stays open so an
			 // entry can be picked.
			 if(rbmListViewEsp.getVisibility()==View.VISIBLE){ rbmListViewEsp.setVisibility(View.GONE); } else{ rbmListViewEsp.setVisibility(View.VISIBLE); }}});
		
		clasif_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The ribbon is closed first so the page that is about to load is not covered.
				if(rbmView.isMenuShowing()){
					rbmView.hideMenu();
				}
					servicioIndicado = "clasificados_secciones";
					getServicios();
				}});
		
		serv_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same show/hide toggle as the specials button, applied to the services list.
				if(rbmListView2.getVisibility()==View.VISIBLE){
					rbmListView2.setVisibility(View.GONE);
				}else{
					rbmListView2.setVisibility(View.VISIBLE);
				}
				
				
			}
		});
		busq_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(rbmView.isMenuShowing()){
					rbmView.hideMenu();
				}
				Intent home = new Intent(ActivityServicios.this, ActivityBusqueda.class);
				startActivity(home);
				
			}
		});
		secc_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// menuList and rbmListView are bound to the same view id, so this toggles the
				// ordinary sections list that rbmListView fills.
				if(menuList.getVisibility()==View.VISIBLE){
					menuList.setVisibility(View.GONE);
				}else{
					menuList.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		menu_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbmView != null){
		            rbmView.toggleMenu();
		        }
				
			}
		});
		
		home_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbmView.isMenuShowing()){
					rbmView.hideMenu();
				}
				// Home only finishes this activity, returning to whichever screen started it.
				finish();
			}
		});
		
		reload_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Repeats the request with the current servicioIndicado, i.e. the last service
				// chosen.
				getServicios();
				
			}
		});
		
		
		
		
		secciones=db.getSecciones();
		seccionesEspecial = db.getSeccionesEspeciales();
		// Each adapter wraps the same list that its click handler indexes, so a clicked position
		// maps straight to the Seccion shown in that row.
		adapt = new menuAdapter(this, secciones);
		adaptEsp = new menuAdapter(this, seccionesEspecial);
		
		// findViewById returns null when the layout lacks the id, so listeners and adapters are
		// attached only to lists that exist.
		if(rbmListView!=null){
			rbmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> adapterView,
	                    View view, int position, long id) {
	               if(rbmView.isMenuShowing()){
						rbmView.hideMenu();
					}
	                Seccion sec = secciones.get(position);
					// This local Intent shadows the list field only from here on, so the lookup on
					// the line above still reads the database list.
					Intent secciones = new Intent(ActivityServicios.this, ActivitySecciones.class);
					secciones.putExtra("id", sec.getId());
					secciones.putExtra("nombre", sec.getNombre());
					startActivity(secciones);
					// Finishing lets the sections screen replace this one instead of stacking
					// above it.
					finish();

	            }

	        });
			rbmListView.setAdapter(adapt);
		}
		
		if(rbmListViewEsp!=null){
			rbmListViewEsp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> adapterView,
	                    View view, int position, long id) {
	               if(rbmView.isMenuShowing()){
						rbmView.hideMenu();
					}
	                Seccion sec = seccionesEspecial.get(position);
					Intent secciones = new Intent(ActivityServicios.this, ActivitySecciones.class);
					secciones.putExtra("id", sec.getId());
					secciones.putExtra("nombre", sec.getNombre());
					startActivity(secciones);
					finish();

	            }

	        });
			rbmListViewEsp.setAdapter(adaptEsp);
		}
		
		// Declared final because the anonymous click listener below captures it.
		final List<Seccion> servicios = helper.servicios();
		menuAdapter adapter = new menuAdapter(this, servicios);
		
		if(rbmListView2!=null){
			rbmListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> adapterView,
	                    View view, int position, long id) {
	               if(rbmView.isMenuShowing()){
						rbmView.hideMenu();
					}
	                Seccion sec = servicios.get(position);
	                // map the service id to its endpoint name
	                if(sec.getId()==1){
						servicioIndicado = "pronostico";
					}else if (sec.getId()==2){
						servicioIndicado = "cines";
					}else if (sec.getId()==3){
						servicioIndicado = "funebres";
					}else if (sec.getId()==4){
						servicioIndicado = "farmacias";
					}else if (sec.getId()==5){
						servicioIndicado = "transportes";
					}else if (sec.getId()==6){
						servicioIndicado = "horoscopo";
					}else if (sec.getId()==7){
						servicioIndicado = "datosutiles";
					}else if (sec.getId()==8){
						servicioIndicado = "clasificados_secciones";
					}
					// An id outside 1 to 8 leaves servicioIndicado unchanged, so the previous
					// service is fetched again.
					getServicios();

	            }

	        });
			rbmListView2.setAdapter(adapter);
		}
		 // getStringExtra returns null when no "servicio" extra was sent; getServicios then falls
		 // back to "clasificados_secciones".
		 servicioIndicado = getIntent().getStringExtra("servicio");
		 getServicios();
    }

    @Override
    public void onBackPressed(){
        // The first back press closes an open ribbon, and only a press with the ribbon closed
        // leaves the screen.
        if(rbmView.isMenuShowing()){
            rbmView.hideMenu();
        }else{
            super.onBackPressed();
        }
    }
 
    /**
     * Answers every HTTP authentication challenge from a page with the same user and password that
     * the JSON client sends.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                handler.proceed("admin", "PASSWORD_PLACEHOLDER");
        }
    }
    
	/**
	 * Normalises servicioIndicado, then issues an asynchronous GET. The handler callbacks run in
	 * order onStart, then onSuccess or onFailure, then onFinish, and they drive the progress
	 * dialog and the WebView content.
	 */
	private void getServicios(){
			
		// The literal text "null" is treated like a missing name, so null, "" and "null" all load
		// "clasificados_secciones".
		if(servicioIndicado == null || servicioIndicado.equals("") || servicioIndicado.equals("null")){
			
			servicioIndicado = "clasificados_secciones";
		}
		
		
                Log.i("servicio", Utils.services+servicioIndicado);
                // Credentials are set on the shared client before every request.
                client.setBasicAuth("admin", "PASSWORD_PLACEHOLDER");
                client.get(Utils.services+servicioIndicado, 
                        new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                        Log.i("me devuelve", response.toString());
                                        try {
                                                // A reply without a "data" key throws here and
                                                // reaches the catch below, which shows the
                                                // connection error message instead of a page.
                                                String html = response.getString("data");
               
                                                 // Settings are reapplied on each success. JavaScript
                                                 // is turned on, and on API 16 and later pages loaded
                                                 // from file URLs cannot read other files or other
                                                 // origins.
                                                 WebSettings webSettings = texto.getSettings();
                                                 webSettings.setJavaScriptEnabled(true);
                                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                         webSettings.setAllowFileAccessFromFileURLs(false);
                                                         webSettings.setAllowUniversalAccessFromFileURLs(false);
                                                 }
                                                // Relative links and images in the returned HTML
                                                // resolve against the app's bundled assets folder.
                                                texto.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
                                                // Links the user follows load in this same view
                                                // rather than in another app.
                                                texto.setWebViewClient(new WebViewClient() {
                                                        @Override
                                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                                view.loadUrl(url);
                                                                return false;
                                                        }
                                                });
                                                Log.i("-->",html);
                                        } catch (JSONException e1) { e1.printStackTrace();
                                                helper.messageShow(ActivityServicios.this, "Ocurrio en error de conexi\u00f3n, intente nuevamente"); }
                                }
                                public void onStart() {
                                        // A modal dialog that cannot be cancelled blocks the
                                        // screen until onFinish closes it.
                                        progressdialog = ProgressDialog.show(ActivityServicios.this, "",  "Cargando Servicio", true);
                                        progressdialog.setCancelable(false);
                                }
                                public void onFailure(Throwable e, String response) {
                                        helper.messageShow(ActivityServicios.this, "Ocurrio en error de conexi\u00f3n, intente nuevamente");
                                }

                                public void onFinish() {
                                        // onFinish runs after both success and failure, so the
                                        // dialog closes in either case.
                                        if (progressdialog.isShowing()){
                                                progressdialog.dismiss();
                                        }
                                }
                        });

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		client = null;
		// A dialog still showing is cancelled so it is not left attached to the destroyed
		// activity.
		if(progressdialog != null && progressdialog.isShowing()){
			
			progressdialog.cancel();
		}
	}
    
    
}
