/*
 * Shows the stories of one news section, fetched from a web service and also saved locally, with a
 * side ribbon menu for changing section, opening services, searching or going home. onCreate picks
 * the phone or tablet layout by smallest screen width and wires the menu lists, which are fed from
 * the database and the helper's service list. onResume reads the section from the launching Intent
 * and calls getNoticias. getNoticias sends an asynchronous request for the section in secc,
 * rebuilds listado from the JSON, saves each story and binds a list adapter on phones or a grid
 * adapter on tablets; on failure it shows the stories stored for that section. The fields secc,
 * listado and noticiasIDS link the request, the adapters and the tap handlers, so secc must be set
 * before getNoticias runs.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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
public class ActivitySecciones extends Activity {
	TextView nombreCat, home_btn, busq_btn, secc_btn, serv_btn, clasif_btn, esp_btn, cargando;
	
	private RibbonMenuView rbmView;
	private ListView rbmListView,rbmListView2,rbmListViewEsp;
	private menuAdapter adapt,adaptEsp;
	private ListView menuList;
	
	AsyncHttpClient client = new AsyncHttpClient();
	JSONArray serverResponse = null;
	ProgressBar progressbar;
	Button reload_btn;
	Button back_btn;
	ImageView logo;
	Utils helper = new Utils();
	Activity activ;
	private ListView list;
	HomeCellAdapter mAdapter;	
	
	GridView gridview;
	
	List<Noticia> listado;
	List<Seccion> secciones;
	List<Seccion> seccionesEspecial;
	DbManager db;    
	/**
	 * Comma-separated story ids built while parsing, with a trailing comma; for example ids 12 and
	 * 15 give "12,15,". Only the phone tap handler passes it on.
	 */
	String noticiasIDS;
	/**
	 * Section id kept as text: getNoticias appends it to the request URL, and Integer.valueOf
	 * turns it back into a number for the category id and the database lookup.
	 */
	String secc;
	ProgressDialog progressdialog = null;
	/**
	 * Set once in onCreate; it decides whether the list (phone) or the grid (tablet) is found and
	 * bound, and the other view field stays null.
	 */
	boolean isTablet;
	
	Button menu_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Before Ice Cream Sandwich the phone layout is used without looking at the screen width.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			isTablet = false;
			setContentView(R.layout.activity_secciones);  
		}
		else
		{
			Configuration config = getResources().getConfiguration();
			// A smallest width below 600 dp, such as 360 dp, gives the phone layout; 600 dp or
			// more gives the tablet layout.
			if (config.smallestScreenWidthDp < 600 && config.smallestScreenWidthDp < 720) {
				isTablet = false;
				setContentView(R.layout.activity_secciones);  
			} else{
		        isTablet = true;
		        setContentView(R.layout.activity_secciones_tablet);
		     // back ventana 
		        back_btn = findViewById(R.id.button2);
				back_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(rbmView.isMenuShowing()){
							rbmView.hideMenu();
						}
						finish();
					}
				});
			}
		}  
		
		if(!isTablet)
		{ 
			// Phones are locked to portrait; tablets keep free rotation.
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		
		activ = this;
		db = new DbManager(this);    		
		
		
		nombreCat = findViewById(R.id.textView1);
		nombreCat.setTypeface(helper.getTimesBold(this));
		
		rbmView = findViewById(R.id.ribbonMenuView1);    
		rbmListView = findViewById(R.id.rbm_listview);
		rbmListView2 = findViewById(R.id.rbm_listview2);
		rbmListViewEsp = findViewById(R.id.rbm_listviewEsp);
		
		// The section menu rows come from this list, so a tap position on rbmListView indexes it
		// directly.
		secciones = db.getSecciones();
		//boton de menu en el action bar
		menu_btn = findViewById(R.id.button1);
		reload_btn = findViewById(R.id.button3);
		
		home_btn = findViewById(R.id.textViewHome);
		secc_btn = findViewById(R.id.textViewSecciones);
		// This is the same view id as rbmListView, so the sections button folds and unfolds the
		// list that the section tap handler serves.
		menuList = findViewById(R.id.rbm_listview);
		serv_btn = findViewById(R.id.textViewServicios);
		busq_btn = findViewById(R.id.textViewBuscar);
		clasif_btn = findViewById(R.id.textViewClasificados);
		esp_btn = findViewById(R.id.textViewEspeciales);
			
		// The specials button only folds or unfolds its sub-list inside the menu and does not
		// navigate.
		esp_btn.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {	
				if(rbmListViewEsp.getVisibility() == View.VISIBLE){
					rbmListViewEsp.setVisibility(View.GONE);
				}
				else
				{
					rbmListViewEsp.setVisibility(View.VISIBLE);
				}
			}
		});		
		
		clasif_btn.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {	
				if(rbmView.isMenuShowing()){
					rbmView.hideMenu();
				} 
				
				Intent servicios = new Intent(ActivitySecciones.this, ActivityServicios.class);
				startActivity(servicios); 
				// Finishing here means back from the services screen does not return to this
				// section.
				finish();
			}
		});
		
		serv_btn.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {	
				if(rbmListView2.getVisibility() == View.VISIBLE){
					rbmListView2.setVisibility(View.GONE);
				}else{
					rbmListView2.setVisibility(View.VISIBLE);
				}
			}
		});
		
		busq_btn.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {	
				if(rbmView.isMenuShowing()){
					rbmView.hideMenu();
				} 
				
				Intent home = new Intent(ActivitySecciones.this, ActivityBusqueda.class);
				// Unlike the other menu entries, search does not finish this activity, so back
				// from search returns here.
				startActivity(home);
			}
		});
		
		
		secc_btn.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {				
				if(menuList.getVisibility() == View.VISIBLE){
					menuList.setVisibility(View.GONE);
				}
				else{ menuList.setVisibility(View.VISIBLE); }
			}
		});
		
		menu_btn.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {				
				if(rbmView != null)
					rbmView.toggleMenu();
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
        
        reload_btn.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {	
				// Loads the section currently held in secc again.
				getNoticias();
			}
		});
                        
        adapt = new menuAdapter(this, secciones);
              
        seccionesEspecial = db.getSeccionesEspeciales();
        adaptEsp = new menuAdapter(this, seccionesEspecial);        
        
        if(rbmListView!=null){
        	rbmListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(rbmView.isMenuShowing()){
						rbmView.hideMenu();
					}
					// The adapter was built from secciones, so the tap position matches this list.
					// Setting secc before getNoticias makes the request fetch the chosen section.
					final Seccion sec = secciones.get(position);				
					secc = String.valueOf(sec.getId());
					nombreCat.setText(sec.getNombre());
					listado = new ArrayList<Noticia>();
								
					 getNoticias();	 	  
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
					// Same flow as the section list, but positions index the special sections.
					final Seccion sec = seccionesEspecial.get(position);				
					secc = String.valueOf(sec.getId());
					nombreCat.setText(sec.getNombre());
					listado = new ArrayList<Noticia>();

					getNoticias();
				}
			});
			rbmListViewEsp.setAdapter(adaptEsp);
		}
        
        //menu servicios
        final List<Seccion> serviciosList = helper.servicios();
        menuAdapter adapter = new menuAdapter(this, serviciosList); 
        
        if(rbmListView2!=null){
        	rbmListView2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(rbmView.isMenuShowing()){
						rbmView.hideMenu();
					}
					final Seccion sec = serviciosList.get(position);
					 	  
					Intent servicios = new Intent(ActivitySecciones.this,ActivityServicios.class);
					// Service ids 1 to 7 each map to a key for the services screen; for example id
					// 3 sends "funebres". Any other id sends only the name, with no "servicio"
					// extra.
					if(sec.getId() == 1)
					{	servicios.putExtra("servicio", "pronostico");	}
					else if(sec.getId()==2)
					{	servicios.putExtra("servicio", "cines");	}
					else if(sec.getId()==3)
					{	servicios.putExtra("servicio", "funebres");	}
					else if(sec.getId()==4)
					{	servicios.putExtra("servicio", "farmacias");	}
					else if(sec.getId()==5)
					{	servicios.putExtra("servicio", "transportes"); }
					else if(sec.getId()==6)
					{	servicios.putExtra("servicio", "horoscopo");	}
					else if(sec.getId()==7)
					{	servicios.putExtra("servicio", "datosutiles");	}
					servicios.putExtra("nombre", sec.getNombre());
					startActivity(servicios);
					finish();	 
        
				}
			});
        	rbmListView2.setAdapter(adapter);
        }
        
        listado = new ArrayList<Noticia>();        
        mAdapter = new HomeCellAdapter(listado);

        if(isTablet)
        {
        	gridview = findViewById(R.id.gridview);
    		if(gridview!=null){			
    			gridview.setOnItemClickListener(new OnItemClickListener() {
    				@Override
    				public void onItemClick(AdapterView<?> parent, View view,
    						int position, long id) {			
    					// al tocar cada una de las celdas obtengo la noticia seleccionada			
    					final Noticia not = listado.get(position);
    					
    					// intent para abrir los detalle
    					Intent detalle = new Intent(ActivitySecciones.this,ActivityDetalle.class);
    					detalle.putExtra("id", not.getId());
    					startActivity(detalle);
    				}
    			});
    		}
        }
        else
        { 
        	list = findViewById(R.id.listView1);
			
			if(list!=null){			
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {			
						// al tocar cada una de las celdas obtengo la noticia seleccionada			
						final Noticia not = listado.get(position);
						
						// intent para abrir los detalle
						Intent detalle = new Intent(ActivitySecciones.this,ActivityDetalle.class);
						detalle.putExtra("id", not.getId());
						// The detail screen also gets every id of the current section as the
						// comma-separated string.
						detalle.putExtra("noticiasIDS",noticiasIDS);
						startActivity(detalle);
					}
				});
			}
        }		
	}
	
	/**
	 * Reads the section id (0 if the extra is absent) and name from the launching Intent. Because
	 * onResume calls this, returning from another screen shows the Intent's section again, not one
	 * picked from the menu since.
	 */
	public void loadNoticias(){
   	 Intent  intent = getIntent();
        String nombreSeccion = intent.getStringExtra("nombre");
        int seccionID = intent.getIntExtra("id", 0);
        secc = String.valueOf(seccionID);
        nombreCat.setText(nombreSeccion);
        Log.i("la seccion",secc+nombreSeccion);
        
       getNoticias();
	}
	
	/**
	 * A first back press only closes an open ribbon menu; the next one leaves the activity.
	 */
	@Override
	public void onBackPressed() {		
		//cierro los menu
		if(rbmView.isMenuShowing()){
			rbmView.hideMenu();
		}
		else
		{	// Default back functionality
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadNoticias();
	}
	 
    /**
     * Both fields are reset before each request so ids and stories of an earlier load do not carry
     * over.
     */
    private void getNoticias() {	
    	
    	listado = new ArrayList<Noticia>();
    	noticiasIDS = "";
    	 
		// The basic authentication header is set on the shared client before each request.
		client.setBasicAuth("admin", "YOUR_PASSWORD"); 
    	// The URL is Utils.secciones with the section id appended; section 5 appends "5".
    	client.get(Utils.secciones+secc, new JsonHttpResponseHandler() {	    		
	    	@Override
	    	public void onSuccess(JSONObject json) {
	    		Log.i("RESPUESTA",json.toString());
	    		try {
	    			// Any value other than "false" counts as success. A response with no "success"
	    			// key throws JSONException and is handled as a failed request.
	    			if(!json.getString("success").equals("false")){
	    				 JSONArray jsonArray = json.getJSONArray("noticias");
		    			 listado.clear();
		    			 
		    		 	for (int x=0; x<jsonArray.length(); x++) {
		    		 			JSONObject objnot = jsonArray.getJSONObject(x);
		    		 			// creo noticia y guardo
		    		 			Noticia not = new Noticia();
		    		 			not.setId(objnot.getInt("id"));
		    		 			// guardo todos los idnoticias en un string 
		    		 			noticiasIDS= noticiasIDS+objnot.getString("id")+",";
		    		 			not.setCategoria(objnot.getString("volanta"));
		    		 			not.setTitulo(objnot.getString("titulo"));
		    		 			not.setFecha(objnot.getString("fecha"));
		    		 			not.setUrl(objnot.getString("url"));
		    		 			not.setBajada(objnot.getString("bajada"));
		    		 			// The story is saved under the requested section id, which is what
		    		 			// getNotSecciones later looks up when a request fails.
		    		 			not.setCatID(Integer.valueOf(secc));
		    		 	
			    		 		// Stories without an image keep an empty string, which the
			    		 		// adapters test to choose between image and text-only cells.
			    		 		if(!objnot.getString("img").equals("")){
			    		 			not.setImg(objnot.getString("img"));
			    		 		}	
			    		 		else
			    		 		{		not.setImg("");		 		}				    		 			
			    		 		
			    		 		// The full text is left empty for stories loaded from this list.
			    		 		not.setTexto("");	
			    		 		
			    		 		// Saving data in DB
			    				not.setHome(0);
			    				
			    				db.addNoticia(not);
			    				listado.add(not);			    				
		    		 		}
		    		 	// Phones bind the list with HomeCellAdapter and tablets the grid with
		    		 	// HomeCellTabletAdapter; calling the other view would hit a null field.
		    		 	if(isTablet == false)
		    		 	{
			    		 	mAdapter = new HomeCellAdapter(listado);
			    		 	list.setAdapter(mAdapter);
		    		 	}
		    		 	else
		    		 	{
		    		 		gridview.setAdapter(new HomeCellTabletAdapter(listado));
		    		 	}
	    			}else{
	    				helper.messageShow(ActivitySecciones.this, "No se encontraron noticias.");
	    				// The stories of the section shown before go too: the rows shown are the
	    				// ones of listado.
	    				if(isTablet == false)
		    		 	{
			    		 	mAdapter = new HomeCellAdapter(listado);
			    		 	list.setAdapter(mAdapter);
		    		 	}
		    		 	else
		    		 	{
		    		 		gridview.setAdapter(new HomeCellTabletAdapter(listado));
		    		 	}
		 		    }
				} catch (JSONException e) {                        
					// If parsing stops partway, the items before the failure are already saved in
					// the database, and the section is shown from it as on a failed request.
					e.printStackTrace();
					// Falls back to the same path as a network failure, with an empty response
					// text.
					onFailure(e, "");
				}
	    	}		    
	    	
	    	@Override
	    	public void onStart() {
	    		// Initiated when http request starts
	    		progressdialog = ProgressDialog.show(ActivitySecciones.this,"", "Cargando Noticias", true);
	    		progressdialog.setCancelable(false);
	    	}
	    	
	    	@Override
	    	public void onFailure(Throwable e, String response) {
	    		// On error show the news stored in the local database
		 		listado.clear();		 		
		 		// listado is replaced by the stored stories of this section, so the tap handlers
		 		// then index this list.
		 		listado = db.getNotSecciones(Integer.valueOf(secc));
		 		
		 		if(isTablet == false)
			 	{
			 		mAdapter = new HomeCellAdapter(listado);		 		 
			 		list.setAdapter(mAdapter);
			 	}
			 	else
			 	{
			 		 gridview.setAdapter(new HomeCellTabletAdapter(listado));			 		 
			 	}
        	}
	    	
	    	@Override
	    	public void onFinish() {
	    		// Hiding
	    		if(progressdialog.isShowing()){
	    			progressdialog.dismiss();
	    		}
	    	}
    	});
    }
    	
	/**
	 * Wraps each story in a Row object chosen by whether it has an image; getView hands the row
	 * the recycled view to fill. Both connection branches build the same rows.
	 */
	public class HomeCellAdapter extends BaseAdapter
    {
        final List<Row> rows=new ArrayList<Row>();
        
        HomeCellAdapter(List<Noticia> noticia)
        {
        	for(int x=0; x<noticia.size(); x++)
        	{
        		Noticia not = noticia.get(x);
        		// check if you have conection
	    		if(helper.isConnectingToInternet(getApplicationContext())){			
    		
		    		if(!not.getImg().equals("")){
		    			rows.add(new RowImage(LayoutInflater.from(ActivitySecciones.this),not,activ));
		    		}
		    		else
		    		{
		    			rows.add(new RowNoImage(LayoutInflater.from(ActivitySecciones.this),not,activ));
		    		}
		
				}else{
					if(!not.getImg().equals("")){
		    			rows.add(new RowImage(LayoutInflater.from(ActivitySecciones.this),not,activ));
		    		}
		    		else
		    		{
		    			rows.add(new RowNoImage(LayoutInflater.from(ActivitySecciones.this),not,activ));
		    		} 
					
				}
        	}
            
        }
        
        @Override
        public int getViewTypeCount()
        {
            // The count comes from the RowType enum and each row reports its own type, so the
            // ListView only passes a recycled view of the same type to getView.
            return RowType.values().length;
        }
        
        @Override
        public int getItemViewType(int position)
        {
            return rows.get(position).getViewType();
        }	
	        
        @Override
        public int getCount()
        {
            return rows.size();
        }
        
        @Override
        public Object getItem(int position)
        {
        	// Returns the position, not the story; tap handlers read stories from listado instead.
        	return position;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
           
            return rows.get(position).getView(convertView);
        }
    	
    }
	
	/**
	 * Grid cells for tablets. Without a connection every story gets the no-image cell, even when
	 * it has an image address.
	 */
	public class HomeCellTabletAdapter extends BaseAdapter
    {
        final List<Row> rows=new ArrayList<Row>();
        
        HomeCellTabletAdapter(List<Noticia> noticia)
        {
        	for(int x=0; x<noticia.size(); x++)
        	{
        		Noticia not = noticia.get(x);
        		// check if you have conection
	    		if(helper.isConnectingToInternet(getApplicationContext()))
	    		{			
		    		if(!not.getImg().equals(""))
		    		{
		    			rows.add(new RowSeccionesImage(LayoutInflater.from(ActivitySecciones.this),not, activ));
		    		}
		    		else
		    		{
		    			rows.add(new RowSeccionesNoImage(LayoutInflater.from(ActivitySecciones.this),not,activ));
		    		}
				}
				else
				{
	    			rows.add(new RowSeccionesNoImage(LayoutInflater.from(ActivitySecciones.this),not,activ));
				}
        	}            
        }
        
        @Override
        public int getViewTypeCount()
        {
            return RowType.values().length;
        }
        
        @Override
        public int getItemViewType(int position)
        {
            return rows.get(position).getViewType();
        }	
	        
        @Override
        public int getCount()
        {
            return rows.size();
        }
        
        @Override
        public Object getItem(int position)
        {
        	return position;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
           	            
            return rows.get(position).getView(convertView);
        }
    	
    }
			
	@Override
	public void onDestroy(){
		super.onDestroy();
		client = null;
		// The dialog is cancelled only if a request is still running, so it is not left on screen
		// after the activity is gone.
		if(progressdialog != null && progressdialog.isShowing()){
			progressdialog.cancel();
		}
	}
}
