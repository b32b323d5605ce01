/*
 * Shows one date group of media items as a header with a date and a select-all label above a grid
 * of thumbnails, and sizes the grid to fit all its rows. setMediaList takes a DateMediaItem, fills
 * the header, creates the nested adapter on first use, and then recalculates the grid height from
 * the first cell's measured height. The adapter binds each item's thumbnail, selection overlay,
 * check mark and video duration. It turns taps on the check mark or on the rest of the cell into
 * onSelect or onClick calls on a SelectListener. Listeners are attached through the outer view,
 * and the item listener needs the adapter to exist first.
 */
package com.lorreno.x.ui.widget.compositeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.ui.common.R;
import com.lorreno.x.ui.widget.common.CommonAdapter;
import com.lorreno.x.ui.widget.viewdata.DateMediaItem;
import com.lorreno.x.ui.widget.viewdata.MediaItem;

import java.util.ArrayList;

/**
 * Description: 多个图片的选择展示
 */
public class SelectMediaGridView extends RelativeLayout {
    public static final int SCALE_TYPE_1_1 = 1;// 正方形
    public static final int SCALE_TYPE_4_3 = 2;// 4：3

    private Context mContext;

    private TextView mediaDate;
    private TextView selectAll;
    private GridView mediaGridView;
    private SelectMediaAdapter selectMediaAdapter;

    /**
     * Kept in step with the grid's own column count because setGridViewSelfHeight divides by it;
     * it defaults to 4 and must not be zero.
     */
    private int numColumns = 4;// 每行的列数
    private int scaleType = SCALE_TYPE_1_1;
    private long mediaDateTs;

    public SelectMediaGridView(Context context) {
        super(context);
        mContext = context;
        initView(null);
    }

    public SelectMediaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.select_media_grid_layout, this);
        mediaDate = (TextView) rootView.findViewById(R.id.mediaDate);
        selectAll = (TextView) rootView.findViewById(R.id.selectAll);
        mediaGridView = (GridView) rootView.findViewById(R.id.mediaGridView);

        if (attrs != null) {
            // Only the column count is read from XML; when the attribute is absent the grid is
            // still set to 4 columns.
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.mediaSelectAttr);
            numColumns = typedArray.getInt(R.styleable.mediaSelectAttr_numColumn, 4);
            mediaGridView.setNumColumns(numColumns);// 设置列数
        }
    }

    public void setNumColumns(int num) {
        this.numColumns = num;
        mediaGridView.setNumColumns(num);// 设置列数
    }

    /**
     * Only updates the header date text; the grid contents and the select-all label are left
     * unchanged.
     */
    public void setMediaDate(int ts) {
        mediaDateTs = ts;
        String dateStr = Utils.convertToDateStr(ts);
        if (mediaDate != null) {
            mediaDate.setText(dateStr);
        }
    }

    /**
     * Call this before setItemClickListener: the adapter is created here on the first call and
     * reused afterwards, with only its data replaced. The label shows the unselect text when the
     * group reports every item as selected.
     */
    public <M extends MediaItem> void setMediaList(DateMediaItem<M> dateMediaItem, int scaleType) {
        mediaDateTs = dateMediaItem.getDate();
        this.scaleType = scaleType;
        selectAll.setText(dateMediaItem.isAllSelected() ? R.string.unselectAll : R.string.selectAll);

        String dateStr = Utils.convertToDateStr(mediaDateTs);
        if (mediaDate != null) {
            mediaDate.setText(dateStr);
        }
        if (selectMediaAdapter == null) {
            selectMediaAdapter = new SelectMediaAdapter<>(mContext, scaleType);
            mediaGridView.setAdapter(selectMediaAdapter);
        }
        ArrayList<M> list = dateMediaItem.getMediaItemList();
        selectMediaAdapter.setDataSource(list);
        // Must run after setDataSource, since the height is computed from the adapter's new item
        // count.
        setGridViewSelfHeight(mediaGridView);
    }

    /**
     * Ignored when no adapter exists yet, that is, before the first setMediaList call.
     */
    public void setItemClickListener(SelectListener selectListener) {
        if (selectMediaAdapter != null) {
            selectMediaAdapter.setSelectListener(selectListener);
        }
    }

    public void setSelectAllClickListener(final OnClickListener allClickListener) {
        if (selectAll != null) {
            selectAll.setOnClickListener(allClickListener);
        }
    }

    /**
     * Sets the grid's layout height to cover every row, assuming all cells are as tall as cell 0.
     * The row count is the ceiling of count / numColumns: 10 items in 4 columns give 10 % 4 = 2,
     * so 1 + 10 / 4 = 3 rows. The height is then 3 × cell height + 3 × dip2px(5). A missing or
     * empty adapter leaves the height unchanged.
     */
    public void setGridViewSelfHeight(GridView gv) {
        ListAdapter gridViewAdapter  = gv.getAdapter();
        LogUtil.d("50339"," setGridViewSelfHeight gridView : " + gv + " adapter : " + gridViewAdapter);
        if (gridViewAdapter == null || gridViewAdapter.getCount() == 0) {
            return;
        }
        // 代表所有item的高度总和
        int totalHeight = 0;
        // 代表行的数量   (当前字节点数/列数  + 1)
        int rowNUm = gridViewAdapter.getCount() % numColumns == 0 ?
                gridViewAdapter.getCount() / numColumns :
                1 + (gridViewAdapter.getCount() / numColumns);

        // Builds a separate view for item 0 with no convert view. measure(0, 0) passes UNSPECIFIED
        // specs, so the cell reports its natural height.
        View itemView = gridViewAdapter.getView(0, null, gv);
        // 测量item的高度
        itemView.measure(0, 0);
        // 高度叠加（item的高度*行数）
        totalHeight += itemView.getMeasuredHeight() * (rowNUm);
        // 还有行间够，叠加
        totalHeight += Utils.dip2px(mContext,5) * (rowNUm);
        // gridView的总高度
        ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
        layoutParams.height = totalHeight;
        // 将高度传递给gridView
        gv.setLayoutParams(layoutParams);
        LogUtil.d("50339"," setGridViewSelfHeight gridView : " + gv + " adapter : " + gridViewAdapter+ " rowNUm : " + rowNUm );
    }

    /**
     * Binds MediaItems into grid cells; the scale type is fixed when the adapter is constructed.
     */
    public static class SelectMediaAdapter<M extends MediaItem> extends CommonAdapter<M, SelectMediaAdapter.SelectMediaViewHolder> {
        private SelectListener selectListener;
        private int scaleType = SCALE_TYPE_1_1;

        private Context mContext;

        public SelectMediaAdapter(Context context, int scaleType) {
            super(context);
            this.mContext = context;
            this.scaleType = scaleType;
        }

        @Override
        public SelectMediaViewHolder onCreateViewHolder(int viewType, ViewGroup parent, LayoutInflater layoutInflater) {
            View rootView = layoutInflater.inflate(R.layout.select_media_item_layout, parent, false);
            return new SelectMediaViewHolder(rootView);
        }

        @Override
        public void onBindDataForViewHolder(SelectMediaViewHolder holder, int position) {
            if (holder != null) {
                M item = getItem(position);
                String thumbPath = item.getPath();
                if (!TextUtils.isEmpty(thumbPath) && !thumbPath.startsWith("http")) {
                    thumbPath = "file://" + thumbPath;
                }
                LogUtil.d ("50339"," onBindDataForViewHolder path : " + thumbPath);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.picture.getLayoutParams();
                // Both known scale types give the picture a dip2px(80) height; any other value
                // leaves the layout params untouched.
                switch (scaleType) {
                    case SCALE_TYPE_1_1:// 宽高1：1
                        params.height = Utils.dip2px(mContext,80);
                        holder.picture.setLayoutParams(params);

                        break;
                    case SCALE_TYPE_4_3:// 宽高：4：3
                        params.height = Utils.dip2px(mContext,80);
                        holder.picture.setLayoutParams(params);
                        break;
                    default:
                        LogUtil.d ("50339"," unknown scaletype : " + scaleType);
                        break;
                }

                ImageLoaderHelper.getInstance().GlideImageLoader(mContext, thumbPath, holder.picture,
                        R.mipmap.public_pic_default1_1,item.getDecCode(),false);
                // The gray overlay follows isBeenSelected while the check mark follows
                // isBeingSelected, two separate flags on the item.
                holder.grayBg.setVisibility(item.isBeenSelected() ? View.VISIBLE : View.INVISIBLE);
                holder.check.setSelected(item.isBeingSelected());
                // A new listener on each bind captures this row's position, so a recycled view
                // reports the position it was last bound to.
                holder.check.setOnClickListener(new OnCheckListener(OnCheckListener.TYPE_SELECT, position));

                // 只有类型 2 的条目显示时长
                holder.duration.setVisibility(item.getType()!= MediaItem.TYPE_VIDEO ? View.INVISIBLE : View.VISIBLE);
                // getDuration is divided by 1000 before formatting, so it is treated as
                // milliseconds; the text is set even when the view is hidden.
                holder.duration.setText(updateWallTime(item.getDuration()/1000));
                holder.itemView.setOnClickListener(new OnCheckListener(OnCheckListener.TYPE_CLICK, position));
            }
        }

        public void setSelectListener(SelectListener selectListener) {
            this.selectListener = selectListener;
        }

        /**
         * Formats seconds as zero-padded hh:mm:ss. For example, 3725 gives 1 h, 2 min and 5 s, so
         * the result is "01:02:05". Hours past 99 simply take more digits.
         */
        private String updateWallTime(long dur) {
            long hour = dur / 3600;
            long minute = dur % 3600 / 60;
            long second = dur % 3600 % 60;
            String hourStr = hour < 10 ? "0" + hour : "" + hour;
            String minuteStr = minute < 10 ? "0" + minute : "" + minute;
            String secondStr = second < 10 ? "0" + second : "" + second;
            return hourStr + ":" + minuteStr + ":" + secondStr;
        }

        private class OnCheckListener implements View.OnClickListener {
            private int position;
            private int type;

            public static final int TYPE_SELECT = 1;
            public static final int TYPE_CLICK = 2;

            public OnCheckListener(int type, int position) {
                this.type = type;
                this.position = position;
            }

            /**
             * Reads selectListener at click time, so a listener set after binding still receives
             * taps; with none set, the tap does nothing.
             */
            @Override
            public void onClick(View view) {
                if (selectListener != null) {
                    switch (type) {
                        case TYPE_SELECT:
                            selectListener.onSelect(position);
                            break;
                        case TYPE_CLICK:
                            selectListener.onClick(position);
                            break;
                        default:
                            LogUtil.d ("50339"," VideoCollectionClickListener unknown type : " + type);
                            break;
                    }
                }
            }
        }

        public static class SelectMediaViewHolder extends CommonAdapter.CommonViewHolder {
            private View itemView;
            private ImageView picture;
            private ImageView check;
            private TextView duration;
            private View grayBg;

            public SelectMediaViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                picture = (ImageView) itemView.findViewById(R.id.picture);
                check = (ImageView) itemView.findViewById(R.id.check);
                duration = (TextView) itemView.findViewById(R.id.duration);
                grayBg = itemView.findViewById(R.id.grayBg);
            }
        }
    }

    /**
     * onSelect comes from the check mark and onClick from a tap anywhere else on the cell; both
     * receive the adapter position.
     */
    public interface SelectListener {
        void onClick(int position);
        void onSelect(int position);
    }
}
