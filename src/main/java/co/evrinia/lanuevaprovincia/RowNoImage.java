/*
 * Builds a news-list row for a Noticia without an image, binding its category, title and date into
 * cell_noticias_notpic. The holder is kept in the view's tag. Its view type is
 * RowType.SIN_IMAGEN's ordinal, 2.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class RowNoImage implements Row {

	MemoryCache memoryCache = new MemoryCache();
	Activity act;
	private final Noticia noticia;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	public RowNoImage(final LayoutInflater inflater, final Noticia noticia, Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
	}

	/**
	 * Only a null view is inflated. A recycled view must already carry this class's holder in its
	 * tag, or the cast throws.
	 */
	@Override
	public View getView(View view) {

		ViewHolder holder;
		if(null == view) {
			view = inflater.inflate(R.layout.cell_noticias_notpic, null);

			// By argument order, textView1 is the title, news_title the date and news_section the
			// category.
			final ViewHolder vh = new ViewHolder(view.findViewById(R.id.textView1), view.findViewById(R.id.news_title), view.findViewById(R.id.news_section));
			view.setTag(vh);
		}
		

		holder = (ViewHolder) view.getTag();
		holder.noticiaCateg.setText(noticia.getCategoria());
		holder.noticiaTitulo.setText(noticia.getTitulo());
		holder.noticiaFecha.setText(noticia.getFecha());
		
		return view;
	}

	@Override
	public int getViewType() {
		return RowType.SIN_IMAGEN.ordinal();
	}

	private static class ViewHolder {
		

		final TextView noticiaTitulo;
		final TextView noticiaFecha;
		final TextView noticiaCateg;

		private ViewHolder( final TextView titulo, final TextView fecha, final TextView cate) {
			super();
			
			this.noticiaTitulo = titulo;
			this.noticiaFecha = fecha;
			this.noticiaCateg = cate;
		}
	}
		
	
}
