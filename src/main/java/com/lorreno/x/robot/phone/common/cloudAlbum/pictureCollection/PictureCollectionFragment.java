/*
 * Shows a cloud album's pictures grouped by date, backed by a PictureCollectionStore built from
 * the InitPatchConfiguration in the fragment arguments. onViewCreated wires the pull-to-refresh
 * list and the adapter, registers the store, and posts the initial load. User gestures flow into
 * the store as posted actions: refresh, load more, click, select all and select item. Results come
 * back in two ways. The DefaultStoreListeners react to failed load actions with an error view or a
 * toast. onUpdate switches between the empty view and the content list. The store is removed in
 * onDestroy, and analytics page events are paired across onResume and onPause.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum.pictureCollection;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.cloudAlbum.Configuration.InitPatchConfiguration;
import com.lorreno.x.robot.phone.common.cloudAlbum.videoCollection.VideoCollectionFragment;
import com.umeng.analytics.MobclickAgent;

public class PictureCollectionFragment extends BaseFragment implements StoreUpdateListener {
    public static final String TAG = "50339" + PictureCollectionFragment.class.getSimpleName();

    private RelativeLayout errorLayout;

    private RelativeLayout loadFailedLayout;

    private TextView errorTip;

    private RelativeLayout contentLayout;

    private Context mContext;

    private PictureCollectionAdapter pictureCollectionAdapter;

    private PictureCollectionStore pictureCollectionStore;

    @Override
    public void onAttach(Activity activity) {
        // mContext is set before the rest of the lifecycle runs. It is later used to build the
        // adapter, convert dp sizes, and finish the host activity.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.picture_collection_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // errorLayout holds both the retry area (loadFailedLayout) and the message (errorTip),
        // while contentLayout holds the list. Every handler below toggles these together.
        errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);
        loadFailedLayout = (RelativeLayout)view.findViewById(R.id.loadFailedLayout);
        errorTip = (TextView)view.findViewById(R.id.errorTip);
        contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        // Tapping the retry area posts the initial load again.
        loadFailedLayout.setOnClickListener(onClickListener);

        pictureCollectionListView = (PullToRefreshListView) view.findViewById(R.id.pictureCollectionListView);
        pictureCollectionAdapter = new PictureCollectionAdapter(mContext);
        pictureCollectionListView.setAdapter(pictureCollectionAdapter);
        pictureCollectionListView.setOnRefreshListener(onRefreshListener2);
        // BOTH enables pull-down (refresh) and pull-up (load more).
        pictureCollectionListView.setMode(PullToRefreshBase.Mode.BOTH);
        pictureCollectionAdapter.setPictureCollectionAdapterListener(pictureCollectionAdapterListener);

        Bundle bundle = getArguments();
        // The store needs the serialized configuration under key_init_patch_configuration. With no
        // arguments at all, the host activity is finished instead.
        if (bundle != null) {
            InitPatchConfiguration initPatchConfiguration = (InitPatchConfiguration)bundle.getSerializable("key_init_patch_configuration");
            pictureCollectionStore = new PictureCollectionStore(initPatchConfiguration, mContext);
            // Registered by class simple name. onDestroy removes it again.
            LCController.addStore(PictureCollectionStore.class.getSimpleName(), pictureCollectionStore);
            // Both action listeners and the update listener are added before the first action is
            // posted, so its outcome cannot arrive unobserved.
            pictureCollectionStore.addStoreListener(getInitDataActionListener);
            pictureCollectionStore.addStoreListener(refreshDataActionListener);
            pictureCollectionStore.addStoreUpdateListener(this);
            pictureCollectionStore.postGetInitPictureAction();
        } else {
            LogUtil.e(TAG ," bundle is null then finish current page ");
            ((Activity)mContext).finish();
        }
    }

    private PullToRefreshListView pictureCollectionListView;

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
            pictureCollectionStore.postRefreshPictureAction();
            // The refresh indicator is hidden after a fixed 500 ms, independent of when the store
            // answers. New data still arrives later through onUpdate.
            pictureCollectionListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pictureCollectionListView.onRefreshComplete();
                }
            }, 500);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            pictureCollectionStore.postGetMorePictureAction();
            pictureCollectionListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pictureCollectionListView.onRefreshComplete();
                }
            }, 500);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // loadFailedLayout is the only view given this listener, so the default branch only
            // logs.
            switch(view.getId()) {
                case R.id.loadFailedLayout:
                    pictureCollectionStore.postGetInitPictureAction();
                    break;
                default:
                    LogUtil.d(TAG ," PictureCollectionFragment unhandled click event ");
                    break;
            }
        }
    };



    /**
     * Forwards the adapter's date and in-row position to the store unchanged, as the matching
     * actions.
     */
    private PictureCollectionAdapter.PictureCollectionAdapterListener pictureCollectionAdapterListener = new PictureCollectionAdapter.PictureCollectionAdapterListener() {
        @Override
        public void onClickPicture(long date, int position) {
            pictureCollectionStore.postClickItemAction(date, position);
        }

        @Override
        public void onSelectAll(long date) {
            pictureCollectionStore.postSelectAllAction(date);
        }

        @Override
        public void onSelectItem(long date, int position) {
            pictureCollectionStore.postSelectItemAction(date, position);
        }
    };

    /**
     * Handles only the initial load. A failure replaces the whole content with the error page,
     * while success is left to onUpdate.
     */
    private DefaultStoreListener getInitDataActionListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_get_init_picture".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (action.hasError()) {
                switch (action.getErrorCode()) {
                    // no permission to view the cloud album
                    case 15001:
                        errorLayout.setVisibility(View.VISIBLE);
                        loadFailedLayout.setVisibility(View.GONE);
                        errorTip.setVisibility(View.VISIBLE);
                        errorTip.setText(R.string.cloud_album_no_permission);
                        // errorTip is shared with the empty state in onUpdate, which adds a top
                        // image and 13sp text. So this branch clears the drawables and sets its
                        // own size and colour explicitly.
                        errorTip.setCompoundDrawables(null, null, null, null);
                        errorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        errorTip.setTextColor(getResources().getColor(R.color.title_selected_color));
                        contentLayout.setVisibility(View.GONE);
                        break;
                    default:
                        // Any other error code shows the retry area and hides the message, so the
                        // user can tap to post the initial load again.
                        errorLayout.setVisibility(View.VISIBLE); // 切错误页面
                        loadFailedLayout.setVisibility(View.VISIBLE);
                        errorTip.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        break;
                }
            }
            // Returns true for every outcome, whether the action succeeded or failed.
            return true;
        }
    };

    /**
     * Refresh and load-more failures only show a toast. The list already on screen stays visible.
     */
    private DefaultStoreListener refreshDataActionListener = new DefaultStoreListener() {
        @Override
        public boolean isListening(Action action) {
            return "action_refresh_picture".equals(action.getActionName())
                    || "action_get_more_picture".equals(action.getActionName());
        }

        @Override
        public boolean onHandled(Action action) {
            if (action.hasError()) {
                switch (action.getErrorCode()) {
                    case 15001:
                        toast(R.string.cloud_album_no_permission);
                        break;
                    default:
                        toast(R.string.common_load_fail);
                        break;
                }
            }
            return true;
        }
    };

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        // An empty store list shows the empty state, for example after a refresh returns nothing.
        // Every style of errorTip is reset here because the no-permission branch may have left it
        // at 18sp with no image.
        if (pictureCollectionStore.getDateMediaItemList().size() == 0) {
            errorLayout.setVisibility(View.VISIBLE); // 切错误页面
            loadFailedLayout.setVisibility(View.GONE);
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setText(R.string.cloud_album_no_data);
            Drawable drawable= getResources().getDrawable(R.mipmap.time_pic_empty);
            // setCompoundDrawables draws a drawable using its own bounds, so they are set to the
            // drawable's minimum size first. Without this the image would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            errorTip.setCompoundDrawables(null, drawable, null,null);
            // 14 dp of padding between the image and the text, converted to pixels for this
            // screen.
            errorTip.setCompoundDrawablePadding(Utils.dip2px(mContext,14));
            errorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            errorTip.setTextColor(getResources().getColor(R.color.emptyContentTextColor));
            contentLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            loadFailedLayout.setVisibility(View.VISIBLE);
            // The store's list is copied into the adapter, which redraws its rows.
            pictureCollectionAdapter.setDataSource(pictureCollectionStore.getDateMediaItemList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The store is null when the fragment had no arguments, so there is nothing to remove.
        if (pictureCollectionStore != null) {
            LCController.removeStore(pictureCollectionStore);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pictureCollectionStore == null) {
            return;
        }
        // A device type of exactly "monitor" selects the monitor event and page name. Every other
        // type, including null, takes the robot branch.
        if ("monitor".equals(pictureCollectionStore.getCurrentDevice().getDeviceType())) {
            MobclickAgent.onEvent(getActivity(), "MobClick_Yunxiangce_Kanhuqi_Zhaopianji");
            MobclickAgent.onPageStart("monitor-" + VideoCollectionFragment.class.getSimpleName());
        } else {
            MobclickAgent.onEvent(getActivity(), "MobClick_Yunxiangce_Jiqiren_zhaopianji");
            MobclickAgent.onPageStart("robot-" + VideoCollectionFragment.class.getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pictureCollectionStore == null) {
            return;
        }
        // Ends the page with the same device-type prefix that onResume used to start it, so each
        // start has a matching end.
        if ("monitor".equals(pictureCollectionStore.getCurrentDevice().getDeviceType())) {
            MobclickAgent.onPageEnd("monitor-" + VideoCollectionFragment.class.getSimpleName());
        } else {
            MobclickAgent.onPageEnd("robot-" + VideoCollectionFragment.class.getSimpleName());
        }
    }
}
