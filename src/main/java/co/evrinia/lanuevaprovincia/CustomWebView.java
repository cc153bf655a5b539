/*
 * A WebView that also feeds every touch event to a GestureDetector set from outside, so a caller
 * can detect gestures on the page while the page still gets them.
 */
package co.evrinia.lanuevaprovincia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The story's web view: every touch event goes to the gesture detector set by
 * setGestureDetector as well as to the web view itself.
 */
public class CustomWebView extends WebView {

	private GestureDetector gestureDetector;

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event before the WebView does, and even when the WebView consumes
		// it. setGestureDetector must be called before the first touch.
		boolean handled = gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event) || handled;
	}
}
