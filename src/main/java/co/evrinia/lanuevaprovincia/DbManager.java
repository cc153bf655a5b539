/*
 * Keeps a local SQLite copy of stories, sections and related image and video tables, built by
 * onCreate and dropped and rebuilt by onUpgrade. The add methods insert a row only when its id is
 * not stored yet, with addSeccion falling back to updateSeccion. The get methods run fixed queries
 * and map each cursor row into Noticia or Seccion objects by column position. Every public method
 * that opens the database also closes it before returning, so callers never hold a handle; the two
 * exists checks instead use the handle their caller passes.
 */
package co.evrinia.lanuevaprovincia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DbManager extends SQLiteOpenHelper{

	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops all four tables
	 * and every cached row with them.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "lanueva";
	
	/**
	 * The getters read columns by index, so what counts is the order these names take in the
	 * CREATE TABLE of onCreate, not the order they are declared here.
	 */
	private static final String KEY_NOT_ID = "id_not";
	private static final String KEY_NOT_TITULO = "titulo_not";
	private static final String KEY_NOT_TEXTO = "texto_not";
	private static final String KEY_NOT_CATEGORIA = "categ_not";
	private static final String KEY_NOT_URL = "url_not";
	private static final String KEY_NOT_IMG = "img_not";
	private static final String KEY_NOT_BAJ = "bajada_not";
	private static final String KEY_NOT_CID = "catid_not";
	private static final String KEY_NOT_HOM = "home_not";
	private static final String KEY_NOT_DEST = "destacada_not";
	
	private static final String KEY_NOT_FECHA = "fecha_not";
	
	private static final String TABLE_NOTICIAS = "noticias";
	
	private static final String TABLE_IMAGENES = "imagenes";
	
	private static final String KEY_IMA_ID = "id_ima";
	private static final String KEY_IMA_URL = "url_ima";
	private static final String KEY_IMA_EPIGRAFE = "epigrafe_ima";
	private static final String KEY_IMA_NOT_ID = "idnot_ima";
	
	private static final String TABLE_VIDEOS = "videos";
	
	private static final String KEY_VID_ID = "id_vid";
	private static final String KEY_VID_URL = "url_vid";
	private static final String KEY_VID_TIPO = "tipo_vid";
	private static final String KEY_VID_NOT_ID = "idnot_vid";
	
	
	private static final String TABLE_SECCIONES = "secciones";
	
	private static final String KEY_SEC_ID = "id_sec";
	private static final String KEY_SEC_NOMBRE = "nombre_sec";
	private static final String KEY_SEC_ESPECIAL = "especial_sec";
	
	public DbManager(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// This order fixes the cursor indexes used by the getters: 0 id, 1 titulo, 2 texto, 3
		// categoria, 4 url, 5 img, 6 bajada, 7 catid, 8 home, 9 fecha, 10 destacada. Inserting a
		// column in the middle would shift every index after it.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NOTICIAS + "("
	                + KEY_NOT_ID + " INTEGER PRIMARY KEY,"
	                + KEY_NOT_TITULO + " TEXT,"
	                + KEY_NOT_TEXTO + " LONGTEXT,"
	                + KEY_NOT_CATEGORIA + " TEXT,"
	                + KEY_NOT_URL + " TEXT,"
	                + KEY_NOT_IMG + " TEXT,"
	                + KEY_NOT_BAJ + " TEXT,"
	                + KEY_NOT_CID + " INTEGER,"
	                + KEY_NOT_HOM + " INTEGER,"
	                + KEY_NOT_FECHA + " TEXT, "
	                + KEY_NOT_DEST + " INTEGER )";
		
		
		db.execSQL(CREATE_TABLE);
		
		
		
		
		
		// Images and videos point to their story through idnot_ima and idnot_vid, which carry no
		// foreign-key constraint, so deleting a story leaves their rows in place.
		String CREATE_TABLE_IMAGENES = "CREATE TABLE " + TABLE_IMAGENES + "("
                + KEY_IMA_ID + " INTEGER PRIMARY KEY,"
                + KEY_IMA_URL + " TEXT,"
                + KEY_IMA_EPIGRAFE + " TEXT,"
                + KEY_IMA_NOT_ID + " INTEGER)";

	
	db.execSQL(CREATE_TABLE_IMAGENES);
	
	
	String CREATE_TABLE_VIDEOS = "CREATE TABLE " + TABLE_VIDEOS + "("
            + KEY_VID_ID + " INTEGER PRIMARY KEY,"
            + KEY_VID_URL + " TEXT,"
            + KEY_VID_TIPO + " TEXT,"
            + KEY_VID_NOT_ID+ " INTEGER)";


db.execSQL(CREATE_TABLE_VIDEOS);
	
	



// especial_sec splits sections: getSecciones returns the rows where it is 0, and
// getSeccionesEspeciales returns the rows where it is 1.
String CREATE_TABLE_SECCIONES = "CREATE TABLE " + TABLE_SECCIONES + "("
        + KEY_SEC_ID + " INTEGER PRIMARY KEY,"
        + KEY_SEC_NOMBRE + " TEXT,"
        + KEY_SEC_ESPECIAL + " INTEGER)";


db.execSQL(CREATE_TABLE_SECCIONES);
	
	}

	 // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTICIAS);
        // oldVersion and newVersion are not read, so any version change ends in the same empty
        // schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGENES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEOS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SECCIONES);
 
        // Create tables again
        onCreate(db);
    }
    
    
    /**
     * Stores a story unless a row with the same id already exists; an existing row is left as it
     * was, so changed fields must go through updateNoticia.
     */
    public void addNoticia(Noticia not){
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	
    	values.put(KEY_NOT_ID,not.getId());
    	values.put(KEY_NOT_TITULO,not.getTitulo());
    	values.put(KEY_NOT_TEXTO,not.getTexto());
    	values.put(KEY_NOT_CATEGORIA,not.getCategoria());
    	values.put(KEY_NOT_FECHA,not.getFecha());
    	values.put(KEY_NOT_URL,not.getUrl());
    	values.put(KEY_NOT_IMG,not.getImg());
    	values.put(KEY_NOT_BAJ,not.getBajada());
    	values.put(KEY_NOT_CID,not.getCatID());
    	values.put(KEY_NOT_HOM,not.getHome());
    	values.put(KEY_NOT_DEST,not.getDestacada());
    	
        	// isNotExists is true when the id is already in noticias, so the negation means only
        	// new ids are inserted.
        	if(!isNotExists(db,String.valueOf(not.getId()))){
        		 db.insert(TABLE_NOTICIAS, null, values);
        	     db.close(); // Closing database connection
        	}else{
        		
        		db.close(); 
        		
        	}
    }
    
    
    
    /**
     * Inserts a section, or, when its id is already stored, rewrites its name and especial flag
     * through updateSeccion.
     */
    public void addSeccion(Seccion sec){
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	
    	values.put(KEY_SEC_ID,sec.getId());
    	values.put(KEY_SEC_NOMBRE, sec.getNombre());
    	values.put(KEY_SEC_ESPECIAL,sec.getEspecial());
    	
        	if(!isSecExists(db,String.valueOf(sec.getId()))){
        		 db.insert(TABLE_SECCIONES, null, values);
        	     db.close(); // Closing database connection
        	}else{
        		
        		updateSeccion(sec);
        		db.close(); 
        		
        	}
    }
    
    /**
     * Runs SELECT 1 on the given handle and reports whether any row matched; the handle stays open
     * for the caller to use and close.
     */
    public boolean isSecExists(SQLiteDatabase db,String id){
    	  Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE_SECCIONES + " WHERE " + KEY_SEC_ID + " = ?", new String[] { String.valueOf(id) });
    	boolean exists = (cursor.getCount() > 0);
    	cursor.close();
    	return exists; 
    }
    
    /**
     * Same check as isSecExists, run against id_not in noticias; true means the story is already
     * stored.
     */
    public boolean isNotExists(SQLiteDatabase db,String id){
  	  Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE_NOTICIAS + " WHERE " + KEY_NOT_ID + " = ?", new String[] { String.valueOf(id) });
  	boolean exists = (cursor.getCount() > 0);
  	cursor.close();
  	return exists; 
  }
    
    
    /**
     * Rewrites every field of the row with this story's id except the id itself and img_not, which
     * keeps its old value. Returns the number of rows changed, which is 0 when the id is not
     * stored.
     */
    public int updateNoticia(Noticia not) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
       
        		values.put(KEY_NOT_TITULO,not.getTitulo());
        	    values.put(KEY_NOT_TEXTO,not.getTexto());
        	    values.put(KEY_NOT_CATEGORIA,not.getCategoria());
        	    values.put(KEY_NOT_FECHA,not.getFecha());
        	    values.put(KEY_NOT_URL,not.getUrl());
        	    
        	    values.put(KEY_NOT_BAJ,not.getBajada());
        	    values.put(KEY_NOT_CID,not.getCatID());
        	    values.put(KEY_NOT_HOM,not.getHome());
        	    values.put(KEY_NOT_DEST,not.getDestacada());
 
        // updating row
        int filas = db.update(TABLE_NOTICIAS, values, KEY_NOT_ID + " =? ",
                new String[] { String.valueOf(not.getId()) });
        
        db.close();
        return filas;
    }
    
    /**
     * Returns the number of rows changed; the id is written back with its own value, so the key
     * does not move.
     */
    public int updateSeccion(Seccion sec) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
       
        		values.put(KEY_SEC_ID,sec.getId());
        	    values.put(KEY_SEC_NOMBRE,sec.getNombre());
        	    values.put(KEY_SEC_ESPECIAL,sec.getEspecial());
        
 
        // updating row
        int filas = db.update(TABLE_SECCIONES, values, KEY_SEC_ID + " = ?",
                new String[] { String.valueOf(sec.getId()) });
        
        db.close();
        return filas;
    }
    
    
    
    /**
     * Removes the row whose id_not equals id; an id with no match deletes nothing.
     */
    public void deleteNoticia(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTICIAS, KEY_NOT_ID + "= ?", new String[] { String.valueOf(id) });
        db.close();
    }
    
    
    public void deleteSeccion(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SECCIONES, KEY_SEC_ID + "= ?", new String[] { String.valueOf(id) });
        db.close();
    }
    
    
    
    
    /**
     * Returns at most one story in a list, empty when the id is absent. Only id, category, title
     * and date are filled, from columns 0, 3, 1 and 9.
     */
    public List<Noticia> getNoticia(int id) {
        List<Noticia> listado = new ArrayList<Noticia>();
        String selectQuery = "SELECT * FROM " + TABLE_NOTICIAS + " WHERE "+KEY_NOT_ID+" = "+id + " LIMIT 1";
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
        	
            do {
                Noticia not = new Noticia();
                not.setId(cursor.getInt(0));
                not.setCategoria(cursor.getString(3).toString());
                not.setTitulo(cursor.getString(1).toString());
                not.setFecha(cursor.getString(9).toString());
                listado.add(not);
                
                
                
             
                
               
            } while (cursor.moveToNext());
        }	
        cursor.close();
        db.close();
        return listado;
    }
    
    /**
     * Builds each section from column 1 (name) and column 0 (id), with especial set to 0 to match
     * the WHERE filter.
     */
    public List<Seccion> getSecciones() {
        List<Seccion> listado = new ArrayList<Seccion>();
        String selectQuery = "SELECT * FROM " + TABLE_SECCIONES+" WHERE "+KEY_SEC_ESPECIAL+" = 0" ;
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
        	 
            do {
                Seccion sec = new Seccion(cursor.getString(1).toString(),cursor.getInt(0),0);
                
                listado.add(sec);
                
               
            } while (cursor.moveToNext());
        }	
        cursor.close();
        db.close();
        return listado;
    }
    
    /**
     * Reads every section and keeps those whose column 2, especial_sec, is 1, filtering in Java
     * rather than in SQL. A row holding 2 or any other value appears in neither this list nor
     * getSecciones.
     */
    public List<Seccion> getSeccionesEspeciales() {
        List<Seccion> listado = new ArrayList<Seccion>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_SECCIONES;
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows, keeping only the special sections
        if (cursor.moveToFirst()) {
        	 
            do {
            	 if(cursor.getInt(2) == 1){
            		 
                     Seccion sec = new Seccion(cursor.getString(1).toString(),cursor.getInt(0),1);
                     
                     listado.add(sec);
                     
            	 }
                
               
            } while (cursor.moveToNext());
        }	
        cursor.close();
        db.close();
        return listado;
    }
    
    
    /**
     * Returns up to 100 stories in no defined order. Texto and bajada are left unset, and
     * destacada is forced to 0 whatever the stored flag.
     */
    public List<Noticia> getNoticias() {
        List<Noticia> listado = new ArrayList<Noticia>();
        String selectQuery = "SELECT * FROM " + TABLE_NOTICIAS + " LIMIT 100";
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
           
            do {
            	 Noticia not = new Noticia();
            	 		not.setId(cursor.getInt(0));
            		 	not.setCategoria(cursor.getString(3).toString());
                		not.setFecha(cursor.getString(9).toString());
                		not.setTitulo(cursor.getString(1).toString());
                		not.setUrl(cursor.getString(4).toString());
                		not.setImg(cursor.getString(5).toString());
                		not.setDestacada(0);
                		listado.add(not);
              
               
            } while (cursor.moveToNext());
        }	
        cursor.close();
        db.close();
        return listado;
    }
    
    /**
     * Returns a Noticia even when no story is marked destacada; in that case it is the blank
     * object from new Noticia() with no field set. With LIMIT 1 the loop runs at most once.
     */
    public Noticia getNoticiaDestacada() {
        Noticia not = new Noticia();
        String selectQuery = "SELECT * FROM " + TABLE_NOTICIAS + " WHERE destacada_not = 1 LIMIT 1";
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) {
           
            do {
            	 
            	 			not.setId(cursor.getInt(0));
            		 		not.setCategoria(cursor.getString(3).toString());
            		 		not.setFecha(cursor.getString(9).toString());
            		 		not.setTitulo(cursor.getString(1).toString());
                    		not.setUrl(cursor.getString(4).toString());
                    		not.setBajada(cursor.getString(6).toString());
                			not.setTexto(cursor.getString(2).toString());
                    		not.setImg(cursor.getString(5).toString());
                    		
                    		not.setDestacada(1);
              
               
            } while (cursor.moveToNext());
        }	
        cursor.close();
        db.close();
        return not;
    }
    
    /**
     * Uses the same mapping as getNoticiaDestacada but does not set the destacada flag. An unknown
     * id yields a blank Noticia rather than null.
     */
    public Noticia getNoticiaDetalle(int id) {
        Noticia not = new Noticia();
        String selectQuery = "SELECT * FROM " + TABLE_NOTICIAS + " WHERE id_not = "+id+" LIMIT 1";
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) {
           
            do {
            	 
            	 			not.setId(cursor.getInt(0));
            		 		not.setCategoria(cursor.getString(3).toString());
            		 		not.setFecha(cursor.getString(9).toString());
            		 		not.setTitulo(cursor.getString(1).toString());
                    		not.setUrl(cursor.getString(4).toString());
                    		not.setBajada(cursor.getString(6).toString());
                			not.setTexto(cursor.getString(2).toString());
                    		not.setImg(cursor.getString(5).toString());
                   
              
               
            } while (cursor.moveToNext());
        }	
        cursor.close();
        db.close();
        return not;
    }
    
    /**
     * Returns the stories of one section by catid_not, newest id first and capped at 20; for
     * example, ids 5, 9 and 12 come back as 12, 9, 5. Texto and bajada are loaded here, unlike in
     * getHome.
     */
    public List<Noticia> getNotSecciones(int id) {
        List<Noticia> listado = new ArrayList<Noticia>();
        String selectQuery = "SELECT * FROM " + TABLE_NOTICIAS + " WHERE catid_not = "+ id +" ORDER BY id_not DESC LIMIT 20";
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
           
            do {
            	 Noticia not = new Noticia();
            	 not.setId(cursor.getInt(0));
        		 not.setCategoria(cursor.getString(3).toString());
        		 not.setFecha(cursor.getString(9).toString());
        		 not.setTitulo(cursor.getString(1).toString());
        		 not.setUrl(cursor.getString(4).toString());
        		 not.setImg(cursor.getString(5).toString());
        		 not.setBajada(cursor.getString(6).toString());
    			 not.setTexto(cursor.getString(2).toString());
        		 listado.add(not);
              
               
            } while (cursor.moveToNext());
        }	
        cursor.close();
        db.close();
        return listado;
    }
    
   
    
    /**
     * Returns the stories with home_not = 1, newest id first and capped at 40, with only id,
     * category, date, title, url and image set.
     */
    public List<Noticia> getHome() {
        List<Noticia> listado = new ArrayList<Noticia>();
        String selectQuery = "SELECT * FROM " + TABLE_NOTICIAS + " WHERE home_not = 1 ORDER BY id_not DESC LIMIT 40";
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
           
            do {
            	 Noticia not = new Noticia();
            	 		not.setId(cursor.getInt(0));
            		 	not.setCategoria(cursor.getString(3).toString());
                		not.setFecha(cursor.getString(9).toString());
                		not.setTitulo(cursor.getString(1).toString());
                		not.setUrl(cursor.getString(4).toString());
                		not.setImg(cursor.getString(5).toString());
                		listado.add(not);
              
               
            } while (cursor.moveToNext());
        }	
        cursor.close();
        db.close();
        return listado;
    }
    
/**
 * Collects column 0 of every noticias row, which onCreate defines as id_not, with no limit and
 * no ordering.
 */
public List<String> getIds() {
        List<String> queue = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NOTICIAS;
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
           
            do {
            	// getString on the INTEGER id column yields its decimal text, so 42 becomes "42",
            	// the string form that deleteNoticia takes.
            	queue.add(cursor.getString(0).toString());
              
            } while (cursor.moveToNext());
        }	
        cursor.close();
        db.close();
        return queue;
    }
}
