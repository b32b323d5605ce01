/*
 * Shows a bottom-anchored dialog listing resource items, with more items loaded by pulling from
 * the end of the list. A caller configures it through Builder, which creates it with
 * instance(maxHeight) and then sets the callbacks, the current item and the list; the max height
 * travels in the fragment arguments. Once the view exists, init builds a PopupMediaAdapter over
 * the list and initView wires refresh and item clicks, and onStart then sizes the window from the
 * item count and the max height. The loader reports back through IOnRefreshList: updateList swaps
 * the rows, onRefreshEnd stops the refresh indicator, and onRefreshError shows a message.
 */
package com.lorreno.x.robot.phone.rear.play.popupwindow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;
import com.lorreno.x.robot.phone.common.CommonAdapter;
import com.lorreno.x.robot.phone.rear.album.IResItem;
import com.lorreno.x.robot.phone.rear.play.IOnRefreshList;
import com.lorreno.x.robot.phone.rear.play.PopupMediaAdapter;

import java.util.LinkedList;
import java.util.List;

public class RearPlayPushMediaDialog extends BaseDialogFragment implements IOnRefreshList {

    private static final String TAG = "RearPlayPushMediaDialog";

    private PopupMediaAdapter baseAdapter;
    private PullToRefreshListView mListView;
    private OnItemClick onItemClick;
    private OnPushClick onPushClick;
    private IResItem mCurrentResItem;
    private View mContentView;
    /**
     * The list the adapter is built over; after Builder.build it is the caller's own list object.
     */
    private List<IResItem> resItems = new LinkedList<>();
    private DialogInterface.OnDismissListener onDismissListener;
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener;
    /**
     * Row count that setHeight multiplies by one row's height; onStart resets it to
     * resItems.size().
     */
    private int mItemCount;

    /**
     * Filled from the arguments only in onStart; before that it holds 0.
     */
    private int mMaxHeight = 0;

    private static final String MAXHEIGHT = "MAXHEIGHT";

    /**
     * maxHeight goes into the arguments Bundle and is read back in onStart, while Builder's
     * callbacks and list are plain fields.
     */
    public static RearPlayPushMediaDialog instance(int maxHeight) {
        RearPlayPushMediaDialog rearPlayPushMediaDialog = new RearPlayPushMediaDialog();
        rearPlayPushMediaDialog.resItems = new LinkedList<>();
        Bundle bundle = new Bundle();
        bundle.putInt(MAXHEIGHT, maxHeight);
        rearPlayPushMediaDialog.setArguments(bundle);
        return rearPlayPushMediaDialog;
    }

    public static class Builder {
        private OnItemClick onItemClick;
        private OnPushClick onPushClick;
        private IResItem iResItem;
        private DialogInterface.OnDismissListener onDismissListener;
        private PullToRefreshBase.OnRefreshListener2 onRefreshListener;
        private int maxHeight;
        private List<IResItem> list;

        /**
         * Creates through instance so the max height is stored in the arguments, then copies each
         * configured value onto the new dialog.
         */
        public RearPlayPushMediaDialog build() {
            RearPlayPushMediaDialog rearPlayPushMediaDialog = RearPlayPushMediaDialog.instance(maxHeight);
            rearPlayPushMediaDialog.onItemClick = onItemClick;
            rearPlayPushMediaDialog.onPushClick = onPushClick;
            rearPlayPushMediaDialog.mCurrentResItem = iResItem;
            rearPlayPushMediaDialog.resItems = list;
            rearPlayPushMediaDialog.onDismissListener = onDismissListener;
            rearPlayPushMediaDialog.onRefreshListener = onRefreshListener;
            return rearPlayPushMediaDialog;
        }

        public Builder setOnItemClick(OnItemClick onItemClick) {
            this.onItemClick = onItemClick;
            return this;
        }

        public Builder setOnPushClick(OnPushClick onPushClick) {
            this.onPushClick = onPushClick;
            return this;
        }

        public Builder setOnCurrentResItem(IResItem iResItem) {
            this.iResItem = iResItem;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnResItems(List<IResItem> list) {
            this.list = list;
            return this;
        }

        public Builder setOnDialogMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
            this.onRefreshListener = onRefreshListener;
            return this;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is created, for the no-title style and theme to
        // apply.
        setStyle(STYLE_NO_TITLE, R.style.rear_push_media_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = inflater.inflate(R.layout.rear_push_media_list, container, false);
        mContentView.setMinimumWidth(Utils.getScreenExcludeStatusHeight(getActivity()));
        return mContentView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initView(view);
    }

    private void initView(View view) {

        // Only pulling from the bottom triggers onRefreshListener, which is how the next page is
        // requested.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                if (position > 0) {
                    // Reads the item from the wrapping adapter, which counts the header, so
                    // position indexes it directly.
                    IResItem resItem = (IResItem) adapterView.getAdapter().getItem(position);
                    // position - 1 turns the list view position into the index within resItems.
                    onItemClick.onItemClick(resItem, position - 1);
                    // Marks the clicked item as current in the adapter and redraws so the
                    // highlight moves to it.
                    baseAdapter.updateCurrentPlayBaseMedia(resItem);
                    baseAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void init() {
        baseAdapter = new PopupMediaAdapter(R.layout.rear_play_push_media_item,
                resItems, getActivity(), onPushClick,mCurrentResItem);
        // Must be looked up after onCreateView has set mContentView.
        mListView = (PullToRefreshListView) mContentView.findViewById(R.id.lv_rear_push_listView);
        mListView.setAdapter(baseAdapter);
        mContentView.setMinimumHeight(mMaxHeight);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the window dismisses the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * Only records the given adapter's row count for the next setHeight; onStart overwrites it
     * with resItems.size().
     */
    public void setAdapter(CommonAdapter baseAdapter){
        mItemCount = baseAdapter.getCount();
    }

    public void setHeight(int maxHeight){
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Inflates one row, without attaching it, just to read its layout height.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rear_play_push_media_item,(ViewGroup)mContentView,false);
        ViewGroup.LayoutParams layoutParamsItem = view.getLayoutParams();
        // Caps the window only when the rows would overflow. For example, rows 120 px high times 5
        // items is 600, which exceeds a max of 500, so the height becomes 500; with 3 items (360)
        // the window wraps its content.
        if (layoutParamsItem.height * mItemCount > maxHeight){
            layoutParams.height = maxHeight;
        }else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.width = Utils.getScreenWidth(getActivity());
        // 0x00000000 is fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().getWindow().setLayout(layoutParams.width, layoutParams.height);
        // The dismiss listener is attached to the Dialog itself, so it fires however the window is
        // closed.
        getDialog().setOnDismissListener(onDismissListener);

        getDialog().getWindow().setWindowAnimations(R.style.rear_push_popup_dialog_Animation);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the dialog exists, because setHeight reads getDialog().
        mItemCount = resItems.size();
        mMaxHeight = getArguments().getInt(MAXHEIGHT);
        setHeight(mMaxHeight);
    }

    /**
     * Takes effect only if called before the view is created, since initView hands the listener to
     * the list view once.
     */
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 onRefreshListener){
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public void updateList(List<IResItem> resItems) {
        if (baseAdapter != null && resItems != null) {
            // An unchanged count means the last load added nothing, so the user is told there is
            // no more data; the rows are still replaced.
            if (baseAdapter.getCount() == resItems.size()) {
                Toast.makeText(getActivity(), R.string.common_no_more_data, Toast.LENGTH_SHORT).show();
            }
            baseAdapter.replaceData(resItems);
            baseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshEnd() {
        if (mListView != null && getActivity() != null) {
            // Posts to the UI thread so the loader may call this from any thread while the list
            // view is only touched on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onRefreshError(int errorCode) {
        if (getActivity() != null) {
            // Turns errorCode into a message through APICodeInfo; nothing is shown once the
            // fragment is detached.
            Toast.makeText(getActivity(), new APICodeInfo().get(errorCode), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * position is the item's index in the list, with the header already excluded.
     */
    public interface OnItemClick {
        void onItemClick(IResItem resItem,int position);
    }

    /**
     * Handed to PopupMediaAdapter in init.
     */
    public interface OnPushClick {
        void onPush(IResItem resItem, int position);
    }

}
