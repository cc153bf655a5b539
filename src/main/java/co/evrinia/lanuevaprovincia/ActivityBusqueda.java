/*
 * Runs the news search screen, with a slide-out ribbon menu for navigation. Text of three or more
 * letters, entered by button or Enter, goes percent-encoded after Utils.buscar in a basic-auth GET
 * through the shared AsyncHttpClient. Each JSON item becomes a Noticia, is stored through
 * DbManager and added to listado, which feeds a ListView on phones or a GridView on tablets. When
 * the request or parsing fails, listado is replaced by the news stored for the section id taken
 * from the launching intent. The menu lists sections, special sections and services, and each
 * entry opens another activity.
 */
package co.evrinia.lanuevaprovincia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActivityBusqueda extends Activity {
	
	
	private menuAdapter adapt;
	private ListView list;
	private ListView menuList;
	/**
	 * Results of the latest search. getNoticias and its callbacks replace and fill it, and the
	 * list and grid click handlers index it by position.
	 */
	List<Noticia> listado;
	HomeCellAdapter mAdapter;
	private ListView rbmListView;
	private ListView rbmListViewEsp;
	private ListView rbmListView2;
	/**
	 * Set once in onCreate. It picks the layout and the portrait lock, and decides whether results
	 * go to gridview or list.
	 */
	boolean isTablet;
	
	private RibbonMenuView rbmView;
	private menuAdapter adaptEsp;
	
	/**
	 * One client serves every search of this screen. onDestroy sets it to null.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	
	JSONArray serverResponse = null;
	
	DbManager db;
	Utils helper = new Utils();
	Activity activ;
	
	/**
	 * Created in onStart of each request and dismissed in onFinish, or cancelled in onDestroy.
	 */
	ProgressDialog progressdialog = null;
	Intent intent;
	EditText busqueda;
	Button busqueda_btn;
	List<Seccion> seccionesEspecial;
	GridView gridview; 
	TextView resultadoTexto;
	List<Seccion> secciones;
	TextView home_btn;
	TextView secc_btn;
	TextView serv_btn;
	TextView busq_btn;
	TextView clasif_btn;
	TextView esp_btn;
	TextView cargando;
	/**
	 * Section id from the "id" extra, kept as text and parsed back with Integer.valueOf when
	 * results are tagged or read from the database.
	 */
	String secc;
	ProgressBar progressbar;
	ImageView logo;
	Button back_btn;
	Button menu_btn;
	Button reload_btn;
	TextView nombreCat;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// Older platform versions always get the phone layout, without checking the screen size.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			isTablet = false;
			setContentView(R.layout.activity_busqueda);
		}else{
				Configuration config = getResources().getConfiguration();
			// A smallest screen width of 600dp or more selects the tablet layout.
			if (config.smallestScreenWidthDp >= 600 || config.smallestScreenWidthDp >= 720) {
				isTablet = true;
				setContentView(R.layout.activity_busqueda_tablet);
				 back_btn = findViewById(R.id.button2);
				 
				back_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(rbmView.isMenuShowing()){
							rbmView.hideMenu();
						}
	        			finish();
					}
				});
				
			}else{
				isTablet = false;
				setContentView(R.layout.activity_busqueda);
			}
		}
		// Only the phone layout has the result caption. getNoticias writes to it only when
		// isTablet is false.
		if(!isTablet){
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			resultadoTexto= findViewById(R.id.textView1);
			
		}
		activ = this;
		db = new DbManager(this);
		intent = getIntent();
		// Without an "id" extra this becomes "0".
		secc =String.valueOf( intent.getIntExtra("id", 0));
	    
	    rbmView = findViewById(R.id.ribbonMenuView1);
		//We take the listView from the RibbonMenuView control
	    rbmListView = findViewById(R.id.rbm_listview);
	    rbmListView2 = findViewById(R.id.rbm_listview2);
	    rbmListViewEsp = findViewById(R.id.rbm_listviewEsp);
	    busqueda = findViewById(R.id.editText1);
	   
	    busqueda_btn = findViewById(R.id.button2);
	    busqueda_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbmView.isMenuShowing()){
					rbmView.hideMenu();
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(busqueda.getWindowToken(), 0);
				// For example, "sa" shows the message and sends nothing, while "san" starts a
				// search.
				if(busqueda.getText().toString().length()< 3){ 
					helper.messageShow(ActivityBusqueda.this, "Debe ingresar al menos 3 letras.");
				}else{
				getNoticias();
				}
			}
		});
	    menu_btn = findViewById(R.id.button1);
	    reload_btn = findViewById(R.id.button3);
	    home_btn = findViewById(R.id.textViewHome);
	    secc_btn = findViewById(R.id.textViewSecciones);
	    serv_btn = findViewById(R.id.textViewServicios);
	    busq_btn = findViewById(R.id.textViewBuscar);
	    clasif_btn = findViewById(R.id.textViewClasificados);
	    esp_btn = findViewById(R.id.textViewEspeciales);
	    // The section menu's click handler indexes this same list, so positions match the rows of
	    // adapt.
	    secciones = db.getSecciones();
	    esp_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(rbmListViewEsp.getVisibility()==View.VISIBLE){
					rbmListViewEsp.setVisibility(View.GONE);
				}else{
					rbmListViewEsp.setVisibility(View.VISIBLE);
				}
			}
		});
	    serv_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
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
				// Starts a new search screen on top of this one rather than clearing this one.
				Intent home = new Intent(ActivityBusqueda.this, ActivityBusqueda.class);
				startActivity(home);
			}
		});
	    clasif_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbmView.isMenuShowing()){
					rbmView.hideMenu();
				}
				Intent servicios = new Intent(ActivityBusqueda.this, ActivityServicios.class);
	    		// Classifieds open the services screen with id 8 and a fixed name.
	    		servicios.putExtra("id", 8);
	    		servicios.putExtra("nombre", "Clasificados");
	    		startActivity(servicios);
			}
		});
	    secc_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(rbmListView.getVisibility()==View.VISIBLE){
					rbmListView.setVisibility(View.GONE);
				}else{
					rbmListView.setVisibility(View.VISIBLE);
				}
				
			}
		});
	    menu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rbmView != null)
		        {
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
				finish();
			}
		});
	    reload_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNoticias();
				
			}
		});
	    seccionesEspecial = db.getSeccionesEspeciales();
	    adapt = new menuAdapter(ActivityBusqueda.this,  secciones);
		adaptEsp = new menuAdapter(ActivityBusqueda.this,  seccionesEspecial);
		
		if (rbmListView != null)
        {
			rbmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(rbmView.isMenuShowing()){
						rbmView.hideMenu();
					}
					Seccion sec;
					// The position indexes secciones, the list adapt was built from.
					sec =secciones.get(position);
					Intent secciones = new Intent(ActivityBusqueda.this, ActivitySecciones.class);
					secciones.putExtra("id", sec.getId());
		    		secciones.putExtra("nombre", sec.getNombre());
		    		startActivity(secciones);
				}
			});
            rbmListView.setAdapter(adapt);
        }
		if (rbmListViewEsp != null)
        {
			rbmListViewEsp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(rbmView.isMenuShowing()){
						rbmView.hideMenu();
					}
					Seccion sec;
					sec =seccionesEspecial.get(position);
					Intent secciones = new Intent(ActivityBusqueda.this, ActivitySecciones.class);
					secciones.putExtra("id", sec.getId());
		    		secciones.putExtra("nombre", sec.getNombre());
		    		startActivity(secciones);
				}
			});
            rbmListViewEsp.setAdapter(adaptEsp);
        }
		// final because it is used from the anonymous listener below.
		final menuAdapter adapter = new menuAdapter(ActivityBusqueda.this, helper.servicios());
		if (rbmListView2 != null)
        {
            rbmListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if(rbmView.isMenuShowing()){
						rbmView.hideMenu();
					}
					// helper.servicios() is called again here, so the position is only correct if
					// it returns entries in the same order as the list given to the adapter.
					Seccion sec = helper.servicios().get(position);
					Intent servicios = new Intent(ActivityBusqueda.this, ActivityServicios.class);
			    	
					// Ids 1 to 7 each map to a service key. Any other id starts ActivityServicios
					// with only the "nombre" extra.
					if(sec.getId()==1){
						servicios.putExtra("servicio", "pronostico");
			    	}else if(sec.getId()==2){
			    		servicios.putExtra("servicio", "cines");
			    	}else if(sec.getId()==3){
			    		servicios.putExtra("servicio", "funebres");
			    	}else if(sec.getId()==4){
			    		servicios.putExtra("servicio", "farmacias");
			    	}else if(sec.getId()==5){
			    		servicios.putExtra("servicio", "transportes");
			    	}else if(sec.getId()==6){
			    		servicios.putExtra("servicio", "horoscopo");
			    	}else if(sec.getId()==7){
			    		servicios.putExtra("servicio", "datosutiles");
			    	}
		    		servicios.putExtra("nombre", sec.getNombre());
		    		startActivity(servicios);
		    		// Unlike section entries, a service entry also closes this search screen.
		    		finish();
				}
			});
            rbmListView2.setAdapter(adapter);
        }
		listado = new ArrayList<Noticia>();
		mAdapter = new HomeCellAdapter(listado);
		
		// On tablets the "search" extra fills the field and a search runs at once. On phones
		// nothing is fetched until the button or Enter is used.
		if(isTablet){
			String busq = getIntent().getStringExtra("search");
			busqueda.setText(busq); 
			gridview= findViewById(R.id.gridview);
			if(gridview!=null){
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// The adapter's getItem returns only the position, so the news item is
						// read from listado.
						Noticia not = listado.get(position);
				        
				            	Intent detalle = new Intent(ActivityBusqueda.this, ActivityDetalle.class);
				            	detalle.putExtra("id", not.getId());
				            	startActivity(detalle);
				     }
					
				});
			}
			getNoticias();
		}else{
		
		
		list = findViewById(R.id.listView1);
		if(list!=null){
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Noticia not = listado.get(position);
			        
			            	// Opens the detail screen with the id of the news item at the tapped
			            	// position.
			            	Intent detalle = new Intent(ActivityBusqueda.this, ActivityDetalle.class);
			            	detalle.putExtra("id", not.getId());
			            	startActivity(detalle);
			     
					
					
				}
			});
		}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open menu first and leaves the screen only on a second press.
		if (rbmView.isMenuShowing())
        {
            rbmView.hideMenu();
        }
        else
        {
            super.onBackPressed();
        }
	}
	
	 /**
	  * Sends the typed text to the search service and fills the list or grid with the results. It
	  * is called from the search button, the reload button, Enter, and on tablets from onCreate.
	  * The text is read again at call time, so reload repeats whatever is in the field.
	  */
	 private void getNoticias() {
		    if(!isTablet){
				resultadoTexto.setText("Resultado de búsqueda: "+busqueda.getText().toString()+".");
			}
		   
			// The callbacks fill this new list rather than the one the current adapter was built
			// from.
			listado = new ArrayList<Noticia>();
			// The credentials are set on the shared client before every request.
			client.setBasicAuth("api", "YOUR_API_PASSWORD");
			String busqu = busqueda.getText().toString();
			// The words are percent-encoded, so "san luis" is sent as "san%20luis" and characters
			// such as "&", "#" or "?" stay part of the search.
			busqu = Uri.encode(busqu);
			Log.i("BISCO", Utils.buscar+busqu);
			client.get(Utils.buscar+busqu,new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject json) {
					Log.i("RESPUESTA", json.toString());

					
						try {
							// Any "success" value other than the string "false" is taken as a
							// result set. A missing key, or a missing field in an item, throws
							// JSONException, which is handled as a failed request.
							if(!json.getString("success").equals("false")){
								JSONArray noticias = json.getJSONArray("noticias");
								listado.clear();
									for (int x = 0; x < noticias.length(); x++) {
										JSONObject objnot = noticias.getJSONObject(x);
										Noticia not = new Noticia();
										not.setId(objnot.getInt("id"));
										not.setCategoria(objnot.getString("volanta"));
										not.setTitulo(objnot.getString("titulo"));
										not.setFecha(objnot.getString("fecha"));
										not.setUrl(objnot.getString("url"));
										not.setBajada(objnot.getString("bajada"));
										// Every parsed item is tagged with this screen's section
										// id, the same id the failure path uses in
										// getNotSecciones.
										not.setCatID(Integer.valueOf(secc));
										// Items with no image keep an empty string, and the
										// adapters test for that value to choose the row type.
										if (!objnot.getString("img").equals("")) {
											not.setImg(objnot.getString("img"));
										}else{
											not.setImg("");
										}
										not.setTexto( "" );
										not.setHome(0);
										// Each result is written to the database before it is
										// listed.
										db.addNoticia(not);
										listado.add(not);
												
									}
							// A new adapter is built from listado rather than refreshing the old
							// one.
							if(!isTablet){
							mAdapter = new HomeCellAdapter(listado);
							list.setAdapter(mAdapter);
							}else{
								gridview.setAdapter(new HomeCellTabletAdapter(listado));		
							}
							}else{
								helper.messageShow(ActivityBusqueda.this, "No se encontraron noticias.");
								// The results of an earlier search go too: the rows shown are the
								// ones of listado.
								if(!isTablet){
								mAdapter = new HomeCellAdapter(listado);
								list.setAdapter(mAdapter);
								}else{
									gridview.setAdapter(new HomeCellTabletAdapter(listado));		
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse error takes the same path as a failed request, so stored
							// news is shown instead.
							onFailure(e, "");
						}
						
				}
				@Override
				public void onStart() {
					// The dialog cannot be cancelled, so input is blocked until onFinish dismisses
					// it.
					progressdialog = ProgressDialog.show(ActivityBusqueda.this, "",
							 "Buscando Noticias", true);
					progressdialog.setCancelable(false);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					listado.clear();
					// The results are replaced by the news stored in the database for section
					// secc.
					listado = db.getNotSecciones(Integer.valueOf(secc));
					if(!isTablet){
					mAdapter = new HomeCellAdapter(listado);
					list.setAdapter(mAdapter);
					}else{
						gridview.setAdapter(new HomeCellTabletAdapter(listado));		
					}
					
				}
				
				@Override
				public void onFinish() {
					// The dialog was created in onStart of this same request.
					if (progressdialog.isShowing())
						progressdialog.dismiss();
				}
			});

		}
		
		
	
	 
	  @Override
		public void onDestroy() {
			super.onDestroy();
			client = null;
			// A dialog still showing when the activity is destroyed is cancelled here, because
			// onFinish may not have run yet.
			if(progressdialog != null){
			    if (progressdialog.isShowing())
			        progressdialog.cancel();
			}
		}
	  @Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			
			boolean handled;
			switch (keyCode) {
		 
			// Enter runs the same checks as the search button and consumes the key.
			case KeyEvent.KEYCODE_ENTER:
				if(rbmView.isMenuShowing()){
					rbmView.hideMenu();
				}
				 InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(busqueda.getWindowToken(), 0);
					if(busqueda.getText().toString().length()< 3){ 
						helper.messageShow(ActivityBusqueda.this, "Debe ingresar al menos 3 letras.");
					}else{
					getNoticias();
					}
				handled = true;
				break;
			default:
				// Every other key keeps the default handling.
				handled = super.onKeyUp(keyCode, event);
				break;
			}
			return handled;
		}
	  /**
	   * Builds the phone result rows all at once in the constructor. Each Noticia gives a RowImage
	   * when its img is not empty and a RowNoImage otherwise. The rows create or reuse their own
	   * views in getView.
	   */
	  public class HomeCellAdapter extends BaseAdapter {

			final List<Row> rows = new ArrayList<Row>();

			HomeCellAdapter(List<Noticia> noticia) {
			 for(int x =0; x<noticia.size(); x++){
					Noticia not = noticia.get(x);
					
					
					if (helper.isConnectingToInternet(getApplicationContext())) {
						if (!not.getImg().equals("")) {
							rows.add(new RowImage(LayoutInflater.from(ActivityBusqueda.this), not,activ));
						}else{
							rows.add(new RowNoImage(LayoutInflater.from(ActivityBusqueda.this), not,activ));
						}
						
					}else{
						if (!not.getImg().equals("")) {
							rows.add(new RowImage(LayoutInflater.from(ActivityBusqueda.this), not,activ));
						}else{
							rows.add(new RowNoImage(LayoutInflater.from(ActivityBusqueda.this), not,activ));
						}
					}
					
			 }
			}

			@Override
			public int getViewTypeCount() {
				// ListView requires every value returned by getItemViewType to be below this
				// count, so each row's getViewType must be an index within RowType.
				return RowType.values().length;
			}

			@Override
			public int getItemViewType(int position) {
				return rows.get(position).getViewType();
			}

			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position, not the news item. Callers read listado instead.
				return position;
				
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each Row builds its view or reuses convertView, which ListView only passes from
				// rows of the same view type.
				return rows.get(position).getView(convertView);
				
			}
	  }
	  
	  /**
	   * Tablet version of HomeCellAdapter using the section cell rows. Without a connection every
	   * item gets a RowSeccionesNoImage, even when img is set.
	   */
	  public class HomeCellTabletAdapter extends BaseAdapter {

			final List<Row> rows = new ArrayList<Row>();

			HomeCellTabletAdapter(List<Noticia> noticia) {
			 for(int x =0; x<noticia.size(); x++){
					Noticia not = noticia.get(x);
					
					
					// The connection is checked once per item while the rows are built, not each
					// time a view is drawn.
					if (helper.isConnectingToInternet(getApplicationContext())) {
						if (!not.getImg().equals("")) {
							rows.add(new RowSeccionesImage(LayoutInflater.from(ActivityBusqueda.this), not,activ));
						}else{
							rows.add(new RowSeccionesNoImage(LayoutInflater.from(ActivityBusqueda.this), not,activ));
						}
						
					}else{
							rows.add(new RowSeccionesNoImage(LayoutInflater.from(ActivityBusqueda.this), not,activ));
						
					}
					
			 }
			}

			@Override
			public int getViewTypeCount() {
				return RowType.values().length;
			}

			@Override
			public int getItemViewType(int position) {
				return rows.get(position).getViewType();
			}

			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
				
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return rows.get(position).getView(convertView);
				
			}
	  }
}
