/*
 * Builds the featured story's cell: the category, the title in the Acta extra-bold face, the date
 * and a full-size picture. The picture comes from a local copy when one exists and from the
 * network otherwise.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * The phone home's featured story, first in the list: big picture, title, date and category.
 */
public class RowDestacada implements Row {

	MemoryCache memoryCache = new MemoryCache();
	Activity act;
	private final Noticia noticia;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader;
	public RowDestacada(final LayoutInflater inflater, final Noticia noticia,  Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	/**
	 * Always inflates a new cell_destacada view, so an empty image name leaves the layout's own
	 * image untouched.
	 */
	@Override
	public View getView(View view) {
		view = inflater.inflate(R.layout.cell_destacada, null);

		// imageView1 is the picture, textView2 the title, textView3 the date and textView1 the
		// category.
		final ViewHolder vh = new ViewHolder(view.findViewById(R.id.imageView1), view.findViewById(R.id.textView2), view.findViewById(R.id.textView3), view.findViewById(R.id.textView1));
		view.setTag(vh);

		ViewHolder holder;
		
		holder = (ViewHolder) view.getTag();
		holder.noticiaCateg.setText(noticia.getCategoria());
		holder.noticiaTitulo.setText(noticia.getTitulo());
		holder.noticiaFecha.setText(noticia.getFecha());
		Utils u= new Utils();
		holder.noticiaTitulo.setTypeface(u.getActaExtraBold(act.getApplicationContext()));

		  if(!noticia.getImg().equals(""))
		  {
			  	File imgFile = new  File(Environment.getExternalStorageDirectory()+File.separator+"lnp"+File.separator+noticia.getImg());
				if(imgFile.exists()){
				    String imageUri = "file://" + imgFile.getAbsolutePath();
				    // Sample size 1 and useCache true: the picture is decoded at full size and
				    // kept in the shared memory cache, so the next call for this url sets it at
				    // once.
				    imageLoader.DisplayImage(imageUri, holder.noticiaImagen,act,true,1);
				}else{
					// With no local copy, img itself is used as the url.
					imageLoader.DisplayImage(noticia.getImg(), holder.noticiaImagen,act,true,1);
				}
		  }
    
		return view;
	}

	@Override
	public int getViewType() {
		return RowType.DESTACADA_ROW.ordinal();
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
