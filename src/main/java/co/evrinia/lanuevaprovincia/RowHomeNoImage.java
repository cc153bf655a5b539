/*
 * Builds a home-screen tablet row for a Noticia without an image. It binds the title in the
 * ActaExtraBold face and the date. The view type is RowTypeHome.SIN_IMAGEN's ordinal, 1.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class RowHomeNoImage implements Row {

	MemoryCache memoryCache = new MemoryCache();
	Activity act;
	private final Noticia noticia;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	public RowHomeNoImage(final LayoutInflater inflater, final Noticia noticia, Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}


	/**
	 * Only a null view triggers inflation. A recycled view must already carry this class's
	 * ViewHolder in its tag, or the cast below throws.
	 */
	@Override
	public View getView(View view) {
		ViewHolder holder;
		if(null == view) {
			view = inflater.inflate(R.layout.cell_home_tablet_noimage, null);
			// textView2 becomes the title and textView3 the date, following the holder's argument
			// order.
			final ViewHolder vh = new ViewHolder(view.findViewById(R.id.textView2), view.findViewById(R.id.textView3));
			view.setTag(vh);
		}

		holder = (ViewHolder) view.getTag();
		holder.noticiaTitulo.setText(noticia.getTitulo());
		holder.noticiaFecha.setText(noticia.getFecha());
		Utils u= new Utils();
		holder.noticiaTitulo.setTypeface(u.getActaExtraBold(act.getApplicationContext()));
		
		return view;
	}

	@Override
	public int getViewType() {
		return RowTypeHome.SIN_IMAGEN.ordinal();
	}

	private static class ViewHolder {

		final TextView noticiaTitulo;
		final TextView noticiaFecha;

		private ViewHolder(final TextView titulo, final TextView fecha) {
			super();
			this.noticiaTitulo = titulo;
			this.noticiaFecha = fecha;
		}
	}
	
}
