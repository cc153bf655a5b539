/*
 * Builds a home-screen tablet row for a Noticia with an image. It shows the date, the title in the
 * ActaExtraBold face, and the picture. getView inflates the cell, fills a holder, and writes the
 * texts. It then hands the picture to the ImageLoader, preferring a copy on external storage over
 * the raw getImg value. The view type is RowTypeHome.CON_IMAGEN_ROW's ordinal, 0.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class RowHomeImage implements Row {

	MemoryCache memoryCache = new MemoryCache();
	Activity act;
	private final Noticia noticia;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	public RowHomeImage(final LayoutInflater inflater, final Noticia noticia,  Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	/**
	 * Inflates a new cell on every call, so any view passed in is discarded and the holder is
	 * rebuilt each time.
	 */
	@Override
	public View getView(View view) {

		Log.i("estoy aca",noticia.getImg().toString());
		view = inflater.inflate(R.layout.cell_home_tablet, null);

		ViewHolder holder;
		// By the holder's argument order, imageView1 is the image, textView2 the title and
		// textView3 the date.
		final ViewHolder vh = new ViewHolder(view.findViewById(R.id.imageView1), view.findViewById(R.id.textView2), view.findViewById(R.id.textView3));
		view.setTag(vh);
	
		holder = (ViewHolder) view.getTag();
		holder.noticiaFecha.setText(noticia.getFecha());
		holder.noticiaTitulo.setText(noticia.getTitulo());
		Utils u= new Utils();
		holder.noticiaTitulo.setTypeface(u.getActaExtraBold(act.getApplicationContext()));

		
		  if(!noticia.getImg().equals(""))
		  {
			  	File imgFile = new  File(Environment.getExternalStorageDirectory()+File.separator+"lnp"+File.separator+noticia.getImg());
				if(imgFile.exists()){
				    String imageUri = "file://" + imgFile.getAbsolutePath();
				    imageLoader.DisplayImageNoFull(imageUri, holder.noticiaImagen,act);
				}else{
					imageLoader.DisplayImageNoFull(noticia.getImg(), holder.noticiaImagen,act);
				}
		  }
    
		return view;
	}

	@Override
	public int getViewType() {
		return RowTypeHome.CON_IMAGEN_ROW.ordinal();
	}

	private static class ViewHolder {
		final ImageView noticiaImagen;
		final TextView noticiaTitulo;
		final TextView noticiaFecha;

		private ViewHolder(final ImageView imagen, final TextView titulo, final TextView fecha) {
			super();
			this.noticiaImagen = imagen;
			this.noticiaTitulo = titulo;
			this.noticiaFecha = fecha;
		}
	}
	
}
