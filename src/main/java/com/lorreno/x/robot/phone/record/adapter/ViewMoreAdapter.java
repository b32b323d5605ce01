/*
 * Adapts a list of BaseMediaInfo items for a grid, with one thumbnail per cell, a duration label
 * and a type icon. The constructor copies the list into mDataSet, which getDataSet exposes and
 * getView reads by position. getView reuses cells through a ViewHolder kept as the view tag. It
 * keeps the cover's current layout width and sets its height to 4:3 for RecordInfo or 16:9 for any
 * other item, then loads the thumbnail with a placeholder of the same ratio.
 */
package com.lorreno.x.robot.phone.record.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudPhotoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecordInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

/**
 * @描述: 本类用于ViewMoreRecordActivity页面的适配器
 */
public class ViewMoreAdapter extends BaseAdapter
{
	/** 日志对象 */
	private final static String TAG = "12345-" + ViewMoreAdapter.class.getSimpleName();

	/** 显示数据 */
	private ArrayList<BaseMediaInfo> mDataSet;
	/** Activity */
	private Activity mContext;

	/**
	 * 构造函数
	 *
	 * @param recordInfoArrayList
	 *            显示数据
	 */
	public ViewMoreAdapter(Activity context, ArrayList<BaseMediaInfo> recordInfoArrayList)
	{
		LogUtil.d(TAG, "init ViewMoreAdapter");
		mContext = context;
		// Copies the caller's list; a null argument throws NullPointerException.
		mDataSet = new ArrayList<>(recordInfoArrayList);
	}

	/**
	 * @描述: 返回Adapter展示的数据
	 */
	public ArrayList<BaseMediaInfo> getDataSet()
	{
		// Returns the internal list itself, so edits made through it show in the grid after
		// notifyDataSetChanged.
		return mDataSet;
	}

	@Override
	public int getCount()
	{
		return mDataSet == null ? 0 : mDataSet.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataSet == null ? null : mDataSet.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Views are looked up only for a freshly inflated cell; recycled cells take the holder
		// from the tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.record_view_more_grid_item, null);
			viewHolder.img_cover = (ImageView)convertView.findViewById(R.id.img_cover);
			viewHolder.txt_duration = (TextView)convertView.findViewById(R.id.txt_duration);
			viewHolder.img_type = (ImageView)convertView.findViewById(R.id.img_type);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BaseMediaInfo mediaInfo = mDataSet.get(position);
		// Only the height is changed; the width stays as set by the layout or by an earlier bind.
		RelativeLayout.LayoutParams lpCover = (RelativeLayout.LayoutParams) viewHolder.img_cover.getLayoutParams();
		if (mediaInfo instanceof RecordInfo)
		{
			int size = lpCover.width;
			LogUtil.d(TAG, "ViewMoreAdapter getView size " + size);
			lpCover.width = size;
			// Three quarters of the width using integer division, so the result truncates. For
			// example, width 400 gives 300, and width 350 gives 1050 / 4 = 262.
			lpCover.height = lpCover.width * 3 / 4;
			viewHolder.img_cover.setLayoutParams(lpCover);
		}
		else
		{
			// 16:9 height rounded to the nearest pixel. For example, width 350 gives 196.875 +
			// 0.5, which truncates to 197.
			lpCover.height = (int) (lpCover.width / 16f * 9 + 0.5f);
			viewHolder.img_cover.setLayoutParams(lpCover);
		}
		// The placeholder's aspect ratio matches the cover height chosen above.
		ImageLoaderHelper.getInstance().GlideImageLoader(mContext, mediaInfo.getThumbUrl(), viewHolder.img_cover, (mediaInfo instanceof RecordInfo) ? R.mipmap.public_pic_default4_3 : R.mipmap.public_pic_default16_9, mediaInfo.getDecCode(), false);
		viewHolder.txt_duration.setText(Utils.convertToTimeStr(mediaInfo.getDateTime()));
		// The duration label is hidden when the type is 0 and shown for any other type.
		viewHolder.txt_duration.setVisibility(mediaInfo.getType() == 0 ? View.GONE : View.VISIBLE);
		// The type icon shows only for a CloudPhotoInfo whose photo type is 2; it is set to gone
		// otherwise, so a recycled cell does not keep it.
		viewHolder.img_type.setVisibility((mediaInfo instanceof CloudPhotoInfo) && (((CloudPhotoInfo) mediaInfo).getPhotoType() == 2) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** 每一个Item视图对象的缓存 */
	class ViewHolder
	{
		/** Item的封面 */
		private ImageView img_cover;
		/** Item的视频时长 */
		private TextView txt_duration;
		/** 类型 */
		private ImageView img_type;
	}
}
