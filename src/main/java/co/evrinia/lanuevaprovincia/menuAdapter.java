/*
 * Adapts a list of Seccion to a list view, with one menu_row per entry showing getNombre(). The
 * list is kept as given, not copied.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for the side menu's lists (sections, special sections, services): one row per Seccion
 * showing its name.
 */
public class menuAdapter extends BaseAdapter {

	private final List<Seccion> secciones;
	private final LayoutInflater inflater;

	public menuAdapter(Activity a, List<Seccion> secciones) {
		this.secciones = secciones;
		this.inflater = LayoutInflater.from(a);
	}

	@Override
	public int getCount() {
		return secciones.size();
	}

	@Override
	public Object getItem(int position) {
		return secciones.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Inflating with the parent and false gives the row its
		// layout params without attaching it.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.menu_row, parent, false);
		((TextView) convertView.findViewById(R.id.menu_row_text)).setText(secciones.get(position).getNombre());
		return convertView;
	}
}
