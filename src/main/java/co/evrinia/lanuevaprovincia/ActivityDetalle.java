/*
 * Shows one news article. onCreate picks a phone or tablet layout from the smallest screen width,
 * wires the ribbon menu, share and reload buttons, then calls getNoticias. getNoticias fetches the
 * article JSON with the shared AsyncHttpClient, fills the views through setData, stores the
 * article with DbManager and then chains getComentarios. If the request fails, the copy already
 * stored in the database is shown instead. A comma-separated id list passed in the launching
 * Intent lets horizontal flings restart this activity on the neighbouring article. The web view's
 * touch listener and fling detector switch the outer CustomScrollView's scrolling on and off so
 * that embedded iframes can be scrolled.
 */
package co.evrinia.lanuevaprovincia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class ActivityDetalle extends FragmentActivity  implements OnClickListener{
	Activity activ;
	CirclePageIndicator mIndicator;
	ViewPager mPager;
	DbManager db;
	Button menu_btn, reload_btn, back_btn, share_btn;
	private RibbonMenuView rbmView;
	private ListView rbmListView, rbmListView2, rbmListViewEsp;
	private ListView menuList;
	CustomScrollView scroll;
    TextView home_btn, secc_btn,  serv_btn, esp_btn, busq_btn, clasif_btn,
    volanta, nombreCat, ademas, pantallaCompleta;
    TestFragmentAdapter mAdapter;
    private ListView list;
	List<Seccion> secciones, seccionesEspecial;
	List<Noticia> listadoAdemas;
	private ListView listComentarios;
	List<Comentario> listadoComentarios, dataListComentarios;
	AdapterComentarios adapterListComentarios;
	// Id of the article shown, read from the "id" extra with 0 as the default. It is reused by
	// reload, the offline fallback, comment loading and swipe navigation.
	Integer ID;
	List<Integer> ids;
	// Comma-separated article ids, such as "10,20,30", that set the swipe order. It is empty when
	// the launching Intent left it out, and then swipe navigation does nothing.
	String noticiasIDS;
	// One client serves both the article and the comment requests, so the basic-auth credentials
	// set in getNoticias also go with the getComentarios request.
	AsyncHttpClient client = new AsyncHttpClient();
	JSONArray serverResponse = null;
	ImageView logo;
	private menuAdapter adapt, adaptEsp;
	Utils helper = new Utils();
	LinearLayout page;
	ProgressDialog progressdialog = null;
	TextView titulo, bajada, categoria, fecha, cargando;
	CustomWebView texto;
	boolean isTablet;
	// Tallest height seen so far for the article web view, in pixels. It stays 0 until the first
	// layout with a positive height.
	int altoWebview=0;
	// Set by setData when the article HTML contains "iframe". Only when this is set does a move in
	// an undefined touch state lock the outer scroll.
	Boolean tieneIframe =false;
	private static DisplayMetrics metrics;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	AdapterComentarios comAdapter;
	public ImageLoader imageLoader;
	MemoryCache memoryCache = new MemoryCache();
	// Filled from the article's url by setData. It stays empty until an article with a non-empty
	// url loads, and until then the share intent carries empty text.
	String urlToShare = "";
	ProgressBar progressbar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		ID = intent.getIntExtra("id", 0);
		metrics = getResources().getDisplayMetrics();
		Log.i("metrics-->", String.valueOf(metrics));
		// noticiasIDS is never left null, so the equals("") checks and the split in cargarNoticia
		// can always run.
		if(intent.getStringExtra("noticiasIDS")!=null){
		  noticiasIDS = intent.getStringExtra("noticiasIDS");
			}else{
			  noticiasIDS = "";
			}	
		  Log.i("el string",noticiasIDS);


		// Below API 14 the phone layout is always used. From API 14 on, a smallest width of 600dp
		// or more selects the tablet layout, which is the only one that has the related-articles
		// list, the category label and a back button.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){		
		     isTablet = false;
		     setContentView(R.layout.activity_detail);
		     listComentarios = findViewById(R.id.listViewComentarios);
		     }else{
			     Configuration config = getResources().getConfiguration();
			     if (config.smallestScreenWidthDp < 600 && config.smallestScreenWidthDp < 720) {
			      isTablet = false;
			      setContentView(R.layout.activity_detail);
			      listComentarios = findViewById(R.id.listViewComentarios);
			     } else {
			      isTablet = true;
			      setContentView(R.layout.activity_detail_tablet);
			      list = findViewById(R.id.listView1);
			      ademas = findViewById(R.id.textView3);
			      nombreCat = findViewById(R.id.textViewEspecial);		      
			      pantallaCompleta = findViewById(R.id.textView4);
			      back_btn = findViewById(R.id.button4);
			      nombreCat.setTypeface(helper.getStagBold(this));
			      ademas.setTypeface(helper.getStagBold(this));
			      pantallaCompleta.setTypeface(helper.getStagBold(this));
			      back_btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(rbmView.isMenuShowing()){
		            		  rbmView.hideMenu();
		            	}
							finish();
							
						}
					});
			      // Picking a related article finishes this screen and opens a new one with only
			      // the id. The new screen therefore gets an empty noticiasIDS and cannot be
			      // swiped.
			      if(list!=null){
			      	list.setOnItemClickListener(new OnItemClickListener() {
			      	    @Override
			      	    public void onItemClick(AdapterView<?> parent, View view,
			      	        int position, long id) {
			      	    	
			      	    	finish();
			      	    	Noticia not =  listadoAdemas.get(position);
							Intent detalle = new Intent(ActivityDetalle.this,ActivityDetalle.class);
							detalle.putExtra("id", not.getId());
			      	    	startActivity(detalle);
			      	    }
			      	});  
			      	}
			    listComentarios = findViewById(R.id.listViewComentarios);
			     }

		    }

		  // Phones are locked to portrait and show the volanta text. On tablets volanta stays
		  // null, and getNoticias puts the same text into nombreCat instead.
		  if (!isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			volanta = findViewById(R.id.textViewVolanta);
			volanta.setTypeface(helper.getStagBold(this));
			}
		
		  
		 
		  
		activ=this;
		db= new DbManager(this);
		titulo = findViewById(R.id.detalleTextViewTitulo);
		bajada = findViewById(R.id.detalletextViewCopete);
		categoria = findViewById(R.id.textView1);
		fecha = findViewById(R.id.textView2);
		texto = findViewById(R.id.webView1);
		scroll = findViewById(R.id.detalleScroll);
		home_btn = findViewById(R.id.textViewHome);		
		page = findViewById(R.id.gestureLayout);
		final TextView comentarioTitulo = findViewById(R.id.textViewComentTitle);
		comentarioTitulo.setTypeface(helper.getActaExtraBold(this));
		titulo.setTypeface(helper.getActaExtraBold(this));
		categoria.setTypeface(helper.getActaExtraBold(this));
		imageLoader =  new ImageLoader(this);

		share_btn = findViewById(R.id.button2);
		reload_btn = findViewById(R.id.button3);
		logo = findViewById(R.id.imageView1);
		secciones = db.getSecciones();

		rbmView = findViewById(R.id.ribbonMenuView1);
     	rbmListView = findViewById(R.id.rbm_listview);
     	rbmListView2 = findViewById(R.id.rbm_listview2);
     	rbmListViewEsp = findViewById(R.id.rbm_listviewEsp);
     	menu_btn = findViewById(R.id.button1);
     	reload_btn = findViewById(R.id.button3);
     	home_btn = findViewById(R.id.textViewHome);
     	secc_btn = findViewById(R.id.textViewSecciones);
     	menuList = findViewById(R.id.rbm_listview);
     	serv_btn = findViewById(R.id.textViewServicios);
     	busq_btn = findViewById(R.id.textViewBuscar); 
     	clasif_btn = findViewById(R.id.textViewClasificados); 
     	esp_btn = findViewById(R.id.textViewEspeciales); 
     	secciones = db.getSecciones();
     	
     	// Classifieds opens ActivityServicios with the fixed id 8 and leaves this screen in the
     	// back stack.
     	clasif_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(rbmView.isMenuShowing()){
	            		  rbmView.hideMenu();
	            	}
					Intent servicios = new Intent(ActivityDetalle.this, ActivityServicios.class);
					servicios.putExtra("id",  8);
					servicios.putExtra("nombre",  "Clasificados");	
					startActivity(servicios);
					
				}
			});
     	// The services, specials and sections headers only toggle their sublists between VISIBLE
     	// and GONE. Navigation happens when an item in a sublist is clicked.
     	serv_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbmListView2.getVisibility()==View.VISIBLE){
				 rbmListView2.setVisibility(View.GONE);
				}else{
				  rbmListView2.setVisibility(View.VISIBLE);
				}
				
			}
		});
     	esp_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbmListViewEsp.getVisibility()==View.VISIBLE){
					rbmListViewEsp.setVisibility(View.GONE);
					}else{
						rbmListViewEsp.setVisibility(View.VISIBLE);
					}
                				
				}
		});
     	// Search replaces this screen, because it is finished right after the new activity starts.
     	busq_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbmView.isMenuShowing()){
					rbmView.hideMenu();
				}
				Intent home = new Intent(ActivityDetalle.this, ActivityBusqueda.class);
				startActivity(home);
				finish();
				
			}
		});
     	secc_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(menuList.getVisibility()==View.VISIBLE){
					menuList.setVisibility(View.GONE);
				}else{
					menuList.setVisibility(View.VISIBLE);
				}
				
			}
		});
     	menu_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(rbmView!=null){
				    rbmView.toggleMenu();
			    }
			}
     	});
		home_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rbmView.isMenuShowing()){
            		  rbmView.hideMenu();
            	}
				finish();
				
			}
		});
     	seccionesEspecial= db.getSeccionesEspeciales();
     	adapt = new menuAdapter(this, secciones);
     	adaptEsp = new menuAdapter(this, seccionesEspecial);
     	// Picking a regular section finishes this screen. Picking a special section below leaves
     	// this screen in the back stack.
     	if(rbmListView!=null){
     	rbmListView.setOnItemClickListener(new OnItemClickListener() {
  	    @Override
  	    public void onItemClick(AdapterView<?> parent, View view,
  	        int position, long id) {
  	    	if(rbmView.isMenuShowing()){
          		rbmView.hideMenu();
          	}
  	    	Seccion sec =  secciones.get(position);
  	    	Intent secciones = new Intent(ActivityDetalle.this, ActivitySecciones.class);
  			secciones.putExtra("id", sec.getId());
  			secciones.putExtra("nombre", sec.getNombre());
  	    	startActivity(secciones);
  	    	finish();
  	    }
  	    
      	});
     	rbmListView.setAdapter(adapt);	
     	}
    
     	
     	if(rbmListViewEsp!=null){
         	rbmListViewEsp.setOnItemClickListener(new OnItemClickListener() {
      	    @Override
      	    public void onItemClick(AdapterView<?> parent, View view,
      	        int position, long id) {
      	    	if(rbmView.isMenuShowing()){
              		rbmView.hideMenu();
              	}
      	    	Seccion sec =  seccionesEspecial.get(position);
      	    	Intent secciones = new Intent(ActivityDetalle.this, ActivitySecciones.class);
      			secciones.putExtra("id", sec.getId());
      			secciones.putExtra("nombre", sec.getNombre());
      	    	startActivity(secciones);
      	    }
      	});
         	rbmListViewEsp.setAdapter(adaptEsp);	
         	}
     	
     	
     	menuAdapter adapter = new menuAdapter(this, helper.servicios());
     	if(rbmListView2!=null){
         	rbmListView2.setOnItemClickListener(new OnItemClickListener() {
      	    @Override
      	    public void onItemClick(AdapterView<?> parent, View view,
      	        int position, long id) {
      	    	if(rbmView.isMenuShowing()){
              		rbmView.hideMenu();
              	}
      	    	// The row is fetched again from helper.servicios() by position. Ids 1 to 7 each
      	    	// map to a fixed "servicio" key, and any other id starts ActivityServicios with
      	    	// only the name.
      	    	Seccion sec =  helper.servicios().get(position);
      	    	Intent servicios = new Intent(ActivityDetalle.this, ActivityServicios.class);
      	    	if(sec.getId()==1){
      	    		servicios.putExtra("servicio", "pronostico");
      	    		}
      	    	else if(sec.getId()==2){
      	    		servicios.putExtra("servicio", "cines");
      	    		}
      	    	else if(sec.getId()==3){
      	    		servicios.putExtra("servicio", "funebres");
      	    		}
      	    	else if(sec.getId()==4){
      	    		servicios.putExtra("servicio", "farmacias");
      	    		}
      	    	else if(sec.getId()==5){
      	    		servicios.putExtra("servicio", "transportes");
      	    		}
      	    	else if(sec.getId()==6){
      	    		servicios.putExtra("servicio", "horoscopo");
      	    		}
      	    	else if(sec.getId()==7){
      	    		servicios.putExtra("servicio", "datosutiles");
      	    		}
      			servicios.putExtra("nombre", sec.getNombre());
      			startActivity(servicios);
      			finish();
      	    }
      	});
         	rbmListView2.setAdapter(adapter);	
         	}
    
     	
     	// Reload runs the whole fetch again, which builds a new pager adapter and a new
     	// related-articles list.
     	reload_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNoticias(ID);

				
			}
		});
     	share_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createShareIntent();
				
			}
		});
		// This detector receives every touch twice over: from dispatchTouchEvent and from the
		// touch listener on the gesture layout.
		gestureDetector = new GestureDetector(this,   new GestureListener());
		gestureListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
			
		};
		page.setOnClickListener(this);
		page.setOnTouchListener(gestureListener);
		
		
		// The height only grows. For example, a first height of 200 is stored. A later layout at
		// 250 stores 250 and sets the height to 400. That layout then stores 400, which is not
		// under 300, so it stops there.
		texto.addOnLayoutChangeListener(new OnLayoutChangeListener() {	
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				if(texto.getHeight()>0){
					if(altoWebview == 0){
						altoWebview = texto.getHeight();
					}
					
					if(altoWebview<texto.getHeight()){
						altoWebview = texto.getHeight();
						if(altoWebview<300){
				    	  texto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, altoWebview+150));
				        }
					}
					}
					
			}
		});
		// This second detector only decides, on a vertical fling, whether to turn the outer scroll
		// back on.
		texto.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
		// The listener tracks each finger sequence as touched, dragging, released or undefined. A
		// down event that does not come from the released state marks the sequence as undefined.
		texto.setOnTouchListener(new View.OnTouchListener() {
			static final int	FINGER_RELEASED	 = 0;
			static final int	FINGER_TOUCHED	 = 1;
			static final int	FINGER_DRAGGING	 = 2;
			static final int	FINGER_UNDEFINED = 3;
			private int			fingerState = FINGER_RELEASED;
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (fingerState == FINGER_RELEASED)
							fingerState = FINGER_TOUCHED;
						else
							fingerState = FINGER_UNDEFINED;
						break;
				
					case MotionEvent.ACTION_UP:
						// Lifting the finger after a tap turns the outer scroll back on. Lifting
						// it after a drag only resets the state.
						if (fingerState != FINGER_DRAGGING) {
							fingerState = FINGER_RELEASED;
							if(scroll!=null){
								scroll.setEnableScrolling(true);
							}
							
						} else if (fingerState == FINGER_DRAGGING)
							fingerState = FINGER_RELEASED;
							
						else
							fingerState = FINGER_UNDEFINED;
						break;
					
					case MotionEvent.ACTION_MOVE:
						if (fingerState == FINGER_TOUCHED || fingerState == FINGER_DRAGGING) {
							fingerState = FINGER_DRAGGING;
							if(scroll!=null){
								scroll.setEnableScrolling(true);
							}
						} else {
							fingerState = FINGER_UNDEFINED;
							// Only lock the outer scroll while touching embedded iframes
							if(scroll!=null){
								if(tieneIframe){
									scroll.setEnableScrolling(false);
								}
								
							}
						}
						break;
					
					default:
						fingerState = FINGER_UNDEFINED;
				}
				// Returning false lets the web view still handle every event itself.
				return false;
			}
		});
		
		// The first load uses the id from the Intent. Comments load only after the article request
		// succeeds.
		getNoticias(ID);
	}
	
	// Calling super first lets the child views handle the event as usual. The value returned is
	// whatever the swipe detector reports.
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);  
    }
	// SwipeLeft loads the next id in noticiasIDS and SwipeRight loads the previous one.
	private void SwipeLeft() {
		cargarNoticia(0);
    }
 
 
    private void SwipeRight() {
    	cargarNoticia(1);
    }
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        finish();
			Intent detalle = new Intent(this,ActivityDetalle.class);
			detalle.putExtra("id", ID);
			detalle.putExtra("noticiasIDS",noticiasIDS);
			startActivity(detalle);
			showHideAdemas();
} 
// notTitulo, notFecha, notCategoria and notUrl must be non-null because equals is called on them.
// An empty value keeps whatever text the view already shows.
public void setData(String notTexto, String notBajada, String notTitulo, String notFecha, String notCategoria, String notUrl){
	
	 // indexOf on notTexto runs before its null check, so notTexto must not be null here.
	 if(notTexto.indexOf("iframe")>0){
		  tieneIframe = true;
		}
		
		if(notBajada!=null){
		  bajada.setText(Html.fromHtml(notBajada.trim()));
		}
		if(!notTitulo.equals("")){
		   titulo.setText(notTitulo);
		}
		if(!notFecha.equals("")){
		   fecha.setText(notFecha);
		}
		if(!notCategoria.equals("")){
		   categoria.setText(notCategoria);
		}
		if(!notUrl.equals("")){
			urlToShare = notUrl;
		}
		if(notTexto != null){
		  String data = "<html><head><style type='text/css'> @font-face {font-family: 'acta'; src: url('fonts/acta_book.otf');}body {font-family: 'acta'; min-height:350px}</style></head><body>" + notTexto + "</body></html>";
          texto.getSettings().setJavaScriptEnabled(true);
          texto.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", "");
          
          Log.i("el alto", String.valueOf(texto.getHeight()));
		 }
	}	

	@Override
	public void onBackPressed() {
		// The back key first closes an open ribbon menu and only leaves the screen when the menu
		// is already closed.
		if(rbmView.isMenuShowing()){
			rbmView.hideMenu();
		}else{
		super.onBackPressed();
		}
		
	}
	// Returns the part of cs between start and limit with whitespace removed at both ends. For
	// example, "  ab " with start 0 and limit 5 moves st to 2 and len to 4, which gives "ab". If
	// the range is all whitespace, the result is empty.
	public static CharSequence trimString(CharSequence cs, int start, int limit) { 
        int st = start; 
        int len = limit; 
        while ((st < len) && Character.isWhitespace(cs.charAt(st))) { 
                st++; 
        } 
        while ((st < len) && Character.isWhitespace(cs.charAt(len - 1))) { 
                len--; 
        } 
        return cs.subSequence(st, len); 
	} 

	// Shares the article URL as plain text with a fixed subject, through the system chooser.
	private void createShareIntent() {
	    final Intent ShareIntent = new Intent(Intent.ACTION_SEND);
	    ShareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    ShareIntent.setType("text/plain");
	    ShareIntent.putExtra(Intent.EXTRA_SUBJECT, "La Nueva Provincia - ");
        ShareIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
	    startActivity(Intent.createChooser(ShareIntent, "Compartir noticia"));    
	    }

	
// Only the tablet layout has containerAdemas. It is hidden in portrait and shown in landscape.
public void showHideAdemas(){
		
		if(isTablet){
			RelativeLayout containerAdemas = findViewById(R.id.containerAdemas);
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				containerAdemas.setVisibility(View.GONE);
			}else{
				containerAdemas.setVisibility(View.VISIBLE);
			}
		}
	}
// Each call builds a fresh pager adapter and a fresh related-articles list, so a reload does not
// keep entries from the previous response.
private void getNoticias(int id){
    showHideAdemas();
	mIndicator = findViewById(R.id.indicator);
	mPager = findViewById(R.id.pager);
	mAdapter = new TestFragmentAdapter(getSupportFragmentManager(), this, this, mPager, isTablet);
	listadoAdemas = new ArrayList<Noticia>();
	
	Log.i("la noticia es", String.valueOf(id));
	// The credentials are set on the shared client, so every later request from this screen also
	// sends them.
	client.setBasicAuth("admin", "YOUR_API_PASSWORD");
	client.get(Utils.noticia + id,new JsonHttpResponseHandler() {
	    @Override
	    public void onSuccess(JSONObject json) {
	    Log.i("responde", json.toString());
	    try{
	    	
		    // "success" is compared as a string. Any value other than "false" is treated as an
		    // article and parsed.
		    if(json.getString("success").equals("false")){
		    	helper.messageShow(ActivityDetalle.this, "No se encontr\ufffd la noticia especificada");
		    }
		    else
		    {
		    	
		    	// The views are filled first, then the same fields are saved through
		    	// updateNoticia. That saved row is what onFailure reads back when there is no
		    	// network.
		    	setData(json.getString("texto"), json.getString("bajada"), json.getString("titulo"), json.getString("fecha"), json.getString("cat"), json.getString("url"));
				 Noticia not = new Noticia();
				 not.setId(json.getInt("id"));
				 not.setTitulo(json.getString("titulo"));
				 not.setBajada(json.getString("bajada"));
				 not.setTexto(json.getString("texto"));
				 not.setFecha(json.getString("fecha"));
				 not.setCategoria(json.getString("cat"));
				 not.setUrl(json.getString("url"));
			      db.updateNoticia(not);
				 
			// Related articles carry no text or summary. An empty "img" is stored as an empty
			// string, and AdemasCellAdapterTablet uses that to choose the row type.
			JSONArray ademas = json.getJSONArray("ademas");
					if(ademas.length()>0){
					 for(int x=0;x<ademas.length();x++){
						 JSONObject objnot = ademas.getJSONObject(x);
						  Noticia noti = new Noticia();
						  noti.setId(objnot.getInt("id"));
						  noti.setCategoria(objnot.getString("cat"));
						  noti.setTitulo(objnot.getString("titulo"));
						  noti.setFecha(objnot.getString("fecha"));
						  noti.setUrl(objnot.getString("url"));
						  noti.setBajada("");
						  if(!objnot.getString("img").equals("")){
						    noti.setImg(objnot.getString("img"));
						  }else{
							  noti.setImg("");
							}
						  
						  noti.setTexto("");
						  noti.setHome(0);
						  
					      listadoAdemas.add(noti);
					 }
				   }
					if(isTablet){
						nombreCat.setText(json.getString("volanta"));
						
						list.setAdapter(new AdemasCellAdapterTablet(listadoAdemas));
					}else{
						volanta.setText(json.getString("volanta"));
					}
					
					 
				   
				// The Images array has the same length as the JSON array. An empty url collapses
				// the pager and indicator to zero height and leaves that slot null.
				JSONArray imagenes = json.getJSONArray("imagenes");
				String[] Images = new String[imagenes.length()];
				
				if(imagenes.length()>0){
					for(int x=0;x<imagenes.length();x++){
						 String imag = imagenes.getJSONObject(x).getString("url");
						
						if(!imag.equals("")){
							Images[x]=imag;
						}else{
							mPager.getLayoutParams().height = 0;
							mIndicator.getLayoutParams().height = 0;
							if(isTablet){
								pantallaCompleta.setText("");
							}
							
						}
				  }
					mAdapter.setImages(Images);
					mPager.setAdapter(mAdapter);
					mIndicator.setViewPager(mPager);
				   
				}else{
					// Without images the pager and indicator take no space, and no adapter is set
					// on the pager.
					mPager.getLayoutParams().height = 0;
					mIndicator.getLayoutParams().height = 0;
					
				}
				
				
		    }
		  }catch(JSONException e){
		    e.printStackTrace();
		  }
		// Comments are requested after every successful response, even when parsing threw a
		// JSONException part way through.
		getComentarios();
	  }
	  @Override
	  public void onStart(){
	    // A non-cancelable dialog blocks the screen until onFinish closes it.
	    progressdialog = ProgressDialog.show(ActivityDetalle.this, "", "Cargando Noticia", true);
	    progressdialog.setCancelable(false);
	  }

	  @Override
	  public void onFailure(Throwable e, String response){
		  // Falls back to the stored copy of the same id. If there is no stored copy, the views
		  // keep their layout text and the pager collapses.
		  Noticia not = db.getNoticiaDetalle(ID);
		  	if(not!=null){
		  		 setData(not.getTexto(), not.getBajada(), not.getTitulo(), not.getFecha(), not.getCategoria(), not.getUrl());
		  		}
		  	String[] ImagesNot = new String[1];
		  						String imag = not != null ? not.getImg() : "";
								if(!imag.equals("")){
									ImagesNot[0]=imag;
								}else{
									mPager.getLayoutParams().height = 0;
									mIndicator.getLayoutParams().height = 0;
									if(isTablet){
										pantallaCompleta.setText("");
									}
								}
							
							// The pager always gets an adapter here, with a one-slot array that is
							// null when there is no stored image.
							mAdapter.setImages(ImagesNot);
							mPager.setAdapter(mAdapter);
							mIndicator.setViewPager(mPager);
							if(isTablet){
								pantallaCompleta.setText("");
							}
	  }

	  @Override
	  public void onFinish(){
	    // onFinish closes the dialog opened in onStart, so it is dismissed after both success and
	    // failure.
	    if (progressdialog.isShowing()){
	      progressdialog.dismiss();
	    }

	  }
	});

}

// Loads the comments for ID on the shared client. Failures are ignored, so the "no comments" label
// simply stays visible.
private void getComentarios(){
	client.get(Utils.comentarios + ID,new JsonHttpResponseHandler() {
	    @Override
	    public void onSuccess(JSONObject response) {
		    Log.i("RESPUESTA",response.toString());
			try {
				 if(response.getBoolean("success")){
					 JSONArray comentarios = response.getJSONArray("comentarios");
					 // The "no comments" label is hidden only when at least one comment arrives.
					 // With an empty array the list is left unset.
					 if(comentarios.length()>0){
						 TextView nocom = findViewById(R.id.textViewNoComments);
						 nocom.setVisibility(View.GONE);
						 dataListComentarios = new ArrayList<Comentario>();
						 for(int l=0; l<comentarios.length();l++ ){
							JSONObject com = comentarios.getJSONObject(l);

							Comentario coment = new Comentario();
							coment.setComentario(com.getString("contenido"));
							coment.setUsuario(com.getString("comentarista"));
							coment.setEsRespuesta(false);
							coment.setFecha("");
							dataListComentarios.add(coment);	
							
							// Each reply is added right after its parent comment and flagged with
							// setEsRespuesta(true), so the flat list keeps the thread order.
							JSONArray respuestas = com.getJSONArray("respuestas");
							if(respuestas.length()>0){
								for(int p=0; p<respuestas.length();p++){
									JSONObject resp = respuestas.getJSONObject(p);
									Comentario respuesta = new Comentario();
									respuesta.setComentario(resp.getString("contenido"));
									respuesta.setUsuario(resp.getString("comentarista"));
									respuesta.setFecha("");
									respuesta.setEsRespuesta(true);
									dataListComentarios.add(respuesta);
								}
								}
								}
						 	adapterListComentarios = new AdapterComentarios(ActivityDetalle.this ,dataListComentarios);
						 	if(adapterListComentarios!=null){
						 		listComentarios.setAdapter(adapterListComentarios);
						 		// The list height is set to fit every row, so all comments show
						 		// inside the outer scroll view and not in a nested scroll.
						 		setListViewHeightBasedOnChildren(listComentarios, adapterListComentarios); 
						 		
						 	}
						 	
						 	
					 
						 }
					 
					 
				 }
			
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			
	  }
	  @Override
	  public void onStart(){
	    
	  }

	  @Override
	  public void onFailure(Throwable e, String response){
		  

	  }
	  

	  @Override
	  public void onFinish(){
	   
	  }
	});
	
}
// Measures every row the adapter makes, capped at the list's current width, and adds the dividers.
// For example, rows of 100, 80 and 120 px with a 2 px divider give 300 + 2×2 = 304 px.
public static void setListViewHeightBasedOnChildren(ListView listView, AdapterComentarios apt) { 
    int totalHeight = 0; 
    int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.AT_MOST); 
    for (int i = 0; i < apt.getCount(); i++) { 
        View listItem = apt.getView(i, null, listView); 
        
        // Each freshly made row gets explicit layout params before it is measured. The measured
        // height comes from the unspecified height spec, not from these params.
        listItem.setLayoutParams(new ViewGroup.LayoutParams(10,10));
        listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED); 
        totalHeight += listItem.getMeasuredHeight(); 
    } 

    ViewGroup.LayoutParams params = listView.getLayoutParams(); 
    // If the adapter is empty, count - 1 is -1, so one divider height is subtracted.
    params.height = totalHeight +  (listView.getDividerHeight() * (apt.getCount() - 1)); 
    listView.setLayoutParams(params); 
    listView.requestLayout(); 
}
@Override
public void onClick(View v) {
	
	
}

// A direccion of 0 moves forward in noticiasIDS and any other value moves back. Every entry must
// parse as an integer, or Integer.valueOf throws.
public void cargarNoticia(int direccion){
	if(!noticiasIDS.equals("")){
	String[] ids = noticiasIDS.split(",");
	ArrayList<Integer> listIDS = new ArrayList<Integer>();
	for(int x=0;x<ids.length;x++){
		listIDS.add(Integer.valueOf(ids[x]));
	}
	// indexOf gives -1 when ID is not in the list. For example, with "10,20,30" and ID 20,
	// currentID is 1: forward opens 30 and back opens 10. With an ID missing from the list,
	// forward opens 10 and back shows the toast.
	int currentID = listIDS.indexOf(ID);
	Log.i("currentID",String.valueOf(currentID));
	if(direccion==0){
		if(currentID+1>=0 && currentID+1<ids.length){
			Intent detalle = new Intent(this,ActivityDetalle.class);
			detalle.putExtra("id", Integer.valueOf(ids[currentID+1]));
			detalle.putExtra("noticiasIDS",noticiasIDS);
			// The new screen gets the same id list, so swiping can continue from it, and this
			// screen is finished so they do not stack up.
			startActivity(detalle);
			finish();
			
		}else{
			Toast.makeText(getApplicationContext(), "No hay más noticias para cargar", Toast.LENGTH_LONG).show();
		}
	}else{
		if(currentID-1>=0 && currentID-1<=ids.length){
			Intent detalle = new Intent(this,ActivityDetalle.class);
			detalle.putExtra("id", Integer.valueOf(ids[currentID-1]));
			detalle.putExtra("noticiasIDS",noticiasIDS);
			startActivity(detalle);
			finish();
			
		}else{
			Toast.makeText(getApplicationContext(), "No hay más noticias para cargar", Toast.LENGTH_LONG).show();
		}
	}

  }
	
}
class GestureListener extends SimpleOnGestureListener {
    /**
     * Thresholds in pixels, and pixels per second for velocity. A fling that drifts more than 250
     * px vertically is ignored. A swipe needs more than 120 px of horizontal travel and a
     * horizontal speed above 200.
     */
    private static final int SWIPE_MAX_OFF_PATH    = 250;
    private static final int SWIPE_MIN_DISTANCE    = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
 
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on the down event lets the detector go on to report the fling for the
        // rest of the gesture.
        return true;
    }
    @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Swipes only navigate when an id list was passed in. Any exception, such as a null start
        // event, is swallowed.
        if(!noticiasIDS.equals("")){
        	try {
            	if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){ 
            		return false; 
            	}
                // Moving the finger leftward calls SwipeRight, which goes to the previous id.
                // Moving it rightward calls SwipeLeft, which goes to the next id.
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	SwipeRight();
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	SwipeLeft();
                }
            } catch (Exception e) {
            }
        }
        // It always returns false, so the fling is never reported as consumed.
        return false;
    }
}

	// Related-articles list for the tablet layout. Every row is built once in the constructor, and
	// getView passes the recycled view on to that row.
	public class AdemasCellAdapterTablet extends BaseAdapter {
	    final  List<Row> rows= new ArrayList<Row>();
	    AdemasCellAdapterTablet(List<Noticia> noticia) {
	      for (int x=0;x<noticia.size();x++) {//creates the Row objects depending on type
	       Noticia not = noticia.get(x);    
	       // When offline, every row uses the no-image layout, even if an image url is present.
	       if(helper.isConnectingToInternet(getApplicationContext())){
				
				if(!not.getImg().equals("")){
					
	    	     rows.add(new RowAdemasImage(LayoutInflater.from(ActivityDetalle.this), not, activ));
					}else{
					 rows.add(new RowAdemasNoImage(LayoutInflater.from(ActivityDetalle.this), not, activ));
					}
				}else{
				 rows.add(new RowAdemasNoImage(LayoutInflater.from(ActivityDetalle.this), not, activ));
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
	      // getItem returns the position and not the Noticia. Click handlers read listadoAdemas by
	      // position instead.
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
	// Detects flings on the article web view. Horizontal flings and fast vertical flings are
	// reported as handled, and vertical ones may turn the outer scroll back on.
	private class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,   float velocityY) {
        boolean ret = false;
        // Null start or end events and multi-finger flings are never treated as flings.
        if (e1 == null || e2 == null) {
            ret = false;
        } else if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            ret = false;
        } else {
            try {
                // A horizontal fling needs more than 100 px of travel and more than 800 px/s. It
                // only marks the fling as handled and changes nothing else.
                if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 800) {
                    ret = true;
                } else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 800) {
                    ret = true;
                } else if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 1200) {
                
                    // Re-enable the outer scroll once the web view is scrolled to its bottom
                    if (texto.getScrollY() >= (texto.getContentHeight() - texto.getHeight()) * texto.getScale()){
                        // An upward fling of more than 100 px at over 1200 px/s re-enables the
                        // outer scroll only when the web view has reached its bottom. For example,
                        // a content height of 1000, a view height of 400 and a scale of 1.5 need
                        // scrollY of at least 900.
                        Log.i("SCROLL", "para arriba");
                        if(scroll!=null){
							scroll.setEnableScrolling(true);
						}
                        ret = true;
                        
                       }
                } else if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 1200) {
                    // A downward fling of the same size always turns the outer scroll back on.
                    Log.i("SCROLL", "para abajo");
                    if(scroll!=null){
						scroll.setEnableScrolling(true);
					}
                    ret = true;
                    
                    
                } else {
                   
                    ret = false;
                }
            } catch (Exception e) {
            }
        }
        // Any exception thrown inside the checks is swallowed, and the last value assigned to ret
        // is returned.
        return ret;
    }
    }
}
