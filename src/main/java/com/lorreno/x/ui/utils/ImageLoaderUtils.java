/*
 * Loads an image URL into an ImageView through Glide, showing a resource image while loading and
 * the same image when loading fails. Each method does nothing when the context is null.
 * display_circle also passes the bitmap through GlideCircleTransform, and the four-argument
 * display lets the caller choose the placeholder resource.
 */
package com.lorreno.x.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lorreno.x.ui.common.R;

public class ImageLoaderUtils {

	public static void display(Context context,String imgUrl, ImageView imageView) {
		if (context!=null) {
			Glide.with(context)
					.load(imgUrl)
					.error(R.mipmap.default_pic)
					.placeholder(R.mipmap.default_pic)
					.into(imageView);
		}
	}


	/**
	 * The portrait default is used as the placeholder and error image, and GlideCircleTransform is
	 * applied before the image reaches the view.
	 */
	public static void display_circle(Context context,String imgUrl, ImageView imageView) {
		if (context!=null) {
			Glide.with(context)
					.load(imgUrl)
					.error(R.mipmap.baby_portrait_default)
					.placeholder(R.mipmap.baby_portrait_default)
					.transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(imageView);
		}
	}


	/**
	 * 加载图片，使用指定资源作为占位图和错误图
	 * @param context
	 * @param imgUrl
	 * @param imageView
	 * @param resId
	 */
	public static void display(Context context,String imgUrl, ImageView imageView,int resId) {
		if (context!=null) {
			Glide.with(context)
					.load(imgUrl)
					.error(resId)
					.placeholder(resId).into(imageView);
		}
	}


}
