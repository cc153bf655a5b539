/*
 * Builds a news-list row for a Noticia with an image, showing its category, title, date and
 * picture. getView inflates cell_noticias, fills the texts through a holder, then asks the
 * ImageLoader to display the picture. It uses a copy under external storage's lnp folder when one
 * exists and the getImg value otherwise. The view type is RowType.CON_IMAGEN_ROW's ordinal, 1.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class RowImage implements Row {

	MemoryCache memoryCache = new MemoryCache();
	Activity act;
	private final Noticia noticia;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	public RowImage(final LayoutInflater inflater, final Noticia noticia,  Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	/**
	 * Always inflates anew, so a passed-in view is never reused.
	 */
	@Override
	public View getView(View view) {
		view = inflater.inflate(R.layout.cell_noticias, null);

		// By argument order, news_list_image is the image, textView1 the title, news_title the
		// date and news_section the category.
		final ViewHolder vh = new ViewHolder(view.findViewById(R.id.news_list_image), view.findViewById(R.id.textView1), view.findViewById(R.id.news_title), view.findViewById(R.id.news_section));
		view.setTag(vh);

		
		ViewHolder holder;
		
		holder = (ViewHolder) view.getTag();
		holder.noticiaCateg.setText(noticia.getCategoria());
		holder.noticiaTitulo.setText(noticia.getTitulo());
		holder.noticiaFecha.setText(noticia.getFecha());

		
		  // An empty getImg skips loading entirely, leaving the image view as the layout inflated
		  // it.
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
		return RowType.CON_IMAGEN_ROW.ordinal();
	}

	private static class ViewHolder {
		final ImageView noticiaImagen;
		final TextView noticiaTitulo;
		final TextView noticiaFecha;
		final TextView noticiaCateg;

		private ViewHolder(final ImageView imagen, final TextView titulo, final TextView fecha, final TextView cate) {
			super();
			this.noticiaImagen = imagen;
			this.noticiaTitulo = titulo;
			this.noticiaFecha = fecha;
			this.noticiaCateg = cate;
		}
	}
	
}
