/*
 * Shows one image full screen from the "image_path" extra, loading it through Universal Image
 * Loader with memory and disc caching, and closes when the image is tapped.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowImageActivity extends BaseActivity {

	private ImageView imageView;
	private String image_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimage);
		image_path = getIntent().getStringExtra("image_path");
		initView();
	}

	private void initView() {
		// Drawable a serves as the stub, the loading placeholder and the empty-URI image, so a
		// missing or empty path shows it; default_img appears only when loading fails.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.a) 
				.showImageOnLoading(R.drawable.a)
				.showImageForEmptyUri(R.drawable.a)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageView = (ImageView) findViewById(R.id.imageView);
		ImageLoader.getInstance().displayImage(image_path, imageView, options);
		// The whole image acts as the close control, returning to the screen that opened it.
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
