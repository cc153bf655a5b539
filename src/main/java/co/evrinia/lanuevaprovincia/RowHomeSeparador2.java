/*
 * Supplies a separator row that shows a fixed title string in the StagBold face. A passed view and
 * its tagged holder are reused; only a null view is inflated. Its view type is RowType.SEPARADOR's
 * ordinal, 3.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class RowHomeSeparador2 implements Row {
	private final LayoutInflater inflater;
	Activity act;
	/**
	 * Text shown in the separator, set once by the constructor and written into the view on every
	 * getView.
	 */
	String titulo;
	public RowHomeSeparador2(final LayoutInflater inflater, final Activity a,String t) {
		super();
		this.inflater = inflater;
		this.act=a;
		titulo=t;
	}

	@Override
	public View getView(View view) {
		ViewHolder holder;
		if(null == view) {
			view = inflater.inflate(R.layout.cell_noticias_separador_tablet, null);
			final ViewHolder vh = new ViewHolder(view.findViewById(R.id.textView1));
			view.setTag(vh);
		}
		holder = (ViewHolder) view.getTag();
		Utils u= new Utils();
		holder.titulo.setText(titulo);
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
