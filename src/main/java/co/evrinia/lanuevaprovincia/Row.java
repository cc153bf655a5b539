/*
 * Each row of a mixed-layout list builds or refills its view and reports its type number.
 */
package co.evrinia.lanuevaprovincia;

import android.view.View;

/**
 * One row of a list or grid adapter: it builds (or refills) its view and names its view type.
 */
public interface Row {
	public View getView(View convertView);
	public int getViewType();
}
