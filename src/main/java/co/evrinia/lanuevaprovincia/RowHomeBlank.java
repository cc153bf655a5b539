/*
 * Supplies an empty list cell: getView inflates the blank tablet layout and tags it with a holder
 * that has no fields, and getViewType reports RowType.BLANK's ordinal, 4. No Noticia data is
 * written into the view.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public class RowHomeBlank implements Row {

	MemoryCache memoryCache = new MemoryCache();
	private final Noticia noticia;
	private final LayoutInflater inflater;
	Activity act;
	public ImageLoader imageLoader;
	public RowHomeBlank(final LayoutInflater inflater, final Noticia noticia, Activity a) {
		super();
		this.noticia = noticia;
		this.inflater = inflater;
		this.act=a;
		imageLoader = new ImageLoader(a.getApplicationContext());
	}

	/**
	 * A layout is inflated only when no view is passed. A recycled view is returned untouched,
	 * because there is nothing to bind.
	 */
	@Override
	public View getView(View view) {
		if(null == view) {
			view = inflater.inflate(R.layout.cell_home_tablet_blank, null);
			final ViewHolder vh = new ViewHolder();
			view.setTag(vh);
		}

		return view;
	}

	@Override
	public int getViewType() {
		return RowType.BLANK.ordinal();
	}

	private static class ViewHolder {

	}
	
}
