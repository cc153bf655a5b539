/*
 * A ScrollView whose scrolling can be switched off. While it is off, the view neither claims
 * touches from its children nor handles them itself. Scrolling is on by default.
 */
package co.evrinia.lanuevaprovincia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The story's scroll view: while scrolling is disabled (setEnableScrolling(false)) it neither
 * scrolls nor takes the touch from its children; enabled (the start), it scrolls as usual.
 */
public class CustomScrollView extends ScrollView {

	private boolean enableScrolling = true;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEnableScrolling(boolean enableScrolling) {
		this.enableScrolling = enableScrolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves the gesture with the child view under the finger.
		return enableScrolling && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableScrolling && super.onTouchEvent(ev);
	}
}
