/*
 * A FrameLayout that inflates the menu panel into itself and shows or hides it. Hidden means GONE,
 * so the panel takes no space and no touches.
 */
package co.evrinia.lanuevaprovincia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The side menu every screen lays over its content (id ribbonMenuView1). It holds the menu panel of
 * res/layout/ribbon_menu.xml, hidden until toggleMenu shows it; while hidden, touches reach the
 * content below.
 */
public class RibbonMenuView extends FrameLayout {

	private View menu;

	public RibbonMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the panel becomes this view's child and findViewById below can
		// find it.
		LayoutInflater.from(context).inflate(R.layout.ribbon_menu, this, true);
		menu = findViewById(R.id.rbm_menu);
	}

	public void toggleMenu() {
		// An INVISIBLE panel counts as not showing, so toggling makes it VISIBLE.
		if (isMenuShowing())
			hideMenu();
		else
			menu.setVisibility(View.VISIBLE);
	}

	public void hideMenu() {
		menu.setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}
}
