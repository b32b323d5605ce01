/*
 * Renders one timeline group in one of three exclusive areas chosen by the group's type: a
 * placeholder, a ModelView playback panel (type 1), or a grid of one to four
 * TimelineNormalItemView cells (type 0). initView finds every cell and gives it an
 * ItemClickListener holding its index in the group's item list. onSizeChanged sizes the cells once
 * to a 4:3 ratio from the first measured width, and bindData switches visibility and binds the
 * items. Clicks reach the OnItemClickListener as positions 0-3, and the more and add buttons are
 * wired through setMoreAlbumListener and setAddAlbumListener.
 */
package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineGroup;
import com.lorreno.x.robot.phone.timeline.viewData.TimelineItem;

import java.util.ArrayList;

public class MultiStyleTableView extends RelativeLayout {



    private RelativeLayout defaultLayout;
    private ImageView defaultItem;
    private RelativeLayout normalView;
    /**
     * Size captured on the first layout pass; while both are 0, onSizeChanged still has to size
     * the cells.
     */
    private int width, height;
    /**
     * Item counts that select the one-, two-, three- and four-cell layouts in bindData.
     */
    private final int NUM_1 = 1;
    private final int NUM_2 = 2;
    private final int NUM_3 = 3;
    private final int NUM_4 = 4;

    private OnItemClickListener onItemClickListener;

    // 图片列表播放模块
    private ModelView modelView;


    /**
     * A cell named itemNItemK is the K-th cell of the N-item layout; item1 alone makes up the
     * one-item layout.
     */
    private TimelineNormalItemView item1, item2Item1, item2Item2, item3Item1
            , item3Item2, item3Item3, item4Item1, item4Item2, item4Item3, item4Item4;

    /**
     * Row containers for the two-, three- and four-item layouts; a type 0 bind with items leaves
     * exactly one of item1 and these visible.
     */
    private LinearLayout item2, item3, item4;


    private Context mContext;

    public MultiStyleTableView(Context context) {
        super(context);
        mContext = context;

        initView();
    }

    public MultiStyleTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.timeline_multistyle_layout, this);
        defaultLayout = (RelativeLayout)view.findViewById(R.id.defaultLayout);
        defaultItem = (ImageView)view.findViewById(R.id.defaultItem);
        modelView = (ModelView)view.findViewById(R.id.modeView);

        normalView = (RelativeLayout)view.findViewById(R.id.normalView);
        item1 = (TimelineNormalItemView)view.findViewById(R.id.item1);
        // Each listener's position equals the index of the item bound to that cell, so a click
        // reports the item's place in the group list.
        item1.setOnClickListener(new ItemClickListener(0));
        item2 = (LinearLayout) view.findViewById(R.id.item2);
        item3 = (LinearLayout) view.findViewById(R.id.item3);
        item4 = (LinearLayout) view.findViewById(R.id.item4);

        item2Item1 = (TimelineNormalItemView)view.findViewById(R.id.item2Item1);
        item2Item2 = (TimelineNormalItemView)view.findViewById(R.id.item2Item2);
        item2Item1.setOnClickListener(new ItemClickListener(0));
        item2Item2.setOnClickListener(new ItemClickListener(1));

        item3Item1 = (TimelineNormalItemView)view.findViewById(R.id.item3Item1);
        item3Item2 = (TimelineNormalItemView)view.findViewById(R.id.item3Item2);
        item3Item3 = (TimelineNormalItemView)view.findViewById(R.id.item3Item3);
        item3Item1.setOnClickListener(new ItemClickListener(0));
        item3Item2.setOnClickListener(new ItemClickListener(1));
        item3Item3.setOnClickListener(new ItemClickListener(2));

        item4Item1 = (TimelineNormalItemView)view.findViewById(R.id.item4Item1);
        item4Item2 = (TimelineNormalItemView)view.findViewById(R.id.item4Item2);
        item4Item3 = (TimelineNormalItemView)view.findViewById(R.id.item4Item3);
        item4Item4 = (TimelineNormalItemView)view.findViewById(R.id.item4Item4);
        item4Item1.setOnClickListener(new ItemClickListener(0));
        item4Item2.setOnClickListener(new ItemClickListener(1));
        item4Item3.setOnClickListener(new ItemClickListener(2));
        item4Item4.setOnClickListener(new ItemClickListener(3));

    }

    /**
     * Sizes the cells only while width and height are both still 0, so later size changes keep the
     * first sizes. Every cell height is width*3/4, and cells placed side by side subtract 5 dp per
     * gap before dividing. E.g. a 1080 px width with dpToPx(5) = 15 gives two-up cells 532 by 399,
     * and with 10 dp as 30 px gives three-up cells 350 by 262.
     */
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        LogUtil.d("50339", "onSizeChanged width : " + width + " height : " + height + " w : " + xNew + " h : " + yNew);
        if (width == 0 && height == 0) {
            width = xNew;
            height = yNew;
            // The player and the placeholder image take the full width at 4:3; the same params
            // object is handed to both views.
            RelativeLayout.LayoutParams rl = (LayoutParams)modelView.getLayoutParams();
            rl.width = width;
            rl.height = rl.width * 3 / 4;
            defaultItem.setLayoutParams(rl);
            modelView.setLayoutParams(rl);

            // ll1 is shared by both cells of the two-item layout, so they stay equal.
            LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams)item2Item1.getLayoutParams();
            ll1.width = (width - Utils.dpToPx(mContext, 5)) / 2;
            ll1.height = ll1.width * 3 / 4;
            item2Item1.setLayoutParams(ll1);
            item2Item2.setLayoutParams(ll1);

            // The first cell of the three- and four-item layouts takes the full width at 4:3; ll2
            // is one object set on both first cells.
            LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams)item3Item1.getLayoutParams();
            ll2.width = width;
            ll2.height = ll2.width * 3 / 4;
            item3Item1.setLayoutParams(ll2);
            item4Item1.setLayoutParams(ll2);

            LinearLayout.LayoutParams ll3 = (LinearLayout.LayoutParams)item3Item2.getLayoutParams();
            ll3.width = (width - Utils.dpToPx(mContext, 5)) / 2;
            ll3.height = ll3.width *3 / 4;
            item3Item2.setLayoutParams(ll3);
            item3Item3.setLayoutParams(ll3);

            LinearLayout.LayoutParams ll4 = (LinearLayout.LayoutParams)item4Item2.getLayoutParams();
            ll4.width = (width - Utils.dpToPx(mContext, 10)) / 3;
            ll4.height = ll4.width * 3 / 4;
            item4Item2.setLayoutParams(ll4);
            item4Item3.setLayoutParams(ll4);
            item4Item4.setLayoutParams(ll4);
        }
    }

    /**
     * Does nothing for a null group. Type 1 shows the playback panel with its add button, type 0
     * the grid, and any other type the placeholder with a log line.
     */
    public void bindData(TimelineGroup timelineGroup) {
        if (timelineGroup != null) {
            int type = timelineGroup.getType();
            switch (type) {
                // 播放模块
                case 1 :
                    defaultLayout.setVisibility(GONE);
                    modelView.setVisibility(VISIBLE);
                    modelView.setAddPicAndVideoVisiable();
                    normalView.setVisibility(GONE);
                    modelView.bindData(timelineGroup.getTimelineItemList());
                    break;
                // 普通列表
                case 0 :
                    defaultLayout.setVisibility(GONE);
                    modelView.setVisibility(GONE);
                    normalView.setVisibility(VISIBLE);

                    // In type 0 the group's list must be non-null, since its size is read
                    // directly.
                    ArrayList<TimelineItem> items = timelineGroup.getTimelineItemList();
                    int size = items.size();
                    // An empty type 0 group falls back to the placeholder, overriding the
                    // visibility set just above.
                    if (size == 0) {
                        defaultLayout.setVisibility(VISIBLE);
                        modelView.setVisibility(GONE);
                        normalView.setVisibility(GONE);
                    } else {
                        switch (size) {
                            // Each case shows exactly one of item1, item2, item3 and item4 and
                            // binds items 0 to size-1 in order, with the more indicator hidden.
                            case NUM_1:
                                item1.setVisibility(VISIBLE);
                                item2.setVisibility(GONE);
                                item3.setVisibility(GONE);
                                item4.setVisibility(GONE);
                                item1.bindData(items.get(0));
                                item1.setMoreVisiable(false);
                                break;
                            case NUM_2 :
                                item1.setVisibility(GONE);
                                item2.setVisibility(VISIBLE);
                                item3.setVisibility(GONE);
                                item4.setVisibility(GONE);
                                item2Item1.bindData(items.get(0));
                                item2Item1.setMoreVisiable(false);
                                item2Item2.bindData(items.get(1));
                                item2Item2.setMoreVisiable(false);
                                break;
                            case NUM_3 :
                                item1.setVisibility(GONE);
                                item2.setVisibility(GONE);
                                item3.setVisibility(VISIBLE);
                                item4.setVisibility(GONE);
                                item3Item1.bindData(items.get(0));
                                item3Item1.setMoreVisiable(false);
                                item3Item2.bindData(items.get(1));
                                item3Item2.setMoreVisiable(false);
                                item3Item3.bindData(items.get(2));
                                item3Item3.setMoreVisiable(false);
                                break;
                            case NUM_4 :
                                item1.setVisibility(GONE);
                                item2.setVisibility(GONE);
                                item3.setVisibility(GONE);
                                item4.setVisibility(VISIBLE);
                                item4Item1.bindData(items.get(0));
                                item4Item1.setMoreVisiable(false);
                                item4Item2.bindData(items.get(1));
                                item4Item2.setMoreVisiable(false);
                                item4Item3.bindData(items.get(2));
                                item4Item3.setMoreVisiable(false);
                                item4Item4.bindData(items.get(3));
                                item4Item4.setMoreVisiable(false);
                                break;
                            // More than four items: only the first four are bound, and the fourth
                            // cell turns on its more indicator, whose click goes to the listener
                            // from setMoreAlbumListener; e.g. seven items bind items 0 to 3 and
                            // leave 4 to 6 unbound.
                            default :
                                item1.setVisibility(GONE);
                                item2.setVisibility(GONE);
                                item3.setVisibility(GONE);
                                item4.setVisibility(VISIBLE);
                                item4Item1.bindData(items.get(0));
                                item4Item1.setMoreVisiable(false);
                                item4Item2.bindData(items.get(1));
                                item4Item2.setMoreVisiable(false);
                                item4Item3.bindData(items.get(2));
                                item4Item3.setMoreVisiable(false);
                                item4Item4.bindData(items.get(3));
                                item4Item4.setMoreVisiable(true);
                                break;
                        }
                    }

                    break;
                default :
                    defaultLayout.setVisibility(VISIBLE);

                    modelView.setVisibility(GONE);
                    normalView.setVisibility(GONE);
                    LogUtil.d("50339", "bindData default type : " + type);
                    break;
            }
        }
    }

    /**
     * Only item4Item4 gets this listener, since it is the one cell that can show more, in the
     * over-four case.
     */
    public void setMoreAlbumListener(OnClickListener cl) {
        item4Item4.setMoreClickListener(cl);
    }

    /**
     * Forwards to the ModelView's add button, which is shown for type 1 groups.
     */
    public void setAddAlbumListener(OnClickListener cl) {
        modelView.setAddClickListener(cl);
    }

    /**
     * While no listener is set, or it is null, cell clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }


    /**
     * Carries the fixed cell position chosen in initView and reads onItemClickListener at click
     * time, so a listener set after construction still receives clicks.
     */
    private class ItemClickListener implements OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        }
    }

}
