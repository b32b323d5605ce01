/*
 * Shows a capped set of media item views in a flow container, with an add entry and a
 * "current/max" counter text. The nested MediaPickerAdapter holds the item list, limits it to
 * maxCount and builds each item view through subclass hooks. It pushes those views into the
 * container only through AdapterListener callbacks, which this picker implements. A refresh
 * removes all container children except the last one, inserts the item views at indices 0 to n-1
 * ahead of it, and then shows or hides the add entry depending on whether the cap is reached. Item
 * clicks come back to this picker, which forwards the parent, the view and the position stored in
 * the view's tag to MediaPickerListener.
 */
package com.lorreno.x.robot.phone.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.joinactivity.JoinActivityActivity;
import com.lorreno.x.robot.phone.activity.joinactivity.MediaInfoItem;
import com.lorreno.x.ui.widget.FlowLayout;

import java.util.List;

import com.lorreno.utils.LogUtil;

public class MediaPicker extends RelativeLayout implements View.OnClickListener {
    private FlowLayout mediaContainer;
    private TextView addEntry;
    private TextView counter;
    private MediaPickerAdapter mediaPickerAdapter;

    /**
     * Serves as both the counter's denominator and the adapter's cap. With the single-argument
     * constructor it stays 0 until setMaxMemberNumExceptFlag is called, and with a cap of 0
     * getCount returns 0.
     */
    private int maxMemberNumExceptFlag;
    /**
     * The counter's numerator. It holds the capped item count from the last refresh, not the size
     * of the data list.
     */
    private int currentMediaNumber;
    private int countTextColor;
    private float countTextSize;
    private boolean enableCount = false;

    private Drawable addMediaEntryDrawable = DEFAULT_ENTRY_DRAWABLE;

    private MediaPickerListener mediaPickerListener;
    private Context mContext;

    private static final float DEFAULT_COUNTER_TEXT_SIZE = 12;
    /**
     * The alpha byte is given, so this colour value is fully opaque.
     */
    private static final int DEFAULT_COUNTER_TEXT_COLOR = 0xFF999999;
    private static final Drawable DEFAULT_ENTRY_DRAWABLE = new ColorDrawable(Color.GRAY);
    private static final int DEFAULT_MAX_MEMBER = 8;

    /**
     * Unlike the other constructors, this one skips initAttrs, so no attribute is applied and the
     * counter text is not written until a setter is called.
     */
    public MediaPicker(Context context) {
        super(context);
        currentMediaNumber = 0;
        mContext = context;
        inflateSelf();
    }

    public MediaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentMediaNumber = 0;
        mContext = context;
        inflateSelf();
        initAttrs(attrs);
    }

    public MediaPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentMediaNumber = 0;
        mContext = context;
        inflateSelf();
        initAttrs(attrs);
    }

    private void inflateSelf() {
        // Inflating with this view as root adds the layout's views directly under this picker.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.midia_picker_layout, this);
        mediaContainer = (FlowLayout) itemView.findViewById(R.id.mediaContainer);
        addEntry = (TextView) itemView.findViewById(R.id.addEntry);
        counter = (TextView) itemView.findViewById(R.id.counter);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.MediaPicker);
            // The indexes follow the attribute order of R.styleable.MediaPicker. A null drawable
            // overwrites the field, but setaddMediaEntryDrawable then ignores it, so the entry
            // keeps the background it was inflated with.
            addMediaEntryDrawable = typedArray.getDrawable(0);
            maxMemberNumExceptFlag = typedArray.getInt(3, DEFAULT_MAX_MEMBER);
            countTextColor = typedArray.getColor(1, DEFAULT_COUNTER_TEXT_COLOR);
            // getDimension returns pixels, but setCountTextSize applies the value as sp, so sizes
            // from XML are converted back to sp here.
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            // Example with a scaledDensity of 3: the default becomes 12 * 3 = 36 px, and 36 / 3
            // gives back 12 sp.
            countTextSize = typedArray.getDimension(2, DEFAULT_COUNTER_TEXT_SIZE * scaledDensity) / scaledDensity;
            // The counter is shown unless the XML turns it off.
            enableCount = typedArray.getBoolean(4, true);
        }
        applyAttrsToView();
    }

    /**
     * Pushes every field through its setter so the views match the fields. The max setter also
     * writes the counter text, for example "0/8" for the default cap.
     */
    private void applyAttrsToView() {
        setaddMediaEntryDrawable(addMediaEntryDrawable);
        setMaxMemberNumExceptFlag(maxMemberNumExceptFlag);
        setCountTextColor(countTextColor);
        setCountTextSize(countTextSize);
        setEnableCount(enableCount);
    }

    public void setaddMediaEntryDrawable(Drawable drawable) {
        // A null drawable is ignored, so the previous background stays in place.
        if (drawable != null) {
            addMediaEntryDrawable = drawable;
            addEntry.setBackground(addMediaEntryDrawable);
        }
    }

    /**
     * The only path through which the adapter changes this picker's views. The adapter calls
     * onWillUpdateMediaItem once, then onAddMediaItem for each position, then onUpdated, or it
     * calls onClear when the data is empty.
     */
    private MediaPickerAdapter.AdapterListener adapterListener = new MediaPickerAdapter.AdapterListener() {
        @Override
        public void onWillUpdateMediaItem(int realCount) {
            // Storing the capped count before the setter runs makes the counter text reflect the
            // new count, for example "3/8".
            currentMediaNumber = realCount;
            setMaxMemberNumExceptFlag(maxMemberNumExceptFlag);
            // Removes every child except the last one. The inserts that follow at indexes 0 to n-1
            // therefore land ahead of that retained child.
            if (mediaContainer.getChildCount() > 1) {
                mediaContainer.removeViews(0, mediaContainer.getChildCount() - 1);
            }
        }

        @Override
        public void onAddMediaItem(View view, int position) {
            // The log reads the child at position + 1, which is the view just after the one
            // inserted.
            mediaContainer.addView(view, position);
            LogUtil.d(JoinActivityActivity.TAG, "add media item view position : " + position
                    + " viewArrayCount : " + mediaContainer.getChildCount()
                    + " view array " + mediaContainer.getChildAt(position + 1));
        }

        @Override
        public void onUpdated(boolean isUpToMax) {
            // Reaching the cap hides the add entry. Otherwise it is shown again.
            if (isUpToMax) {
                addEntry.setVisibility(View.GONE);
            } else {
                addEntry.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClear() {
            currentMediaNumber = 0;
            setMaxMemberNumExceptFlag(maxMemberNumExceptFlag);
            LogUtil.d("50339", " mediaContainer.getChildCount() " + mediaContainer.getChildCount());
            // Item views are removed, and the add entry is made visible again, only when there is
            // more than one child. With one child or none, the entry's visibility is left as it
            // was.
            if (mediaContainer.getChildCount() > 1) {
                mediaContainer.removeViews(0, mediaContainer.getChildCount() - 1);
                onUpdated(false);
            }
        }
    };

    /**
     * Updates the counter text and the adapter's cap immediately. The item views are not rebuilt
     * until the adapter's next notifyDataSetChanged.
     */
    public void setMaxMemberNumExceptFlag(int maxMemberNumExceptFlag) {
        this.maxMemberNumExceptFlag = maxMemberNumExceptFlag;
        counter.setText(currentMediaNumber + "/" + maxMemberNumExceptFlag);
        if (mediaPickerAdapter != null) {
            mediaPickerAdapter.setMaxCount(maxMemberNumExceptFlag);
        }
    }

    public void setCounterVisibile(boolean isVisibile) {
        // INVISIBLE keeps the counter's space in the layout, whereas setEnableCount(false) uses
        // GONE and releases that space.
        counter.setVisibility(isVisibile ? VISIBLE : INVISIBLE);
    }

    public void setCountTextColor(int colorId) {
        countTextColor = colorId;
        // The argument is applied directly as a colour value, not resolved as a resource.
        counter.setTextColor(colorId);
    }

    public void setCountTextSize(float size) {
        countTextSize = size;
        counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setEnableCount(boolean isVisibile) {
        enableCount = isVisibile;
        if (!enableCount) {
            counter.setVisibility(View.GONE);
        } else {
            counter.setVisibility(View.VISIBLE);
        }
    }

    public void setMediaPickerListener(MediaPickerListener mediaPickerListener) {
        this.mediaPickerListener = mediaPickerListener;
    }

    public void setAddEntryClickListener(View.OnClickListener onClickListener) {
        addEntry.setOnClickListener(onClickListener);
    }

    /**
     * The listener, container, cap and click listener must all be set before notifyDataSetChanged,
     * because that call does nothing but log when the adapter has no listener. An adapter that
     * already holds data is therefore rendered right away.
     */
    public void setMediaPickerAdapter(MediaPickerAdapter mediaPickerAdapter) {
        this.mediaPickerAdapter = mediaPickerAdapter;
        this.mediaPickerAdapter.setAdapterListener(adapterListener);
        this.mediaPickerAdapter.setViewGroup(mediaContainer);
        this.mediaPickerAdapter.setMaxCount(maxMemberNumExceptFlag);
        this.mediaPickerAdapter.setOnItemViewClickListener(this);
        this.mediaPickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v != null && mediaPickerListener != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            // The tag is the Integer position stored in getView, unboxed here. The parent is the
            // container the adapter added the view to.
            int position = (int) v.getTag();
            mediaPickerListener.onMediaItemClick(parent, v, position);
        }
    }

    public interface MediaPickerListener {
        void onMediaItemClick(ViewGroup parent, View view, int position);
    }

    /**
     * Subclasses supply onCreateViewHolder and onBindDataForViewHolder. Every refresh creates a
     * new holder and a new view for each position, with no reuse of views.
     */
    public static abstract class MediaPickerAdapter<T extends MediaInfoItem, V extends MediaPickerAdapter.MediaViewHolder> {
        private List<T> dataList;
        private AdapterListener adapterListener;
        private ViewGroup viewGroup;
        private OnClickListener onItemViewClickListener;
        private int maxCount;

        /**
         * A null or empty list routes to onClear instead of notifyDataSetChanged, because the
         * latter ignores empty data and would leave the old item views on screen.
         */
        public void setDataSource(List<T> dataList) {
            LogUtil.d(JoinActivityActivity.TAG, " setDataSource dataList : " + dataList);
            if (dataList == null || dataList.size() == 0) {
                this.dataList = dataList;
                if (adapterListener != null) {
                    adapterListener.onClear();
                }
            } else {
                this.dataList = dataList;
                notifyDataSetChanged();
            }
        }

        private void setAdapterListener(AdapterListener adapterListener) {
            this.adapterListener = adapterListener;
        }

        private void setOnItemViewClickListener(OnClickListener onItemViewClickListener) {
            this.onItemViewClickListener = onItemViewClickListener;
        }

        private void setMaxCount(int max) {
            maxCount = max;
        }

        private void setViewGroup(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
        }

        /**
         * Returns the smaller of the list size and maxCount, or 0 with no list. For example, 10
         * items with a cap of 8 give 8.
         */
        public int getCount() {
            int realCount = 0;
            if (dataList != null) {
                if (dataList.size() > maxCount) {
                    realCount = maxCount;
                } else {
                    realCount = dataList.size();
                }
            }
            return realCount;
        }

        public T getItem(int position) {
            T item = null;
            if (dataList != null) {
                // Returns null with no list. A position past the end throws from List.get.
                item = dataList.get(position);
            }
            return item;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getViewType(int position) {
            int type = 0;
            // Returns 0 when there is no list or the position is out of range. Otherwise it
            // returns the item's own type, which is passed to onCreateViewHolder.
            if (dataList != null && dataList.size() > position) {
                type = dataList.get(position).getType();
            }
            return type;
        }

        public void notifyDataSetChanged() {
            // Does nothing except log when there is no listener or the data is null or empty.
            // Clearing goes through setDataSource instead.
            if (adapterListener != null && dataList != null && dataList.size() != 0) {
                adapterListener.onWillUpdateMediaItem(getCount());
                for (int position = 0; position < getCount(); position++) {
                    View view = getView(position, viewGroup);
                    adapterListener.onAddMediaItem(view, position);
                }
                // The add entry is hidden when the shown count equals the cap. For example, 8 or
                // more items with a cap of 8 give a count of 8 and hide it. A cap of 0 hides it
                // even when there are items.
                adapterListener.onUpdated(maxCount == getCount());
            } else {
                LogUtil.d(JoinActivityActivity.TAG, " adapterListener : " + adapterListener + "dataList:" + dataList + " getCount: " + getCount());
            }
        }

        public View getView(int position, ViewGroup parent) {
            V viewHolder = onCreateViewHolder(getViewType(position), parent);
            View itemView = viewHolder.getItemView();
            itemView.setOnClickListener(onItemViewClickListener);
            // The position tag is what MediaPicker.onClick reads back to report which item was
            // clicked.
            itemView.setTag(position);
            onBindDataForViewHolder(viewHolder, position);
            return itemView;
        }

        public abstract V onCreateViewHolder(int type, ViewGroup parent);

        public abstract void onBindDataForViewHolder(V viewHolder, int position);

        public class MediaViewHolder {
            private View itemView;

            public MediaViewHolder(View itemView) {
                this.itemView = itemView;
            }

            public View getItemView() {
                return itemView;
            }
        }

        /**
         * Implemented by MediaPicker's private adapterListener, which setMediaPickerAdapter
         * installs on the adapter.
         */
        public interface AdapterListener {

            void onWillUpdateMediaItem(int count);

            void onAddMediaItem(View itemView, int position);

            void onUpdated(boolean isUpToMax);

            void onClear();
        }
    }
}
