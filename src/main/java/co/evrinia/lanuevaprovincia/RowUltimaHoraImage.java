/*
 * Builds a cell_ultima_hora row for a Noticia with an image. It shows the title and category in
 * the ActaExtraBold face and loads the picture through the ImageLoader. Unlike the other image
 * rows, getImg goes straight to the loader, with no external-storage lookup. A passed view and its
 * tagged holder are reused; only a null view is inflated. The view type is
 * RowTypeUltimaHora.CON_SEC_IMAGEN_ROW's ordinal, 0.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RowUltimaHoraImage implements Row {

	MemoryCache memoryCache = new MemoryCache();
	Activity act;
	private final Noticia noticia;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	public RowUltimaHoraImage(final LayoutInflater inflater, final Noticia noticia,  Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
		imageLoader = new ImageLoader(a.getApplicationContext());
		// The loader's cache is cleared once for every row constructed, right after the loader is
		// created.
		imageLoader.clearCache();
	}

	@Override
	public View getView(View view) {
		ViewHolder holder;
		if(null == view) {
			view = inflater.inflate(R.layout.cell_ultima_hora, null);
			// By argument order, imageView1 is the image, textView2 the category and textView3 the
			// title.
			final ViewHolder vh = new ViewHolder(view.findViewById(R.id.imageView1), view.findViewById(R.id.textView2), view.findViewById(R.id.textView3));
			view.setTag(vh);
		}

		holder = (ViewHolder) view.getTag();
		holder.noticiaTitulo.setText(noticia.getTitulo());
		holder.noticiaCateg.setText(noticia.getCategoria());

		Utils u= new Utils();
		holder.noticiaCateg.setTypeface(u.getActaExtraBold(act.getApplicationContext()));
		holder.noticiaTitulo.setTypeface(u.getActaExtraBold(act.getApplicationContext()));

		
		  // With an empty getImg nothing is loaded and the image view is left as it was.
		  if(!noticia.getImg().equals(""))
		  {
			  imageLoader.DisplayImageNoFull(noticia.getImg(), holder.noticiaImagen,act);
		  }
    
		return view;
	}

	@Override
	public int getViewType() {
		return RowTypeUltimaHora.CON_SEC_IMAGEN_ROW.ordinal();
	}

	private static class ViewHolder {
		final ImageView noticiaImagen;
		final TextView noticiaCateg;
		final TextView noticiaTitulo;

		private ViewHolder(final ImageView imagen, final TextView cate, final TextView titulo) {
			super();
			this.noticiaImagen = imagen;
			this.noticiaCateg = cate;
			this.noticiaTitulo = titulo;
		}
	}
	
}
