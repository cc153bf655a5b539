/*
 * Builds a tablet section row for a Noticia without an image, binding its title, category and date
 * into cell_secciones_nopic_tablet. The holder is stored in the view's tag. The view type is
 * RowTypeSeccionesTablet.SIN_SEC_IMAGEN's ordinal, 1.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class RowSeccionesNoImage implements Row {

	MemoryCache memoryCache = new MemoryCache();
	Activity act;
	private final Noticia noticia;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	public RowSeccionesNoImage(final LayoutInflater inflater, final Noticia noticia, Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}


	/**
	 * Inflates only when no view is passed. A recycled view must already hold this class's
	 * ViewHolder in its tag, or the cast throws.
	 */
	@Override
	public View getView(View view) {
		ViewHolder holder;
		if(null == view) {
			view = inflater.inflate(R.layout.cell_secciones_nopic_tablet, null);
			// By argument order, textView2 is the category, textView3 the title and textView1 the
			// date.
			final ViewHolder vh = new ViewHolder(view.findViewById(R.id.textView2), view.findViewById(R.id.textView3),  view.findViewById(R.id.textView1));
			view.setTag(vh);
		}

		holder = (ViewHolder) view.getTag();
		holder.noticiaTitulo.setText(noticia.getTitulo());
		holder.noticiaCateg.setText(noticia.getCategoria());
		holder.noticiaFecha.setText(noticia.getFecha());
		
		return view;
	}

	@Override
	public int getViewType() {
		return RowTypeSeccionesTablet.SIN_SEC_IMAGEN.ordinal();
	}

	private static class ViewHolder {
		

		final TextView noticiaCateg;
		final TextView noticiaTitulo;
		final TextView noticiaFecha;

		private ViewHolder(final TextView cate, final TextView titulo, final TextView fecha) {
			super();
			this.noticiaCateg = cate;
			this.noticiaTitulo = titulo;
			this.noticiaFecha = fecha;
		}
	}
	
}
