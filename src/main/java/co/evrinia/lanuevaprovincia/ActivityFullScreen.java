/*
 * Shows one image full screen. The "url" intent extra is passed to ImageLoader to load into the
 * ImageView, and the close button finishes the activity.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class ActivityFullScreen extends Activity {

	ImageView imagen;
	ImageLoader imageLoader;
	Button close;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen);
		imagen = findViewById(R.id.imageView1);
		close = findViewById(R.id.button1);
		imageLoader = new ImageLoader(this);
		// Get intent data
		String url = getIntent().getStringExtra("url");
		imageLoader.DisplayImage(url, imagen ,this, false,1);
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
