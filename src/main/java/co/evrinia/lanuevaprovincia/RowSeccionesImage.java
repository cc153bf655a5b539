/*
 * Builds a tablet section row for a Noticia with an image, showing its category, title, date and
 * picture. getView inflates cell_secciones_tablet, fills the texts through a holder, then passes
 * the picture to the ImageLoader. A copy under external storage's lnp folder is preferred, with
 * the getImg value as the fallback. The view type is RowTypeSeccionesTablet.CON_SEC_IMAGEN_ROW's
 * ordinal, 0.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class RowSeccionesImage implements Row {

	MemoryCache memoryCache = new MemoryCache();
	Activity act;
	private final Noticia noticia;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	public RowSeccionesImage(final LayoutInflater inflater, final Noticia noticia,  Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	/**
	 * Inflates a fresh cell on every call; any view passed in is discarded.
	 */
	@Override
	public View getView(View view) {
		ViewHolder holder;
		view = inflater.inflate(R.layout.cell_secciones_tablet, null);
		// By argument order, imageView1 is the image, textView2 the category, textView3 the title
		// and textView1 the date.
		final ViewHolder vh = new ViewHolder(view.findViewById(R.id.imageView1), view.findViewById(R.id.textView2), view.findViewById(R.id.textView3),  view.findViewById(R.id.textView1));
		view.setTag(vh);

		holder = (ViewHolder) view.getTag();
		holder.noticiaTitulo.setText(noticia.getTitulo());
		holder.noticiaCateg.setText(noticia.getCategoria());
		holder.noticiaFecha.setText(noticia.getFecha());

		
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
		return RowTypeSeccionesTablet.CON_SEC_IMAGEN_ROW.ordinal();
	}

	private static class ViewHolder {
		final ImageView noticiaImagen;
		final TextView noticiaCateg;
		final TextView noticiaTitulo;
		final TextView noticiaFecha;

		private ViewHolder(final ImageView imagen, final TextView cate, final TextView titulo, final TextView fecha) {
			super();
			this.noticiaImagen = imagen;
			this.noticiaCateg = cate;
			this.noticiaTitulo = titulo;
			this.noticiaFecha = fecha;
		}
	}
	
}
