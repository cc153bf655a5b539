/*
 * Holds the pager's image urls and gives each position a new FragmentImagen for its url. Of the
 * constructor's arguments, only the FragmentManager is used.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the story's image pager: one FragmentImagen page per image url given to setImages
 * (the empty places ActivityDetalle leaves for images without url get no page).
 */
public class TestFragmentAdapter extends FragmentPagerAdapter {

	private List<String> images = new ArrayList<String>();

	public TestFragmentAdapter(FragmentManager fm, Context context, Activity activity, ViewPager pager, boolean isTablet) {
		super(fm);
	}

	public void setImages(String[] images) {
		this.images = new ArrayList<String>();
		// Null entries are dropped, so positions count only real urls: {"a", null, "b"} gives two
		// pages, the second being "b".
		for (String url : images) {
			if (url != null) {
				this.images.add(url);
			}
		}
	}

	@Override
	public Fragment getItem(int position) {
		// position runs from 0 to getCount() - 1.
		return FragmentImagen.newInstance(images.get(position));
	}

	@Override
	public int getCount() {
		return images.size();
	}
}
