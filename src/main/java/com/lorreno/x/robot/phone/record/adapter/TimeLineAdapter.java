/*
 * Adapts a list of TimeLineInfo day entries for an Android list. Each row shows the day's date
 * split into day, month and year, plus a friendly date string and up to three record thumbnails,
 * with a view-more link when the day has more than three records. The constructor copies the given
 * list into mDataSet, which getDataSet exposes and getView reads by position. getView reuses row
 * views through a ViewHolder stored as the view tag and sizes the covers from the screen width
 * using getOneThirdWidth and getTwoThirdWidth. Tapping a cell starts ViewImgAndVideoActivity for a
 * result through the fragment, and tapping view more starts ViewMoreRecordActivity only when the
 * network is available.
 */
package com.lorreno.x.robot.phone.record.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecordInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.TimeLineInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.main.MainActivity;
import com.lorreno.x.robot.phone.main.RecordFragment;
import com.lorreno.x.robot.phone.record.ViewImgAndVideoActivity;
import com.lorreno.x.robot.phone.record.ViewMoreRecordActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * @描述: 本类用于TimeLine页面的适配器
 */
public class TimeLineAdapter extends BaseAdapter
{
	/** 日志对象 */
	private final static String TAG = "12345-" + TimeLineAdapter.class.getSimpleName();

	/** 显示数据 */
	private ArrayList<TimeLineInfo> mDataSet;
	/** MainActivity */
	private MainActivity mContext;
	/** RecordFragment */
	private RecordFragment mFragment;

	/**
	 * 构造函数
	 *
	 * @param timeLineInfoList
	 *            显示数据
	 */
	public TimeLineAdapter(MainActivity context, RecordFragment fragment, ArrayList<TimeLineInfo> timeLineInfoList)
	{
		LogUtil.d(TAG, "init TimeLineAdapter");
		mContext = context;
		mFragment = fragment;
		// Copies the caller's list, so later changes to that list do not alter the rows; a null
		// argument throws NullPointerException here.
		mDataSet = new ArrayList<>(timeLineInfoList);
	}

	/**
	 * @描述: 返回Adapter展示的数据
	 */
	public ArrayList<TimeLineInfo> getDataSet()
	{
		// Returns the internal list itself, not a copy, so callers that add or remove items change
		// what getView reads, and the list only redraws after notifyDataSetChanged.
		return mDataSet;
	}

	/**
	 * 表格包含三个小图标，Item宽度 = (屏幕宽度 - 50dp) / 3
	 *
	 * @param context
	 *            运行的Activity
	 * @return 1/3的小格子的宽度
	 */
	private static int getOneThirdWidth(Context context)
	{
		// The cast below requires context to be an Activity; any other Context throws
		// ClassCastException.
		Point size = new Point();
		((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
		int width = size.x;
		// Subtracts 50dp of margins and gaps, splits the rest into three and rounds to the nearest
		// pixel. For example, a 1080px-wide screen at density 3 gives 1080 - 150 = 930, and 930 /
		// 3 = 310px.
		return (int) ((width - dp2px(context, 50)) / 3.0f + 0.5f);
	}

	/**
	 * 表格包含三个小图标，只有一条记录时占据两格加上间距的大小
	 *
	 * @param context
	 *            运行的Activity
	 * @return 2/3的小格子的宽度
	 */
	private static int getTwoThirdWidth(Context context)
	{
		// Two cells plus the 10dp gap between them, so a lone cover spans exactly the first two
		// cells. With the 310px cell at density 3 this gives 620 + 30 = 650px.
		return getOneThirdWidth(context) * 2 + dp2px(context, 10);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private static int dp2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
		// 50dp at density 2.75 gives 137.5 + 0.5 = 138px.
		return (int) (dpValue * scale + 0.5f);
	}

	// 重写Adapter的方法：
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
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// Child views are inflated and looked up only for a fresh row. A recycled row reuses the
		// holder from its tag, so every field below must be reset for the new position.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			// Inflating with a null parent drops the root's layout params, which is what the
			// InflateParams suppression covers.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.record_time_line_list_item, null);
			viewHolder.day = (TextView)convertView.findViewById(R.id.txt_record_day);
			viewHolder.month = (TextView)convertView.findViewById(R.id.txt_record_month);
			viewHolder.year = (TextView)convertView.findViewById(R.id.txt_record_year);
			viewHolder.baby_year_old = (TextView)convertView.findViewById(R.id.txt_baby_year_old);
			viewHolder.rl_item_1 = (RelativeLayout)convertView.findViewById(R.id.rl_item_1);
			viewHolder.rl_item_2 = (RelativeLayout)convertView.findViewById(R.id.rl_item_2);
			viewHolder.rl_item_3 = (RelativeLayout)convertView.findViewById(R.id.rl_item_3);
			viewHolder.img_cover_1 = (ImageView)convertView.findViewById(R.id.img_cover_1);
			viewHolder.img_cover_2 = (ImageView)convertView.findViewById(R.id.img_cover_2);
			viewHolder.img_cover_3 = (ImageView)convertView.findViewById(R.id.img_cover_3);
			viewHolder.txt_duration_1 = (TextView)convertView.findViewById(R.id.txt_duration_1);
			viewHolder.txt_duration_2 = (TextView)convertView.findViewById(R.id.txt_duration_2);
			viewHolder.txt_duration_3 = (TextView)convertView.findViewById(R.id.txt_duration_3);
			viewHolder.view_more = (TextView)convertView.findViewById(R.id.txt_view_more);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getRecordList must not be null; its size decides which of the three cells and the
		// view-more link appear.
		final TimeLineInfo timeLineInfo = mDataSet.get(position);
		final int recordSize = timeLineInfo.getRecordList().size();
		viewHolder.day.setText(String.format(Locale.getDefault(), "%02d", timeLineInfo.getDateCalendar().get(Calendar.DATE)));
		// Calendar.MONTH is zero-based, so one is added before it is formatted into the month
		// string.
		viewHolder.month.setText(mContext.getString(R.string.record_record_month, timeLineInfo.getDateCalendar().get(Calendar.MONTH) + 1));
		viewHolder.year.setText(String.valueOf(timeLineInfo.getDateCalendar().get(Calendar.YEAR)));
		viewHolder.baby_year_old.setText(timeLineInfo.getDateStrFriendly());
		// Visibility is set on every call because the row may be recycled from a day with a
		// different count. For example, two records show cells 1 and 2 and hide cell 3 and view
		// more.
		viewHolder.rl_item_1.setVisibility(recordSize >= 1 ? View.VISIBLE : View.GONE);
		viewHolder.rl_item_2.setVisibility(recordSize >= 2 ? View.VISIBLE : View.GONE);
		viewHolder.rl_item_3.setVisibility(recordSize >= 3 ? View.VISIBLE : View.GONE);
		viewHolder.view_more.setVisibility(recordSize > 3 ? View.VISIBLE : View.GONE);

		// 设置宫格图片
		if (recordSize >= 1)
		{
			final RecordInfo recordInfo = timeLineInfo.getRecordList().get(0);
			RelativeLayout.LayoutParams lpCover = (RelativeLayout.LayoutParams) viewHolder.img_cover_1.getLayoutParams();
			// A lone record gets the two-thirds size; otherwise the first cell uses the one-third
			// size shared by the other cells. The size is written on each bind because a recycled
			// row may carry the other size.
			int size = recordSize == 1 ? getTwoThirdWidth(mContext) : getOneThirdWidth(mContext);
			lpCover.width = size;
			lpCover.height = size;
			viewHolder.img_cover_1.setLayoutParams(lpCover);
			ImageLoaderHelper.getInstance().GlideImageLoader(mContext, recordInfo.getThumbUrl(), viewHolder.img_cover_1, R.mipmap.common_default_pic_square, recordInfo.getDecCode(), false);
			viewHolder.txt_duration_1.setText(Utils.convertToTimeStr(recordInfo.getDateTime()));
			// The duration label is hidden when the record type is 0 and shown for any other type.
			viewHolder.txt_duration_1.setVisibility(recordInfo.getType() == 0 ? View.GONE : View.VISIBLE);
			// The listener is replaced on each bind, so it captures this day's timeLineInfo and
			// recordSize rather than those of the row's previous day.
			viewHolder.rl_item_1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LogUtil.d(TAG, "Click record 1, will see detail.");
					Intent intent = new Intent(mContext, ViewImgAndVideoActivity.class);
					intent.putExtra("type", ViewImgAndVideoActivity.TYPE_RECORD);
					intent.putExtra("is_load_next_day", true);
					intent.putExtra("date", timeLineInfo.getDateTime());
					intent.putExtra("position", 0);
					intent.putExtra("last_count", recordSize);
					intent.putExtra("has_more_data", recordSize > 4);
					// Passes the whole day's list together with the tapped index, so the viewer
					// opens at that record and can reach the others.
					intent.putExtra("list", timeLineInfo.getRecordList());
					// Started through the fragment so the REQUEST_CODE_VIEW_MEDIA result is
					// delivered to RecordFragment rather than to the activity alone.
					mFragment.startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
				}
			});
		}
		// Same steps as the first cell, but always at the one-third size and using index 1.
		if (recordSize >= 2)
		{
			final RecordInfo recordInfo = timeLineInfo.getRecordList().get(1);
			RelativeLayout.LayoutParams lpCover = (RelativeLayout.LayoutParams) viewHolder.img_cover_2.getLayoutParams();
			int size = getOneThirdWidth(mContext);
			lpCover.width = size;
			lpCover.height = size;
			viewHolder.img_cover_2.setLayoutParams(lpCover);
			ImageLoaderHelper.getInstance().GlideImageLoader(mContext, recordInfo.getThumbUrl(), viewHolder.img_cover_2, R.mipmap.common_default_pic_square, recordInfo.getDecCode(), false);
			viewHolder.txt_duration_2.setText(Utils.convertToTimeStr(recordInfo.getDateTime()));
			viewHolder.txt_duration_2.setVisibility(recordInfo.getType() == 0 ? View.GONE : View.VISIBLE);
			viewHolder.rl_item_2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LogUtil.d(TAG, "Click record 2, will see detail.");
					Intent intent = new Intent(mContext, ViewImgAndVideoActivity.class);
					intent.putExtra("type", ViewImgAndVideoActivity.TYPE_RECORD);
					intent.putExtra("is_load_next_day", true);
					intent.putExtra("date", timeLineInfo.getDateTime());
					intent.putExtra("position", 1);
					intent.putExtra("last_count", recordSize);
					intent.putExtra("has_more_data", recordSize > 4);
					intent.putExtra("list", timeLineInfo.getRecordList());
					mFragment.startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
				}
			});
		}
		// Third cell at index 2; records past the third are reached only through the viewer or the
		// view-more link.
		if (recordSize >= 3)
		{
			final RecordInfo recordInfo = timeLineInfo.getRecordList().get(2);
			RelativeLayout.LayoutParams lpCover = (RelativeLayout.LayoutParams) viewHolder.img_cover_3.getLayoutParams();
			int size = getOneThirdWidth(mContext);
			lpCover.width = size;
			lpCover.height = size;
			viewHolder.img_cover_3.setLayoutParams(lpCover);
			ImageLoaderHelper.getInstance().GlideImageLoader(mContext, recordInfo.getThumbUrl(), viewHolder.img_cover_3, R.mipmap.common_default_pic_square, recordInfo.getDecCode(), false);
			viewHolder.txt_duration_3.setText(Utils.convertToTimeStr(recordInfo.getDateTime()));
			viewHolder.txt_duration_3.setVisibility(recordInfo.getType() == 0 ? View.GONE : View.VISIBLE);
			viewHolder.rl_item_3.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LogUtil.d(TAG, "Click record 3, will see detail.");
					Intent intent = new Intent(mContext, ViewImgAndVideoActivity.class);
					intent.putExtra("type", ViewImgAndVideoActivity.TYPE_RECORD);
					intent.putExtra("is_load_next_day", true);
					intent.putExtra("date", timeLineInfo.getDateTime());
					intent.putExtra("position", 2);
					intent.putExtra("last_count", recordSize);
					intent.putExtra("has_more_data", recordSize > 4);
					intent.putExtra("list", timeLineInfo.getRecordList());
					mFragment.startActivityForResult(intent, LCConstant.REQUEST_CODE_VIEW_MEDIA);
				}
			});
		}
		// With three or fewer records the link is gone, so it cannot be tapped even if a recycled
		// row still holds an older listener.
		if (recordSize > 3)
		{
			viewHolder.view_more.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Checks connectivity before navigating; when offline it shows a short toast
					// and stays on the list.
					if (!Utils.isNetworkAvailable(mContext))
					{
						LogUtil.d(TAG, "Network is not available!");
						Toast.makeText(mContext, R.string.common_net_connect, Toast.LENGTH_SHORT).show();
						return;
					}
					LogUtil.d(TAG, "Click view more, will go to " + ViewMoreRecordActivity.class.getSimpleName());
					Intent intent = new Intent(mContext, ViewMoreRecordActivity.class);
					intent.putExtra("date", timeLineInfo.getDateTime());
					intent.putExtra("type", ViewMoreRecordActivity.TYPE_RECORD);
					// Uses plain startActivity because no result is read back from the view-more
					// screen.
					mFragment.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/** ListView显示的每一个Item视图对象的缓存 */
	class ViewHolder
	{
		/** 时间轴时间：日 */
		private TextView day;
		/** 时间轴时间：月 */
		private TextView month;
		/** 时间轴时间：年 */
		private TextView year;
		/** 成长轴时间 */
		private TextView baby_year_old;
		/** Item第一格的父背景 */
		private RelativeLayout rl_item_1;
		/** Item第二格的父背景 */
		private RelativeLayout rl_item_2;
		/** Item第三格的父背景 */
		private RelativeLayout rl_item_3;
		/** Item第一格的封面 */
		private ImageView img_cover_1;
		/** Item第二格的封面 */
		private ImageView img_cover_2;
		/** Item第三格的封面 */
		private ImageView img_cover_3;
		/** Item第一格的视频时长 */
		private TextView txt_duration_1;
		/** Item第二格的视频时长 */
		private TextView txt_duration_2;
		/** Item第三格的视频时长 */
		private TextView txt_duration_3;
		/** 查看更多 */
		private TextView view_more;
	}
}
