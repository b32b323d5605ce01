/*
 * Shows the user's babies in a pull-to-refresh expandable list with two groups, the main baby and
 * the followed (vice) babies, both read from BabyModuleCacheManager's cache. The adapter rebuilds
 * its groups from that cache each time refresh is called, and the activity calls it after a detail
 * screen returns a change code or after a successful pull-down fetch through BabyModuleProxy. The
 * title's add icon is shown only while the cache has no main baby, and it opens BabyDetailActivity
 * to add one. Tapping a child opens the detail screen for that baby, with a request code that
 * tells onActivityResult which group it came from. If the cached list is empty after a deletion,
 * an unfollow or a fetch, the activity finishes.
 */
package com.lorreno.x.robot.phone.mine.babymanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshExpandableListView;
import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.util.ArrayList;

public class BabyManageActivity extends BaseFragmentActivity {
    private static final String TAG = "29060-" + BabyManageActivity.class.getSimpleName();

    private CommonTitle commonTitle;
    private PullToRefreshExpandableListView mPullRefreshListSelectBaby;
    private BabyManageAdapter mAdapter;

    /**
     * Blocks overlapping fetches: set just before BabyModuleProxy.getBabyList is called and
     * cleared first thing in its callback.
     */
    private boolean isRequestingBaby = false;

    /**
     * Handles only MSG_REFRESH, which rebuilds the adapter from the cache; onDestroy drops
     * anything still queued on it.
     */
    private Handler mHandler = new BabyHandler();

    private static final int MSG_REFRESH = 1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        LogUtil.d( TAG, "[onCreate]" );
        setContentView( R.layout.mine_baby_manage_activity );
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");
        // Removing every callback and message (null token) keeps a queued MSG_REFRESH from
        // touching the adapter after the activity is destroyed.
        if ( mHandler != null ) {
            mHandler.removeCallbacksAndMessages( null );
        }
    }

    private void initView(){
        commonTitle = (CommonTitle) findViewById( R.id.common_title );
        commonTitle.setCommonTitleText( R.string.mine_baby_manage );
        commonTitle.setCommonTitleTextColor( getResources().getColor( R.color.timeline_title_baby_name_color ) );
        commonTitle.setRightIcon( R.mipmap.title_bar_icon_add_red );
        commonTitle.setLeftIcon( R.mipmap.bar_icon_back_red );
        commonTitle.setBackgroundColor( 0xffffffff );
        // The add icon appears only when the cache has no main baby, since at most one main baby
        // is shown.
        commonTitle.setRightVisiable( BabyModuleCacheManager.getInstance().getMainBaby() == null ? View.VISIBLE : View.GONE );
        commonTitle.setOnTitleClickListener( new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick( int id ) {
                switch ( id ) {
                    case CommonTitle.LEFT_ID: {
                        LogUtil.d( TAG, "Click to back." );
                        onBackPressed();
                        break;
                    }
                    case CommonTitle.RIGHT_ID: {
                        LogUtil.d( TAG, "Click to add main baby." );
                        // Checks the cache again at click time, because the icon's visibility was
                        // set earlier and the cache may have changed since.
                        if ( BabyModuleCacheManager.getInstance().getMainBaby() == null ) {
                            Intent intent = new Intent(BabyManageActivity.this, BabyDetailActivity.class);
                            // Mode 0 opens the detail screen for adding; child clicks below send 1
                            // for the main baby or 2 for a followed one.
                            intent.putExtra( "baby_manage_mode", 0 );
                            startActivity( intent );
                            // This screen finishes instead of waiting for a result, so the detail
                            // screen takes over the flow after an add.
                            BabyManageActivity.this.finish();
                        } else {
                            LogUtil.d( TAG, "Already has main baby!" );
                        }
                        break;
                    }
                    default: {
                        LogUtil.d( TAG, "Wrong id: " + id );
                    }
                }
            }
        } );

        mPullRefreshListSelectBaby = (PullToRefreshExpandableListView)findViewById( R.id.list_select_baby );
        // Only pulling down from the top starts a refresh, so onPullUpToRefresh below is never the
        // path that fetches.
        mPullRefreshListSelectBaby.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
        mPullRefreshListSelectBaby.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ExpandableListView> refreshView ) {
                LogUtil.d( TAG, "Pull down" );
                asyncGetBabyList();
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ExpandableListView> refreshView ) {
                LogUtil.d( TAG, "Pull up, no use." );
            }
        } );
    }

    private void initData(){
        mAdapter = new BabyManageAdapter( BabyManageActivity.this );
        // The arrow indicator is removed because groups are expanded at start and group clicks are
        // consumed, so they cannot be collapsed.
        mPullRefreshListSelectBaby.getRefreshableView().setGroupIndicator( null );
        mPullRefreshListSelectBaby.getRefreshableView().setAdapter( mAdapter );
        mPullRefreshListSelectBaby.getRefreshableView().setDivider( null );
        mPullRefreshListSelectBaby.getRefreshableView().setDividerHeight( 0 );

        // The adapter always appends both groups, so this expands groups 0 and 1, even when a
        // group is empty.
        for ( int i = 0; i < mAdapter.getGroupCount(); i++ ) {
            mPullRefreshListSelectBaby.getRefreshableView().expandGroup( i );
        }

        // 设置监听器
        mPullRefreshListSelectBaby.getRefreshableView().setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick( ExpandableListView parent, View v, int groupPosition, long id ) {
                LogUtil.d( TAG, "Click group, no response." );
                // Returning true consumes the click, which keeps the list from collapsing the
                // group.
                return true;
            }
        } );
        mPullRefreshListSelectBaby.getRefreshableView().setOnChildClickListener( new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id ) {
                // getBabyInfo returns null rather than throwing when the positions don't match the
                // data, hence the null check.
                final BabyInfo babyInfo = mAdapter.getBabyInfo( groupPosition, childPosition );
                if ( babyInfo != null ) {
                    LogUtil.d( TAG, "Will see detail of baby: " + babyInfo.toString() );
                    Intent intent = new Intent( BabyManageActivity.this, BabyDetailActivity.class );
                    // The mode and request code both follow isMainBaby: main gives mode 1 and
                    // request 19000, followed gives mode 2 and request 19001, and onActivityResult
                    // branches on that request code.
                    intent.putExtra( "baby_manage_mode", ( babyInfo.isMainBaby() ? 1 : 2 ) );
                    intent.putExtra( "baby_manage_baby_info", babyInfo );
                    startActivityForResult( intent, ( babyInfo.isMainBaby() ? 19000 : 19001 ) );
                } else {
                    LogUtil.e( TAG, "Baby info is null!!!" );
                }

                // Returning false lets the list go on with its default child-click handling after
                // the detail screen is started.
                return false;
            }
        } );
        commonTitle.setRightVisiable( BabyModuleCacheManager.getInstance().getMainBaby() == null ? View.VISIBLE : View.GONE );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        LogUtil.d( TAG, "requestCode: " + requestCode + " resultCode:" + resultCode );
        // Each request code accepts only its own result codes: 19000 takes 99003 (modified) or
        // 99000 (deleted), 19001 takes 99001 (unfollowed), and 19002 takes 99002 (added). Any
        // other result code, such as a cancel, leaves the list as it is.
        switch ( requestCode ) {
            case 19000: {
                if ( resultCode == 99003 ) {
                    LogUtil.d( TAG, "Baby modified!" );
                    if ( mAdapter != null ) {
                        mAdapter.refresh();
                    }
                } else if ( resultCode == 99000 ) {
                    LogUtil.d( TAG, "Baby deleted!" );
                    ArrayList<BabyInfo> list = BabyModuleCacheManager.getInstance().getBabyList();
                    // A deleted main baby may have been the only one; when the cache is null or
                    // empty, there is nothing left to manage and the screen closes.
                    if ( list == null || list.isEmpty() ) {
                        LogUtil.d( TAG, "No baby! Finish." );
                        finish();
                    } else {
                        // After the main baby is deleted, the cache may no longer hold one, so the
                        // add icon may need to reappear.
                        commonTitle.setRightVisiable( BabyModuleCacheManager.getInstance().getMainBaby() == null ? View.VISIBLE : View.GONE );
                        if ( mAdapter != null ) {
                            mAdapter.refresh();
                        }
                    }
                }
                break;
            }
            case 19001: {
                if ( resultCode == 99001 ) {
                    LogUtil.d( TAG, "Baby unfollowed!" );
                    ArrayList<BabyInfo> list = BabyModuleCacheManager.getInstance().getBabyList();
                    // An unfollow can empty the list in the same way as a deletion, but the add
                    // icon is not recomputed in this branch.
                    if ( list == null || list.isEmpty() ) {
                        LogUtil.d( TAG, "No baby! Finish." );
                        finish();
                    } else {
                        if ( mAdapter != null ) {
                            mAdapter.refresh();
                        }
                    }
                }
                break;
            }
            case 19002: {
                if ( resultCode == 99002 ) {
                    LogUtil.d( TAG, "Baby added!" );
                    if ( mAdapter != null ) {
                        mAdapter.refresh();
                    }
                }
                break;
            }
            default: {
                LogUtil.w( TAG, "Wrong request code: " + requestCode );
            }
        }
    }

    /**
     * A non-static inner class, so it keeps a reference to the activity; onDestroy clears its
     * queue to avoid late callbacks.
     */
    class BabyHandler extends Handler {

        @Override
        public void handleMessage( Message msg ) {
            switch ( msg.what ) {
                case MSG_REFRESH: {
                    if ( mAdapter != null ) {
                        mAdapter.refresh();
                    }
                    break;
                }
                default: {
                    LogUtil.d( TAG, "Unknown msg: " + msg.what );
                    // Unknown codes are logged and passed to Handler's default handleMessage,
                    // which does nothing.
                    super.handleMessage( msg );
                }
            }
        }
    }

    @SuppressLint ( "HandlerLeak" )
    private void asyncGetBabyList(){
        LogUtil.d( TAG, "[asyncGetBabyList]" );
        if ( !Utils.isNetworkAvailable( BabyManageActivity.this ) ) {
            LogUtil.d( TAG, "Network is not available!" );
            toast( R.string.common_net_connect );
            mPullRefreshListSelectBaby.onRefreshComplete();
            return;
        }
        // A second pull while a fetch is running returns without calling onRefreshComplete; the
        // running fetch's callback completes the refresh.
        if ( isRequestingBaby ) {
            LogUtil.w( TAG, "Is requesting now!" );
            return;
        }
        isRequestingBaby = true;
        BabyModuleProxy.getInstance().getBabyList( new XHandler() {
            @Override
            public void handleBusiness( Message msg ) {
                // The flag is cleared before any other check, so a failed request, or one that
                // ends while finishing, does not block later pulls.
                isRequestingBaby = false;
                // Once finishing, the callback skips all view work, including onRefreshComplete.
                if ( BabyManageActivity.this.isFinishing() ) {
                    LogUtil.w( TAG, "Activity is finishing!" );
                } else {
                    if ( msg.what == HandleMessageCode.HMC_SUCCESS ) {
                        LogUtil.d( TAG, "Refresh succeed!" );
                        // On success the new list is read back from the cache, not from msg.
                        ArrayList<BabyInfo> list = BabyModuleCacheManager.getInstance().getBabyList();
                        if ( list == null || list.isEmpty() ) {
                            LogUtil.d( TAG, "No baby! Finish." );
                            finish();
                        } else {
                            // The same rule as at start, written the other way round: the add icon
                            // is hidden when a main baby exists.
                            commonTitle.setRightVisiable( BabyModuleCacheManager.getInstance().getMainBaby() != null ? View.GONE : View.VISIBLE );
                            if ( mAdapter != null ) {
                                mAdapter.refresh();
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "Refresh failed!");
                        toast(R.string.common_load_fail);
                    }
                    // This runs for both success and failure, so the pull header is reset either
                    // way.
                    mPullRefreshListSelectBaby.onRefreshComplete();
                }
            }
        } );
    }

    /**
     * The groups live in a SparseArray under keys 0 (main) and 1 (vice). Because the keys equal
     * the group positions, mDataSet.get(groupPosition) and the KEY_MAIN/KEY_VICE checks in
     * getGroupView both rely on that match.
     */
    class BabyManageAdapter extends BaseExpandableListAdapter {

        private static final int KEY_MAIN = 0x00;
        private static final int KEY_VICE = 0x01;

        private SparseArray< ArrayList<BabyInfo> > mDataSet;
        private Context mContext;

        public BabyManageAdapter( Context context ) {
            LogUtil.d( TAG, "init BabyAdapter" );
            mContext = context;
            // The capacity of 2 fits the two fixed groups.
            mDataSet = new SparseArray< ArrayList<BabyInfo> >( 2 );
            initData();
        }

        /**
         * Clears and rebuilds both groups from the cache on each call. Both keys are always
         * appended, even with empty lists, so getGroupCount stays 2 and empty groups only hide
         * their header.
         */
        private void initData() {
            LogUtil.d( TAG, "[initData]" );
            mDataSet.clear();
            ArrayList<BabyInfo> _mainBabies = new ArrayList<BabyInfo>();
            BabyInfo mainBaby = BabyModuleCacheManager.getInstance().getMainBaby();
            if ( mainBaby != null ) {
                LogUtil.d( TAG, "Has main baby to add." );
                _mainBabies.add( mainBaby );
            } else {
                LogUtil.d( TAG, "No main baby to add." );
            }
            // Keys are appended in ascending order (0, then 1), which keeps SparseArray's sorted
            // keys in line with group positions.
            mDataSet.append( KEY_MAIN, _mainBabies );

            ArrayList<BabyInfo> _viceBabies = new ArrayList<BabyInfo>();
            ArrayList<BabyInfo> viceBabies = BabyModuleCacheManager.getInstance().getViceBabyList();
            if ( viceBabies == null || viceBabies.isEmpty() ) {
                LogUtil.d( TAG, "No vice baby to add." );
            } else {
                LogUtil.d( TAG, "Has vice baby to add. Size: " + viceBabies.size() );
                // The cache's elements are copied into the adapter's own list, so later changes to
                // the cache list show only after the next refresh.
                _viceBabies.addAll( viceBabies );
            }
            mDataSet.append( KEY_VICE, _viceBabies );
        }

        public void refresh() {
            LogUtil.d( TAG, "[refresh]" );
            initData();
            notifyDataSetChanged();
        }

        /**
         * Any failure, such as a bad index or a missing group, is logged and turned into a null
         * return; onChildClick checks for that null.
         */
        public BabyInfo getBabyInfo( int groupPosition, int childPosition ) {
            BabyInfo babyInfo = null;
            try {
                babyInfo = mDataSet.get( groupPosition ).get( childPosition );
            } catch ( Exception e ) {
                LogUtil.e( TAG, e.getMessage(), e );
            }
            return babyInfo;
        }

        @Override
        public int getGroupCount() {
            // Always 2 after initData, because both groups are always appended.
            return mDataSet.size();
        }

        @Override
        public int getChildrenCount( int groupPosition ) {
            // A missing group counts as zero children instead of throwing.
            return ( mDataSet == null || mDataSet.size() == 0 || mDataSet.get( groupPosition ) == null )?
                    0:
                    mDataSet.get( groupPosition ).size();
        }

        @Override
        public Object getGroup( int groupPosition ) {
            return mDataSet == null ? null : mDataSet.get( groupPosition );
        }

        @Override
        public Object getChild( int groupPosition, int childPosition ) {
            return ( mDataSet == null || mDataSet.size() == 0 || mDataSet.get( groupPosition ) == null )?
                    null:
                    mDataSet.get( groupPosition ).get( childPosition );
        }

        @Override
        public long getGroupId( int groupPosition ) {
            // Ids are plain positions, and hasStableIds reports false, so a refresh cannot reuse
            // them to track items.
            return groupPosition;
        }

        @Override
        public long getChildId( int groupPosition, int childPosition ) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        class GroupHolder {
            TextView tag_name;
        }

        @SuppressLint ( "InflateParams" )
        @Override
        public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent ) {
            GroupHolder groupHolder;
            if ( ( convertView == null ) ) {
                groupHolder = new GroupHolder();
                // Inflating with a null parent means the root layout params from the XML are not
                // applied.
                convertView = LayoutInflater.from( mContext ).inflate( R.layout.mine_baby_manage_list_item_tag, null );
                groupHolder.tag_name = ( TextView ) convertView.findViewById( R.id.txt_baby_tag_name );
                convertView.setTag( groupHolder );
            } else {
                groupHolder = ( GroupHolder ) convertView.getTag();
            }

            // Group positions are compared directly with the SparseArray keys: position 0 gets the
            // "mine" label and position 1 the "followed" label.
            if ( groupPosition == KEY_MAIN ) {
                groupHolder.tag_name.setText( R.string.record_baby_list_mine_baby );
            } else if ( groupPosition == KEY_VICE ) {
                groupHolder.tag_name.setText( R.string.record_baby_list_followed_baby );
            } else {
                groupHolder.tag_name.setText( "" );
            }

            // An empty group hides its header. For example, with no followed babies, only the main
            // baby's label shows.
            groupHolder.tag_name.setVisibility( mDataSet.get( groupPosition ).isEmpty() ?
                    View.GONE :
                    View.VISIBLE );
            return convertView;
        }

        class ChildHolder {
            ImageView baby_photo;
            TextView baby_name;
            ImageView img_see_detail;
            View divider;
        }

        @SuppressLint ( "InflateParams" )
        @Override
        public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent ) {
            ChildHolder childHolder;
            if ( ( convertView == null ) ) {
                childHolder = new ChildHolder();
                convertView = LayoutInflater.from( mContext ).inflate( R.layout.mine_baby_manage_list_item, null );
                childHolder.baby_photo = ( ImageView ) convertView.findViewById( R.id.img_baby_photo );
                childHolder.baby_name = ( TextView ) convertView.findViewById( R.id.txt_baby_name );
                childHolder.img_see_detail = ( ImageView ) convertView.findViewById( R.id.img_see_detail );
                childHolder.divider = convertView.findViewById( R.id.divider );
                convertView.setTag( childHolder );
            } else {
                childHolder = ( ChildHolder ) convertView.getTag();
            }

            // Unlike getChildrenCount, this index has no guard; the list asks only for positions
            // that getChildrenCount has reported.
            BabyInfo babyInfo = mDataSet.get( groupPosition ).get( childPosition );
            if ( babyInfo != null ) {
                childHolder.baby_name.setText( babyInfo.getName() );
                ImageLoaderHelper.getInstance().GlideCircleImageLoader( mContext, babyInfo.getHeadPic(), childHolder.baby_photo, R.mipmap.common_babyicon_default );
                // The last child in each group hides its divider. With three followed babies,
                // children 0 and 1 show one and child 2 does not.
                if ( childPosition == mDataSet.get( groupPosition ).size() - 1 ) {
                    childHolder.divider.setVisibility( View.GONE );
                } else {
                    childHolder.divider.setVisibility( View.VISIBLE );
                }
            } else {
                LogUtil.w( TAG, "Baby info is null!" );
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable( int groupPosition, int childPosition ) {
            return true;
        }
    }
}
