/*
 * Builds a list cell for one story: the title in the Acta extra-bold face, the date, and the
 * story's picture scaled down to cell size, which ImageLoader loads in the background.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A story with a picture in the tablet detail's "además" list: picture, title and date.
 */
public class RowAdemasImage implements Row {

	MemoryCache memoryCache = new MemoryCache();
	Activity act;
	private final Noticia noticia;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	public RowAdemasImage(final LayoutInflater inflater, final Noticia noticia,  Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	/**
	 * Always inflates a new cell_ademas view and ignores the recycled one.
	 */
	@Override
	public View getView(View view) {
		// The passed view is overwritten, so every call inflates a fresh cell.
		view = inflater.inflate(R.layout.cell_ademas, null);

		// imageView1 holds the picture, textView2 the title and textView3 the date.
		final ViewHolder vh = new ViewHolder(view.findViewById(R.id.imageView1), view.findViewById(R.id.textView2), view.findViewById(R.id.textView3));
		view.setTag(vh);

		ViewHolder holder;
		
		holder = (ViewHolder) view.getTag();
		holder.noticiaTitulo.setText(noticia.getTitulo());
		holder.noticiaFecha.setText(noticia.getFecha());
		Utils u= new Utils();
		// A new Typeface is created from the asset on every call.
		holder.noticiaTitulo.setTypeface(u.getActaExtraBold(act.getApplicationContext()));

		  // With no image name, the layout's own image stays.
		  if(!noticia.getImg().equals(""))
		  {
			  imageLoader.DisplayImageNoFull(noticia.getImg(), holder.noticiaImagen,act);
		  }
    
		return view;
	}

	@Override
	public int getViewType() {
		// Reports CON_IMAGEN_ROW, which differs from the no-image row's SIN_IMAGEN, so the two
		// layouts carry different type numbers.
		return RowTypeAdemas.CON_IMAGEN_ROW.ordinal();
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
