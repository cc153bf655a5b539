/*
 * Builds the home screen of a news reader. onCreate picks a phone or tablet layout, wires a
 * slide-out menu whose lists open other activities, and registers a receiver for message
 * broadcasts. Each onResume calls getNoticias, which fetches a JSON home feed, rebuilds listado,
 * listadoUltima and noticiasIDS, stores every item through DbManager and hands the lists to one of
 * three inner BaseAdapter classes that turn Noticia objects into Row views. When the request
 * fails, the home items saved in the database are shown instead. isLoading keeps a second fetch
 * from starting while one runs.
 */
package co.evrinia.lanuevaprovincia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActivityMain extends Activity {
	/**
	 * The slide-out menu. Most click handlers hide it first when it is showing, and onBackPressed
	 * closes it before leaving.
	 */
	private RibbonMenuView rbmView;
	/**
	 * Set once in onCreate. It decides which layout is inflated, which view fields are found,
	 * which adapter getNoticias builds and where the featured story is shown.
	 */
	boolean isTablet=false;
	private ListView listUltimaHora;
	Activity activ;
	int gridHeight;
	/**
	 * Comma-separated ids in display order: featured first, then the noticias items, then the
	 * noticiaseditor items, each followed by a comma, e.g. "10,11,12,". Every detail screen
	 * receives it, and getNoticias resets it before each rebuild.
	 */
	String noticiasIDS="";
	/**
	 * Items behind the phone list or the tablet grid. Built from the network, it also holds
	 * SEPARADOR and BLANK placeholders whose id is not set by this code; click handlers only open
	 * items whose id is positive.
	 */
	List<Noticia> listado;
	/**
	 * Filled only while the device is in landscape, and read only by the tablet latest-news list
	 * and its click handler.
	 */
	List<Noticia> listadoUltima;
	public ListView list;
	/**
	 * Set in the request's onStart and cleared in onFinish and onFailure. getNoticias does nothing
	 * while it is true.
	 */
	Boolean isLoading=false;
	DbManager db;
	Button menu_btn;
	Button busqTablet_btn;
	EditText busqTablet_text;
	Button reload_btn; 
	TextView home_btn;
	GridView gridview;
	TextView secc_btn;
	TextView serv_btn;
	TextView esp_btn;
	TextView busq_btn;
	TextView clasif_btn;
	TextView especialesRecientes;
	TextView especialDelDia;
	/*Datos noticia destacada*/
	TextView destTitu,destBaja,destFecha;
	ImageView destImg;
	/*FIN datos noticia destacada*/
	ProgressDialog progressdialog = null;
	/**
	 * Id of the featured story from the last successful load. It stays 0 before one, and onFailure
	 * leaves it unchanged.
	 */
	int destacadaID=0;
	/**
	 * One client serves every load. onDestroy and onNewIntent set it to null.
	 */
	AsyncHttpClient client= new AsyncHttpClient(); 
	JSONArray serverResponse=null;
	Utils helper=new Utils();
	public ImageLoader imageLoader; 
	private ListView menuList;
	private ListView rbmListView,rbmListViewEsp,rbmListView2;
	private menuAdapter adapt,adaptEsp;
	List <Seccion> secciones;
	List <Seccion> seccionesEspecial;
	HomeCellAdapter mAdapter;
	/**
	 * Shows each broadcast message in a long toast while holding a wake lock. onCreate registers
	 * it and onDestroy unregisters it.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
			WakeLocker.acquire(getApplicationContext());
			Toast.makeText(getApplicationContext(), "New Message: " + newMessage, Toast.LENGTH_LONG).show();
			WakeLocker.release();
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices below Ice Cream Sandwich always get the phone layout. Otherwise a smallest
        // screen width below 600 dp is a phone and anything from 600 dp up is a tablet, e.g. 480
        // dp is a phone and 800 dp is a tablet.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	isTablet=false;
        	setContentView(R.layout.activity_main);
        }
        else{
         Configuration config=getResources().getConfiguration();
         if(config.smallestScreenWidthDp<600 && config.smallestScreenWidthDp<720){
        	isTablet=false;
         	setContentView(R.layout.activity_main);
	     }
         else{
        	isTablet=true;
         	setContentView(R.layout.activity_main_tablet);
         	// These views exist only in the tablet layout, so on phones these fields stay null and
         	// every use of them sits behind an isTablet check.
         	listUltimaHora=findViewById(R.id.listView2);
         	imageLoader=new ImageLoader(getApplicationContext());
     	    destImg=findViewById(R.id.imageView1);
     	    destTitu=findViewById(R.id.textView2);
     	    destBaja=findViewById(R.id.textView3);
     	    destFecha=findViewById(R.id.textView7);
     	    busqTablet_text=findViewById(R.id.editText1);
     	    busqTablet_btn=findViewById(R.id.button2);
     	    especialesRecientes=findViewById(R.id.textView4);
     	    especialDelDia=findViewById(R.id.textView1);
     	    
     	    especialesRecientes.setTypeface(helper.getStagBold(getApplicationContext()));
     	    especialDelDia.setTypeface(helper.getStagBold(getApplicationContext()));
     	    
         }
        }
        // Only phones are locked. Tablets can rotate, and the orientation at load time decides
        // whether the latest-news list gets filled.
        if(!isTablet)
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activ=this;
        IntentFilter filter=new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION);
        // From Android 13 the receiver is registered as not exported, so it receives only
        // broadcasts sent from within the app.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) registerReceiver(mHandleMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(mHandleMessageReceiver, filter);
        // On Android 13 and later, asks for the notification permission when it has not been
        // granted yet.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)!=PackageManager.PERMISSION_GRANTED)
         requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        // Handles the launch intent like a new one, so a start carrying an id_nota extra goes
        // straight to the detail screen. It runs before db and the views are set up, and the rest
        // of onCreate still runs after it calls finish().
        onNewIntent(getIntent());
        db=new DbManager(this);
        rbmView = findViewById(R.id.ribbonMenuView1);
        rbmListView=findViewById(R.id.rbm_listview);
        rbmListViewEsp=findViewById(R.id.rbm_listviewEsp);
        rbmListView2=findViewById(R.id.rbm_listview2);
        menu_btn=findViewById(R.id.button1);
        reload_btn=findViewById(R.id.button3);
        home_btn=findViewById(R.id.textViewHome);
        secc_btn=findViewById(R.id.textViewSecciones);
        // Same id as rbmListView, so secc_btn shows and hides the sections list that rbmListView
        // feeds.
        menuList=findViewById(R.id.rbm_listview);
        serv_btn=findViewById(R.id.textViewServicios);
        esp_btn=findViewById(R.id.textViewEspeciales);
        busq_btn=findViewById(R.id.textViewBuscar);
        clasif_btn=findViewById(R.id.textViewClasificados);
        // Classifieds opens ActivityServicios with the fixed id 8 and a display name, closing the
        // menu first.
        clasif_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (rbmView.isMenuShowing()){
			      	rbmView.hideMenu();	
			     }
				Intent servicios= new Intent(ActivityMain.this,ActivityServicios.class);
	        	servicios.putExtra("id", 8);
	        	servicios.putExtra("nombre", "Clasificados");
	        	startActivity(servicios);
			}
		});
        serv_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap toggles the submenu between shown and gone.
				if (rbmListView2.getVisibility()==View.VISIBLE){
					rbmListView2.setVisibility(View.GONE);
				}else{
					rbmListView2.setVisibility(View.VISIBLE);
				}
			}
		});
        // Each tap shows or hides the special sections list.
        esp_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (rbmListViewEsp.getVisibility()==View.VISIBLE){
					rbmListViewEsp.setVisibility(View.GONE);
				}else{
					rbmListViewEsp.setVisibility(View.VISIBLE);
				}
			}
		});
        busq_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (rbmView.isMenuShowing()){
			      	rbmView.hideMenu();	
			     }
				Intent home= new Intent(ActivityMain.this,ActivityBusqueda.class);
	            startActivity(home);
			}
		});
        secc_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (menuList.getVisibility()==View.VISIBLE){
					menuList.setVisibility(View.GONE);
				}else{
					menuList.setVisibility(View.VISIBLE);
				}
			}
		});
        // Opens or closes the menu on each tap.
        menu_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
 		        if (rbmView!= null) {
 		            rbmView.toggleMenu();
 		        }
				
			}
		});
        // The home button only closes the menu, because this activity is already the home screen.
        home_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (rbmView.isMenuShowing()){
			      	rbmView.hideMenu();	
			     }
			}
		});
        // Reloads the feed. While a load is running, getNoticias ignores the tap.
        reload_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getNoticias();
			}
		});
        // Both section lists are read from the database once, here. Each click handler below
        // indexes the same list its adapter was built from, so a row position is also the list
        // index.
        secciones= db.getSecciones();
        seccionesEspecial=db.getSeccionesEspeciales();
        adapt=new menuAdapter(this,secciones);
        adaptEsp=new menuAdapter(this,seccionesEspecial);
        if (rbmListView != null) {
            rbmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			     if (rbmView.isMenuShowing()){
			    	rbmView.hideMenu();	
			     }
			     Seccion sec=secciones.get(position);
				     // This local Intent named secciones hides the field of the same name only
				     // inside this handler.
				     Intent secciones= new Intent(ActivityMain.this,ActivitySecciones.class);
			        	secciones.putExtra("id", sec.getId());
			        	secciones.putExtra("nombre", sec.getNombre());
			        	startActivity(secciones);
                }
            });
            rbmListView.setAdapter(adapt);
        }
        if (rbmListViewEsp != null) {
            rbmListViewEsp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			     if (rbmView.isMenuShowing()){
			    	rbmView.hideMenu();	
			     }
			     Seccion sec=seccionesEspecial.get(position);
				     Intent secciones= new Intent(ActivityMain.this,ActivitySecciones.class);
			        	secciones.putExtra("id", sec.getId());
			        	secciones.putExtra("nombre", sec.getNombre());
			        	startActivity(secciones);
                }
            });
            rbmListViewEsp.setAdapter(adaptEsp);
        }
        // The services list comes from the helper. Ids 1 to 7 each add a servicio key, e.g. id 3
        // sends "funebres"; any other id sends only the name.
        final List<Seccion> listaServicios=helper.servicios();
        menuAdapter adapter=new menuAdapter(this,listaServicios);   
        if (rbmListView2 != null) {
        	rbmListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			     if (rbmView.isMenuShowing()){
			    	rbmView.hideMenu();	
			     }
			     Seccion sec=listaServicios.get(position);
			     Intent servicios= new Intent(ActivityMain.this,ActivityServicios.class);
			     if(sec.getId()==1)
			        	servicios.putExtra("servicio", "pronostico");
			     else if(sec.getId()==2)
			        	servicios.putExtra("servicio", "cines");
			     else if(sec.getId()==3)
			        	servicios.putExtra("servicio", "funebres");
			     else if(sec.getId()==4)
		        	servicios.putExtra("servicio", "farmacias");
			     else if(sec.getId()==5)
		        	servicios.putExtra("servicio", "transportes");
			     else if(sec.getId()==6)
		        	servicios.putExtra("servicio", "horoscopo");
			     else if(sec.getId()==7)
		        	servicios.putExtra("servicio", "datosutiles");			     
			     
			     	servicios.putExtra("nombre", sec.getNombre());
			     	startActivity(servicios);
        	}
            });
        	rbmListView2.setAdapter(adapter);
        }
        // Tablets use the grid, the search box, the featured views and the latest-news list;
        // phones use the single list in the else branch.
        if(isTablet){
        	gridview=findViewById(R.id.gridview);
        	busqTablet_btn.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    		        if (rbmView.isMenuShowing()){
    			      	rbmView.hideMenu();	
    			    }		
    		        Log.i("toco en ","el boton");
    		        // A search needs at least 3 characters: "ab" only shows a message, while "abc"
    		        // opens ActivityBusqueda with the text in the "search" extra.
    		        if(busqTablet_text.getText().length()>2){
	    		        Intent busqueda= new Intent(ActivityMain.this,ActivityBusqueda.class);
	    		        busqueda.putExtra("search",busqTablet_text.getText().toString() );
	    				startActivity(busqueda);	
    		        }else
    		        	helper.messageShow(ActivityMain.this, "Debe ingresar al menos 3 letras");
    			}
    		});
        	
        	 // Tapping the featured image opens destacadaID along with the current noticiasIDS.
        	 destImg.setOnClickListener(new View.OnClickListener() {
 	        	public void onClick(View v) {
 	 	        	Intent detalle= new Intent(ActivityMain.this,ActivityDetalle.class);
 	 	        	detalle.putExtra("id", destacadaID);
 	 	        	detalle.putExtra("noticiasIDS",noticiasIDS);
 	 	        	Log.i("noticiasids",noticiasIDS);
 	 				startActivity(detalle);
 	        	}
 	         });
  
        if (gridview != null) {
        	 gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             // Worked example: listado [a, b, SEPARADOR, c] gives grid cells a, b, sep, sep, c.
             // Tapping c at position 4 finds SEPARADOR at index 2, so position becomes 3, which is
             // c. Tapping the second separator cell (position 3) becomes 2, the separator itself,
             // which opens nothing.
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The separator fills two grid cells but is one item of listado.
              for(int x=0;x<position;x++) if(listado.get(x).getTitulo().equals("SEPARADOR")) { position--; break; }
              Noticia not=listado.get(position);		
              // The BLANK filler and the separator cells have no positive id and open nothing.
              if(not.getId()>0){
				Intent detalle= new Intent(ActivityMain.this,ActivityDetalle.class);
				detalle.putExtra("id", not.getId());
				detalle.putExtra("noticiasIDS",noticiasIDS);
				startActivity(detalle);
              }
             }
         });
        } 
              
        if (listUltimaHora != null) {
        	listUltimaHora.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Latest-news rows map one to one onto listadoUltima, so the position is the
                    // list index.
                    Noticia not=listadoUltima.get(position);	
                    if(not.getId()>0){
						Intent detalle= new Intent(ActivityMain.this,ActivityDetalle.class);
						detalle.putExtra("id", not.getId());
						detalle.putExtra("noticiasIDS",noticiasIDS);
						startActivity(detalle);
                    }
                 }
             });
         } 
        }
        else{
        list=findViewById(R.id.listView1);     
         if (list != null) {
         list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Connectivity is checked when the row is tapped. Online, rows match listado one to
               // one because the featured story is its first item.
               if(helper.isConnectingToInternet(activ)){              	
                 Noticia not=listado.get(position);	
                 if(not.getId()>0){
						Intent detalle= new Intent(ActivityMain.this,ActivityDetalle.class);
						detalle.putExtra("id", not.getId());
						detalle.putExtra("noticiasIDS",noticiasIDS);
						startActivity(detalle);
                 }
               }else{
                 // sin conexion la destacada esta al final del listado pero se muestra primero
                 if(position==0){
                  Noticia not=listado.get(listado.size()-1);	
                  if(not.getId()>0){
							Intent detalle= new Intent(ActivityMain.this,ActivityDetalle.class);
							detalle.putExtra("id", not.getId());
							detalle.putExtra("noticiasIDS",noticiasIDS);
							startActivity(detalle);
                  }
                 }else{
                  // Offline rows are [featured, listado...], so row n is listado item n-1. For
                  // example, with listado [a, b, dest], row 2 opens b.
                  int nuevaPos=position-1;
                  Noticia not=listado.get(nuevaPos);	
                  if(not.getId()>0){
							Intent detalle= new Intent(ActivityMain.this,ActivityDetalle.class);
							detalle.putExtra("id", not.getId());
							detalle.putExtra("noticiasIDS",noticiasIDS);
							startActivity(detalle);
                  }
                 }
                 
               }
             }
         });
         }
       }
    }
    /**
     * Back closes an open menu first; only a second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
     if (rbmView.isMenuShowing()){
      rbmView.hideMenu();	
     }else            
      super.onBackPressed();
    }
    
    /**
     * Sets basic auth, then GETs Utils.home. The handler's onStart runs first, then onSuccess or
     * onFailure, then onFinish. On success it parses the reply, fills the lists and swaps in new
     * adapters; on failure it shows items saved in the database.
     */
    private void getNoticias(){
	     if(!isLoading){	   
	      client.setBasicAuth("admin", "PASSWORD_PLACEHOLDER");
		  client.get(Utils.home, new JsonHttpResponseHandler() {
	      public void onSuccess(JSONObject json) {
	      Log.i("RESPUESTA",json.toString());
	       try {
	    	// A success value of "false" shows an error message. A missing success key throws
	    	// JSONException, which is only printed, and the current lists and adapters stay in
	    	// place.
	    	if(!json.getString("success").equals("false")){
	    	      // The lists and the id string are replaced when the reply comes, so a reload never
	    	      // appends to old results, and rows still shown while it loads keep their lists.
	    	      listado=new ArrayList<Noticia>();
	    	      listadoUltima=new ArrayList<Noticia>();
	    	      noticiasIDS="";
	    		// Phones are locked to portrait in onCreate, so the
	    		// latest-news list is filled in practice only on tablets in landscape. Otherwise
	    		// listadoUltima stays empty.
	    		int orientation=getResources().getConfiguration().orientation;
	    		// The local secciones array holds "ultimahora" first and is later reused for
	    		// "noticiaseditor"; it hides the field of the same name.
	    		JSONArray secciones;
	    	 // Both arrays are read before anything else. A missing key throws after the lists
	    	 // were reset, so no adapter is rebuilt.
	    	 JSONArray noticias=json.getJSONArray("noticias");
	    	 secciones=json.getJSONArray("ultimahora");
	    	 if(orientation==Configuration.ORIENTATION_LANDSCAPE && secciones.length()>0){
		    	 for(int x=0; x<secciones.length();x++){
			    	 JSONObject objnot=secciones.getJSONObject(x);
			    	 Noticia not = new Noticia();
			    	 not.setId(objnot.getInt("id"));
			    	 not.setCategoria(objnot.getString("cat"));
			    	 not.setTitulo(objnot.getString("titulo"));
		             not.setFecha(objnot.getString("fecha"));
			    	 not.setUrl(objnot.getString("url"));
			    	 not.setBajada("");
			    	 // An empty img string stays empty; the adapters choose image or text-only
			    	 // rows by testing for it.
			    	 if(!objnot.getString("img").equals(""))
			    		 not.setImg(objnot.getString("img"));
			    	 else
			    		 not.setImg("");
			    	 not.setTexto("");
			    	 // Latest-news items are saved with home 0, while the featured and home items
			    	 // below are saved with home 1.
			    	 not.setHome(0);
			    	 listadoUltima.add(not);
			    	 db.addNoticia(not);
		    	 }}
	    	JSONObject objnot;
	    	Noticia not;
	    	// The featured story comes from top-level dest* keys rather than an array entry, and
	    	// its id starts noticiasIDS.
	    	destacadaID=json.getInt("destId");
	    	Noticia destacadaNot=new Noticia();
   	    	destacadaNot.setId(json.getInt("destId"));
   	        noticiasIDS+=String.valueOf(json.getInt("destId"))+",";
	   	    destacadaNot.setImg(json.getString("destImgURL"));
		    destacadaNot.setTitulo(json.getString("destTitulo"));
		    destacadaNot.setCatID(json.getInt("destCatId"));
		    destacadaNot.setCategoria(json.getString("destCat"));
		    destacadaNot.setFecha(json.getString("destFecha"));
		    destacadaNot.setUrl(json.getString("destUrl"));
		    destacadaNot.setBajada("");
		    destacadaNot.setTexto("");
		    destacadaNot.setHome(1);
    	    destacadaNot.setDestacada(1);
    	    db.addNoticia(destacadaNot);
 	    	
    	    // Phones put the featured story first in listado, where HomeCellAdapter renders it as
    	    // RowDestacada. Tablets fill the separate featured views and leave it out of listado.
    	    if(!isTablet){
		    	   listado.add(destacadaNot);
			}else{
	    	    	destTitu.setText(destacadaNot.getTitulo());
	    	    	destBaja.setText(destacadaNot.getBajada());
	    	    	destFecha.setText(destacadaNot.getFecha());
	    	    	if(!destacadaNot.getImg().equals(""))
	    	    	imageLoader.DisplayImage(destacadaNot.getImg(), destImg, activ ,true,1);
	    	    	
	    	    	destTitu.setTypeface(helper.getActaExtraBold(getApplicationContext()));

			}
    	    
    	    // Each noticias entry is added in order to listado, saved, and appended to
    	    // noticiasIDS.
    	    for(int x=0; x<noticias.length();x++){
    	    	  objnot=noticias.getJSONObject(x);
    	    	  not = new Noticia();
		    	  not.setId(objnot.getInt("id"));
		    	  noticiasIDS+=objnot.getString("id")+",";
		    	  not.setCategoria(objnot.getString("cat"));
		    	  not.setTitulo(objnot.getString("titulo"));
		          not.setFecha(objnot.getString("fecha"));
		    	  not.setUrl(objnot.getString("url"));
		    	  not.setBajada("");
		    	  if(!objnot.getString("img").equals(""))
		    		  not.setImg(objnot.getString("img"));
		    	  else
		    		  not.setImg("");
		    	  not.setTexto("");
		    	 
		    	  not.setHome(1);
		    	  not.setDestacada(0);
   		    	  listado.add(not);
   		    	  db.addNoticia(not);
    	      }
    	    secciones=json.getJSONArray("noticiaseditor");
    	    
    	    //aca el separador para los demas datos
    	   if(isTablet){
    	    // An odd number of noticias gets one BLANK filler, e.g. 5 stories plus BLANK make 6
    	    // cells, so the separator begins on a fresh pair of cells.
    	    if(noticias.length()%2!=0)	{
                Noticia notBlank=new Noticia();
                notBlank.setTitulo("BLANK");
        		notBlank.setImg("");
		    	listado.add(notBlank);
       	    }
    	   }
    	    
    	   // The separator is added only when the editor array has entries, so with none, listado
    	   // ends after the noticias items.
    	   if(secciones.length()>0){
               Noticia notSeparador=new Noticia();
               notSeparador.setTitulo("SEPARADOR");
       		   notSeparador.setImg("");
	    	   listado.add(notSeparador);
      	    }
    	   
    	   // Editor items follow the separator and are handled like the noticias items, including
    	   // their ids in noticiasIDS.
    	   for(int x=0; x<secciones.length();x++){
    	    	  objnot=secciones.getJSONObject(x);
    	    	  not = new Noticia();
		    	  not.setId(objnot.getInt("id"));
		    	  noticiasIDS+=objnot.getString("id")+",";
		    	  not.setCategoria(objnot.getString("cat"));
		    	  not.setTitulo(objnot.getString("titulo"));
		          not.setFecha(objnot.getString("fecha"));
		    	  not.setUrl(objnot.getString("url"));
		    	  not.setBajada("");
		    	  if(!objnot.getString("img").equals(""))
		    		  not.setImg(objnot.getString("img"));
		    	  else
		    		  not.setImg("");
		    	  not.setTexto("");
		    	  not.setHome(1);
		    	  not.setDestacada(0);
   		    	  listado.add(not);
   		    	  db.addNoticia(not);
    	      }
    	    
    	    if(!isTablet){
  		    	// A new adapter is built on every load from the freshly built listado.
  		    	mAdapter=new HomeCellAdapter(listado);
  		    	list.setAdapter(mAdapter);
    	    }
    	    else{
    		    	// The latest-news adapter gets listadoUltima even when it is empty, e.g. in
    		    	// portrait.
    		    	gridview.setAdapter(new HomeCellAdapterTablet(listado));   
    		    	listUltimaHora.setAdapter(new HomeUltimaCellAdapterTablet(listadoUltima)); 
    		    	// The grid height is fixed from the cell count (the separator fills two cells):
    		    	// odd counts round up and each pair of cells takes 290 px. For example, 9 cells
    		    	// become 10, which gives 5 rows and 1450 px.
    		    	int cantFilas=gridview.getAdapter().getCount();
    		    	if(cantFilas%2!=0){
            			cantFilas+=1;
   		    		 }
    	    		gridview.getLayoutParams().height = (cantFilas/2)*290;
    	    		
    	    		 Configuration config=getResources().getConfiguration();
    	    		 Display display = getWindowManager().getDefaultDisplay();
            		 Point size = new Point();
            		 display.getSize(size);
            		 int width = size.x;
            		 int height = size.y;
            		 
		    	     // In landscape the screen width is the long side. When that
		    	     // side is over 2400 px, each row takes 585 px instead of 290.
		    	     if(config.orientation==Configuration.ORIENTATION_LANDSCAPE){
		    	    	if(width>2400)
		    			 gridview.getLayoutParams().height = (cantFilas/2)*585; 
		    		}
		    	     else{
		    	    	 if(height>2400)
			    			 gridview.getLayoutParams().height = (cantFilas/2)*585;  
		    	     }
		    	}
	    	    
	    	    
	    	
	      }
	      else{
	  		helper.messageShow(ActivityMain.this, "Ocurrio en error de conexi\ufffdn, intente nuevamente");
	  		}
	     } catch (JSONException e) {
		// JSON errors are only printed; onFinish still closes the progress dialog and clears
		// isLoading.
		e.printStackTrace();
	}
	      }
	  	 @Override
		 public void onStart() {
 		     // The dialog can be cancelled by the user, which closes only the dialog; the request
 		     // keeps running and isLoading stays set until it ends.
 		     progressdialog = ProgressDialog.show(ActivityMain.this, "","Cargando Noticias", true);
		     progressdialog.setCancelable(true);
		     isLoading=true;
		 }
	  	 
	  	@Override
	  	public void onFailure(Throwable e, String response) {
			// Offline fallback: listado comes from db.getHome. Tablets rebuild the grid and
			// featured views but leave the latest-news list unchanged. Phones append the featured
			// story to the end of listado, which the phone click handler's offline branch relies
			// on.
			isLoading=false;
			// sin conexion se muestran las noticias guardadas
			listado=db.getHome();
			Noticia destacadaNot=db.getNoticiaDestacada();
			if(isTablet){
				gridview.setAdapter(new HomeCellAdapterTablet(listado));
				destTitu.setText(destacadaNot.getTitulo());
				destBaja.setText(destacadaNot.getBajada());
				destFecha.setText(destacadaNot.getFecha());
				if(!destacadaNot.getImg().equals(""))
				imageLoader.DisplayImage(destacadaNot.getImg(), destImg, activ ,true,1);
				
				destTitu.setTypeface(helper.getActaExtraBold(getApplicationContext()));
			}
			else{
				listado.add(destacadaNot);
				mAdapter=new HomeCellAdapter(listado);
				list.setAdapter(mAdapter);
			}
  	   }	    
	  	 @Override
	     public void onFinish() {
	     // Runs after success or failure, clearing the guard and closing the dialog opened in
	     // onStart.
	     isLoading=false;
	     if (progressdialog.isShowing()) {
	     progressdialog.dismiss();
	     }
	     }
     });
     }
    }

  /**
   * Unregisters the receiver registered in onCreate and cancels a showing dialog so no dialog
   * window outlives the activity.
   */
  @Override
    public void onDestroy() {
      super.onDestroy();
	  client=null;
	  unregisterReceiver(mHandleMessageReceiver);
      if (progressdialog != null) {
       if (progressdialog.isShowing()) {
          progressdialog.cancel();
       }
      }
    }

    /**
     * Runs on the first start after onCreate and every time the activity returns to the
     * foreground, so the home feed is reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getNoticias();
    }

    /**
     * A non-empty id_nota extra cancels this context's pending requests, drops the client, closes
     * the dialog, opens the detail screen with an empty noticiasIDS and finishes. The extra must
     * be a decimal integer string for Integer.valueOf to parse it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras=intent.getExtras();
        if(extras!=null){
         if( (extras.containsKey("id_nota")) && extras.getString("id_nota").length()>0 ){
        	client.cancelRequests(activ.getApplicationContext(), true); 
        	client=null;
        	if (progressdialog != null) {
                if (progressdialog.isShowing()) {
                   progressdialog.cancel();
                }
            }
           		Intent detalle= new Intent(this,ActivityDetalle.class);
        		detalle.putExtra("id", Integer.valueOf(extras.getString("id_nota")));
        		detalle.putExtra("noticiasIDS","");
				startActivity(detalle);
				finish();
         }
        }

    }
    /**
     * Builds every phone row up front. Online, the first item becomes RowDestacada, items with an
     * image become RowImage, SEPARADOR becomes a separator row and the rest become RowNoImage.
     * Offline, the saved featured story comes first and every item is chosen only by whether it
     * has an image.
     */
    public class HomeCellAdapter extends BaseAdapter{
    	
        List<Row> rows=new ArrayList<Row>();
        
        HomeCellAdapter(List<Noticia>noticia){
        		if(!helper.isConnectingToInternet(getApplicationContext())){
        			Noticia dest=db.getNoticiaDestacada();
        			rows.add(new RowDestacada(LayoutInflater.from(ActivityMain.this),dest,activ));

        	}
	    	for(int x=0;x<noticia.size();x++){
	    		Noticia not=noticia.get(x);
	    		if(helper.isConnectingToInternet(getApplicationContext())){
	    			if(x==0)
	    				rows.add(new RowDestacada(LayoutInflater.from(ActivityMain.this),not,activ));
	    			else{
	    				if(!not.getImg().equals(""))
	    					rows.add(new RowImage(LayoutInflater.from(ActivityMain.this),not,activ));
		    			else{
		    				if(not.getTitulo().equals("SEPARADOR"))
		    					rows.add(new RowHomeSeparador(LayoutInflater.from(ActivityMain.this),activ));
		    				else
		    					rows.add(new RowNoImage(LayoutInflater.from(ActivityMain.this),not,activ));
		    			}}
	    		}else{
	    			if(not.getImg().equals(""))
	    				rows.add(new RowNoImage(LayoutInflater.from(ActivityMain.this),not,activ));
	    			else
	    				rows.add(new RowImage(LayoutInflater.from(ActivityMain.this),not,activ));
	    		}
	    	}
    	}

	   /**
	    * Returning the number of RowType constants lets the list keep one recycling pool per row
	    * kind; each row's getViewType must fall in that range.
	    */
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
	             // Returns the position rather than a Noticia; click handlers read listado
	             // directly.
	             return position;
	    }
	
	    @Override
	    public long getItemId(int position) {
	            return position;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	            // Each Row builds or reuses the recycled view, which the list only hands back from
	            // the pool of the same view type.
	            return rows.get(position).getView(convertView);
	    }
	
    }
    
    /**
     * Builds the tablet grid cells. Online, SEPARADOR becomes two separator cells, a heading and
     * an empty one, which is why the grid click handler shifts later positions back by one. BLANK
     * becomes RowHomeBlank. Offline, SEPARADOR is dropped and a BLANK item becomes RowHomeNoImage.
     */
    public class HomeCellAdapterTablet extends BaseAdapter{
    	
        final List<Row> rows=new ArrayList<Row>();
        
        HomeCellAdapterTablet(List<Noticia>noticia){
	    	for(int x=0;x<noticia.size();x++){
	    		Noticia not=noticia.get(x);
	    		if(helper.isConnectingToInternet(getApplicationContext())){
	    				if(!not.getImg().equals(""))
	    					rows.add(new RowHomeImage(LayoutInflater.from(ActivityMain.this),not,activ));
		    			else{
		    				if(!not.getTitulo().equals("SEPARADOR")){
		    					if(not.getTitulo().equals("BLANK"))
		    						rows.add(new RowHomeBlank(LayoutInflater.from(ActivityMain.this),not,activ));
		    					else
		    						rows.add(new RowHomeNoImage(LayoutInflater.from(ActivityMain.this),not,activ));
		    				}
		    				else{
		    					rows.add(new RowHomeSeparador2(LayoutInflater.from(ActivityMain.this),activ,"NOTAS ELEGIDAS POR EL EDITOR"));
		    					rows.add(new RowHomeSeparador2(LayoutInflater.from(ActivityMain.this),activ,""));
		    				}
		    			}
	    		}else{
	    			if(!not.getImg().equals(""))
	    				rows.add(new RowHomeImage(LayoutInflater.from(ActivityMain.this),not,activ));
	    			else{
	    				if(!not.getTitulo().equals("SEPARADOR"))
	    					rows.add(new RowHomeNoImage(LayoutInflater.from(ActivityMain.this),not,activ));
	    		    }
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
    
    public class HomeUltimaCellAdapterTablet extends BaseAdapter{
    	
        final List<Row> rows=new ArrayList<Row>();
        
        /**
         * Online, each latest-news item picks an image or text row by its img string; offline,
         * every item uses the text row.
         */
        HomeUltimaCellAdapterTablet(List<Noticia>noticia){
	    	for(int x=0;x<noticia.size();x++){
	    		Noticia not=noticia.get(x);
	    		if(helper.isConnectingToInternet(getApplicationContext())){
	    				if(!not.getImg().equals(""))
	    					rows.add(new RowUltimaHoraImage(LayoutInflater.from(ActivityMain.this),not,activ));
	    				else{
	    					rows.add(new RowUltimaHoraNoImage(LayoutInflater.from(ActivityMain.this),not,activ));

	    				}
	    		}else{
	    			rows.add(new RowUltimaHoraNoImage(LayoutInflater.from(ActivityMain.this),not,activ));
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
