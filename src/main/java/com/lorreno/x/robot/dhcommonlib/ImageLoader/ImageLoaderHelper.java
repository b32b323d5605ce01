package com.lorreno.x.robot.dhcommonlib.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderHelper {
  
    /**
     * Holder class: the instance is created when getInstance first touches it, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class Instance {  
        static ImageLoaderHelper instance = new ImageLoaderHelper();  
    }  
  
    public static ImageLoaderHelper getInstance() {  
        return Instance.instance;  
    }  
  
    private ImageLoaderHelper() {  
    }  
    
    public void initImageLoader(Context context) {
    	// Loads run below normal thread priority with the newest request first (LIFO), and the
    	// memory cache keeps only one decoded size per image.
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
    		.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs()
			.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
    
    /**
     * The same placeholder is shown while loading, for an empty uri and on failure; results are
     * cached in memory and on disk and stretched to the target size.
     */
    public DisplayImageOptions getOptions(int defaultPic){
    	return new DisplayImageOptions.Builder()
        .showImageOnLoading(defaultPic)
        .showImageForEmptyUri(defaultPic)
        .showImageOnFail(defaultPic)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 比例适配 拉伸
        .build();
    }
    
    /**
	 * Glide加载图片，非大图模式下centerCrop
	 * @param isBigPicMode 是否大图模式
	 */

		public void GlideImageLoader(Context context, String url, ImageView imageView, int defaultPic, String decCode, boolean isBigPicMode) {
			//若url 为空则用域名代替
			url = TextUtils.isEmpty(url) ? "www.vendor.example" : url;
			// A null or empty url was swapped for a fixed host string above, so the startsWith
			// checks below never see null. A non-empty decCode sends the request to Universal
			// Image Loader and ignores isBigPicMode and context.
			if (!TextUtils.isEmpty(decCode)) {
				ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultPic), new DHFileImageDecode(Utils.encodeKey(decCode)));
			} else {
				if (isBigPicMode) {
					if (url.startsWith("file://")) {
						Glide.with(context.getApplicationContext())
								.load(url)
								.into(imageView);
					} else {
						Glide.with(context.getApplicationContext())
								.load(new GlideUrlNoToken(url))
								.asBitmap()
								.format(DecodeFormat.PREFER_ARGB_8888)
								.placeholder(defaultPic)
								.into(imageView);
					}
				} else {
					if (url.startsWith("file://")) {
						Glide.with(context.getApplicationContext())
								.load(url)
								.centerCrop()
								.into(imageView);
					} else {
						Glide.with(context.getApplicationContext())
								.load(new GlideUrlNoToken(url))
								.centerCrop()
								.placeholder(defaultPic)
								.crossFade()
								.into(imageView);
					}
				}
			}
		}

	/**
	 * Follows the same routing as GlideImageLoader, except that outside big-picture mode the image
	 * is fit-centered instead of center-cropped.
	 */
	public void GlideImageLoadFitCenter(Context context, String url, ImageView imageView, int defaultPic, String decCode, boolean isBigPicMode) {
		//若url 为空则用域名代替
		url = TextUtils.isEmpty(url) ? "www.vendor.example" : url;
		if (!TextUtils.isEmpty(decCode)) {
			ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultPic), new DHFileImageDecode(Utils.encodeKey(decCode)));
		} else {
			if (isBigPicMode) {
				if (url.startsWith("file://")) {
					Glide.with(context.getApplicationContext())
							.load(url)
							.into(imageView);
				} else {
					Glide.with(context.getApplicationContext())
							.load(new GlideUrlNoToken(url))
							.asBitmap()
							.format(DecodeFormat.PREFER_ARGB_8888)
							.placeholder(defaultPic)
							.into(imageView);
				}
			} else {
				if (url.startsWith("file://")) {
					Glide.with(context.getApplicationContext())
							.load(url)
							.fitCenter()
							.into(imageView);
				} else {
					Glide.with(context.getApplicationContext())
							.load(new GlideUrlNoToken(url))
							.fitCenter()
							.placeholder(defaultPic)
							.crossFade()
							.into(imageView);
				}
			}
		}
	}

	/**
	 * Glide加载图片
	 */

	public void GlideCircleImageLoader(final Context context, String url, final ImageView imageView, int defaultPic) {
		//若url 为空则用域名代替
		url = TextUtils.isEmpty(url) ? "www.vendor.example" : url;
		// Unlike the other loaders, the url is passed as a plain string rather than wrapped in
		// GlideUrlNoToken, and there is no encrypted path.
		Glide.with(context.getApplicationContext()).load(url)
				.asBitmap()
				.placeholder(defaultPic)
				.centerCrop()
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						// The loaded, center-cropped bitmap is shown as a circular drawable
						// instead of being set directly.
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(context.getApplicationContext().getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						imageView.setImageDrawable(circularBitmapDrawable);
					}
				});
	}



}
