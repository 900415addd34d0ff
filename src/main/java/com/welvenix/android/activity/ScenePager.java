/*
 * Shows a full-screen image pager for one scene, chosen by the type extra, with the title taken
 * from the title extra. Type "1", "2" or "3" picks one of three image id arrays; each id becomes
 * an inflated page whose image is stretched to fill it. The pager is shown with auto-scrolling and
 * page dots switched off. The back button closes the screen and the go button opens ProductFixed.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.SinhaPaper;

/**
 * FileName：ScenePager.java <br>
 * 描述：引导页<br>
 */
public class ScenePager extends BaseActivity {

	private Button back, go;
	private int[] whiteImgs, growthImgs, familyImgs;
	private PagerAdapter pagerAdapter;
	private View[] adViews;
	private LayoutInflater inflater;
	private RelativeLayout loadingLayout;
	private SinhaPaper pagers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_pager);
		initUI();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.include_title_text);

		whiteImgs = new int[] {};
		growthImgs = new int[] {};
		familyImgs = new int[] {};

		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		pagers = (SinhaPaper) findViewById(R.id.scene_pager_content);
		go = (Button) findViewById(R.id.scene_pager_go);
		go.setOnClickListener(this);
		// With no extras, with no type, or with any type other than "1" to "3", no pages are set
		// and the pager keeps the visibility from its layout.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("title") != null) {
				titleText.setText(bundle.getString("title"));
			}
			if (bundle.getString("type") != null) {
				if (bundle.getString("type").equals("1")) {
					showThumbView(growthImgs);
				} else if (bundle.getString("type").equals("2")) {
					showThumbView(whiteImgs);
				} else if (bundle.getString("type").equals("3")) {
					showThumbView(familyImgs);
				}
			}
		}
	}

	/**
	 * Builds one page per image id in order, so n ids give n pages; the first page is built with
	 * border false and the rest with true, and autoScroll and showPageControl are set before
	 * setPageList.
	 */
	private void showThumbView(int[] Imgs) {
		View[] imageViews = new View[Imgs.length];
		for (int i = 0; i < imageViews.length; i++) {
			if (i != 0) {
				imageViews[i] = getThumbView(Imgs[i], true);
			} else {
				imageViews[i] = getThumbView(Imgs[i], false);
			}
		}
		pagers.setVisibility(View.VISIBLE);
		pagers.autoScroll = false;
		pagers.showPageControl = false;
		pagers.setPageList(imageViews);
	}

	private View getThumbView(int image, boolean border) {
		// Each page is inflated without a parent, and FIT_XY stretches the image to the view's
		// size whatever its aspect ratio.
		View view = LayoutInflater.from(this).inflate(R.layout.sinha_paper_image_item_layout, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.sinha_paper_image_item_view);
		imageView.setImageResource(image);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return view;
	}

	private View getAdView(int image) {
		View view = inflater.inflate(R.layout.sinha_paper_image_item_layout, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.sinha_paper_image_item_view);
		imageView.setImageResource(image);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks are told apart by view id after super.onClick: the title back button finishes,
		// the go button opens ProductFixed, and any other id does nothing here.
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.scene_pager_go:
			goActivity(ProductFixed.class);
			break;

		default:
			break;
		}
	}
}
