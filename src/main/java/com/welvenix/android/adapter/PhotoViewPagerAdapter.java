/*
 * Pages through a list of image paths, creating one zoomable PhotoView per page. Each page's image
 * is loaded asynchronously by the shared Welvenix image loader from a fixed base address plus the
 * path. Tapping the photo or the view finishes the hosting screen when the context is an Activity.
 */
package com.welvenix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.welvenix.android.Welvenix;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPagerAdapter extends PagerAdapter
{
	List<String>imagesUrl;
	Context context;


	public PhotoViewPagerAdapter(List<String> imagesUrl, Context context) {
		this.imagesUrl=imagesUrl;
		this.context=context;
	}

	@Override
	public int getCount()
	{
		// A null or empty list gives zero pages.
		return imagesUrl==null||imagesUrl.size()==0?0:imagesUrl.size();
	}



	// 获取position这个位置的View，把它放到container容器中进行显示
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		String url=imagesUrl.get(position);
		PhotoView imageView=new PhotoView(context);
		// The listener only logs each loading stage to standard output; the view is added to the
		// container whatever the load outcome.
		Welvenix.imageLoader.displayImage("https://www.store.example/"+url, imageView, Welvenix.imageLoaderOptions, new ImageLoadingListener()
		{

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{

				System.out.println("轮播图开始下载");

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{

				System.out.println("轮播图下载失败");

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
			{
				System.out.println("轮播图下载成功");

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{

				System.out.println("轮播图取消下载");

			}
		   });

		container.addView(imageView);

		imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			public void onPhotoTap(View view, float x, float y)
			{
				// Only an Activity context can be finished; with any other context the tap is
				// ignored.
				if(Activity.class.isInstance(context))
					((Activity)context).finish();
			}
		});

		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
		{
			public void onViewTap(View view, float x, float y)
			{
				if(Activity.class.isInstance(context))
					((Activity)context).finish();
			}
		});
		return imageView;

	}

	// 从container容器中把position位置的view移除
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Each page object is the PhotoView itself, so destroyItem removes that same view and
		// isViewFromObject compares by identity.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
