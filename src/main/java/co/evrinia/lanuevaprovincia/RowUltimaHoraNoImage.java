/*
 * Builds a cell_ultima_hora_noimage row for a Noticia without an image, binding its title and
 * category. A passed view is reused with the holder from its tag; only a null view is inflated.
 * The view type is RowTypeUltimaHora.SIN_SEC_IMAGEN's ordinal, 1.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class RowUltimaHoraNoImage implements Row {

	MemoryCache memoryCache = new MemoryCache();
	Activity act;
	private final Noticia noticia;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	public RowUltimaHoraNoImage(final LayoutInflater inflater, final Noticia noticia, Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}


	@Override
	public View getView(View view) {
		ViewHolder holder;
		if(null == view) {
			view = inflater.inflate(R.layout.cell_ultima_hora_noimage, null);
			// By the holder's argument order, textView2 becomes the category and textView3 the
			// title.
			final ViewHolder vh = new ViewHolder(view.findViewById(R.id.textView2), view.findViewById(R.id.textView3));
			view.setTag(vh);
		}

		// A recycled view must carry this class's ViewHolder in its tag, or this cast throws.
		holder = (ViewHolder) view.getTag();
		// Both the title and the category use the ActaExtraBold face.
		holder.noticiaTitulo.setText(noticia.getTitulo());
		holder.noticiaCateg.setText(noticia.getCategoria());
		Utils u= new Utils();
		holder.noticiaCateg.setTypeface(u.getActaExtraBold(act.getApplicationContext()));
		holder.noticiaTitulo.setTypeface(u.getActaExtraBold(act.getApplicationContext()));
		
		return view;
	}

	@Override
	public int getViewType() {
		return RowTypeUltimaHora.SIN_SEC_IMAGEN.ordinal();
	}

	private static class ViewHolder {
		

		final TextView noticiaCateg;
		final TextView noticiaTitulo;

		private ViewHolder(final TextView cate, final TextView titulo ) {
			super();
			this.noticiaCateg = cate;
			this.noticiaTitulo = titulo;
		}
	}
	
}
