/*
 * One page of an image pager. It shows the picture at the url passed to newInstance and opens
 * ActivityFullScreen with the same url when tapped.
 */
package co.evrinia.lanuevaprovincia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the story's image pager: the image at the "url" argument, loaded through ImageLoader;
 * a tap on it opens ActivityFullScreen with that url.
 */
public class FragmentImagen extends Fragment {

	public static FragmentImagen newInstance(String url) {
		FragmentImagen fragment = new FragmentImagen();
		Bundle args = new Bundle();
		// The url goes in the arguments bundle rather than a field, so it is still there when the
		// system recreates the fragment.
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String url = getArguments().getString("url");
		View view = inflater.inflate(R.layout.page_image, container, false);
		ImageView imagen = view.findViewById(R.id.imageViewPagina);
		// Kept in the cache at sample size 1. The loader sets the picture later, on the UI thread
		// of the activity passed here.
		new ImageLoader(getActivity()).DisplayImage(url, imagen, getActivity(), true, 1);
		imagen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent fullScreen = new Intent(getActivity(), ActivityFullScreen.class);
				fullScreen.putExtra("url", url);
				startActivity(fullScreen);
			}
		});
		return view;
	}
}
