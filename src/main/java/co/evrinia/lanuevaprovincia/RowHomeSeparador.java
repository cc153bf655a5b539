/*
 * Builds the heading cell of the phone home's list. Only the Stag bold face is set here; the text
 * itself comes from cell_noticias_separador.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The phone home's heading row before the editor's picks; its text comes from the layout, in the
 * Stag bold font.
 */
public class RowHomeSeparador implements Row {
	private final LayoutInflater inflater;
	Activity act;
	public RowHomeSeparador(final LayoutInflater inflater, final Activity a) {
		super();
		this.inflater = inflater;
		this.act=a;
	}

	@Override
	public View getView(View view) {
		ViewHolder holder;
		// Inflates only when no view is passed. A reused view must come from this row type, as its
		// tag is cast to this ViewHolder.
		if(null == view) {
			view = inflater.inflate(R.layout.cell_noticias_separador, null);
			final ViewHolder vh = new ViewHolder(view.findViewById(R.id.textView1));
			view.setTag(vh);
		}
		holder = (ViewHolder) view.getTag();
		Utils u= new Utils();
		// A new Typeface is created from the asset on each call.
		holder.titulo.setTypeface(u.getStagBold(act.getApplicationContext()));
		return view;
	}

	@Override
	public int getViewType() {
		return RowType.SEPARADOR.ordinal();
	}

	private static class ViewHolder {
		final TextView titulo;
		private ViewHolder(final TextView titulo) {
			super();
			this.titulo = titulo;

		}
	}	
}
