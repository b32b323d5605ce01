/*
 * Shows a pull-to-refresh list of growth videos for one baby and device, and lets the user tick
 * videos to pass on as a selection. A MyEvent delivered to onEvent sets the baby id and device id,
 * which the pull gestures and the retry view then reuse to fetch the video list. Each successful
 * fetch refills the adapter's list in place and then asks for a playable URL per video, stored by
 * video id. Ticking a row updates selectionMap and three parallel lists, then posts them in a
 * FaEvent on the fragment's own EventBus. Tapping a row packs every loaded video and its URL into
 * a RecodeListInfo and opens SeeAddClondActivity at that row.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.FaEvent;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.GrowupVideosInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.DHFileImageDecode;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.more.babymanager.BabyManageActivity;
import com.lorreno.x.robot.phone.mine.familymanager.FamilyMainActivity;
import com.lorreno.x.robot.phone.more.setttings.SetActivity;
import com.lorreno.x.robot.phone.more.systemmessage.MsgListActivity;
import com.lorreno.x.robot.phone.more.usermanager.PersonalActivity;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddVideoFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private GrowUpAdapter mGrowUpAdapter;
    /**
     * growupVideosInfoList takes the list object returned by the last successful fetch;
     * growupVideosInfoList2 is the one list the adapter reads, cleared and refilled so the
     * adapter's reference stays valid.
     */
    private List<GrowupVideosInfo> growupVideosInfoList;
    private List<GrowupVideosInfo> growupVideosInfoList2;
    private boolean isRefresh = true;
    /**
     * babayId and deviceId are replaced only in onEvent; a pull or retry before any event sends
     * the initial values.
     */
    private long babayId = 0;
    private String deviceId = "";
    private String loadMoreTime = "";
    private RelativeLayout loadfail;
    private long currentphotoId = 0;
    /**
     * mVideoInfosList counts URL replies for the current list, and mVideoUrlMap maps each video id
     * to its URL for row taps.
     */
    List<String> mVideoInfosList = new ArrayList<String>();
    private Map<Long, String> mVideoUrlMap = new HashMap<Long, String>();
    /**
     * selectlistLong, growupVideosInfoListnew and typeList hold one entry per ticked video (id,
     * date, type tag); they grow and shrink together and are posted by reference in each FaEvent.
     */
    ArrayList<Long> selectlistLong = new ArrayList<Long>();
    /**
     * Maps row position to checked state; it is created by the GrowUpAdapter constructor, so it is
     * null until initData has run.
     */
    private SparseBooleanArray selectionMap;
    List<RecodedInfo> list2 = new ArrayList<>();
    ArrayList<String> growupVideosInfoListnew = new ArrayList<String>();
    ArrayList<String> typeList = new ArrayList<String>();

    /**
     * A private EventBus instance, separate from the default bus, so FaEvent posts reach only
     * subscribers registered on this instance.
     */
    private EventBus eventBus = new EventBus();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment can be detached here, in which case nothing is registered.
        if (getActivity()!=null){
            eventBus.register(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before initLinstener, which attaches listeners to the views it finds,
        // and initData then builds the adapter and selectionMap.
        View view = inflater.inflate(R.layout.growupfragment, container, false);
        initView(view);
        initLinstener();
        initData();
        return view;
    }

    void initView(View view) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        loadfail = (RelativeLayout) view.findViewById(R.id.loadfail);
        loadfail.setVisibility(View.GONE);
    }

    void initLinstener() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pull directions set the flag and then issue the same fetch with the stored
                // ids.
                isRefresh = true;
                getGrowupVideos(babayId,deviceId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                getGrowupVideos(babayId,deviceId);
            }
        });
        loadfail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty/failed view doubles as a retry target using the last ids from onEvent.
                getGrowupVideos(babayId,deviceId);
            }
        });
    }

    void initData() {
        growupVideosInfoList = new ArrayList<GrowupVideosInfo>();
        growupVideosInfoList2 = new ArrayList<GrowupVideosInfo>();
        // The adapter holds growupVideosInfoList2 itself, so refilling that list and calling
        // notifyDataSetChanged updates the rows.
        mGrowUpAdapter = new GrowUpAdapter(getActivity(), growupVideosInfoList2);
        mPullRefreshListView.setAdapter(mGrowUpAdapter);
    }

    @Override
    public void onEvent(MyEvent eventData){
        // eventType carries the baby id and data carries the device id; a new fetch starts at
        // once.
        babayId = eventData.eventType;
        deviceId  = eventData.data;
        getGrowupVideos(babayId,deviceId);
    }

    /**
     * 获取成长视频
     */
    void getGrowupVideos(long babyId,String deviceId) {
        RecordModuleProxy.getInstance().getGrowupVideos(babyId,deviceId,new NewHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                if (AddVideoFragment.this.mPullRefreshListView != null) {
                    // The spinner is stopped before the result is checked, so it also stops when
                    // the fetch fails.
                    AddVideoFragment.this.mPullRefreshListView.onRefreshComplete();
                }
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    growupVideosInfoList = (List<GrowupVideosInfo>) msg.obj;
                    growupVideosInfoList2.clear();
                    growupVideosInfoList2.addAll(growupVideosInfoList);
                    mGrowUpAdapter.notifyDataSetChanged();
                    // With no videos the loadfail view is shown, giving the user something to tap
                    // to retry.
                    if (growupVideosInfoList2.size() > 0 && growupVideosInfoList2 != null) {
                        loadfail.setVisibility(View.GONE);
                    } else {
                        loadfail.setVisibility(View.VISIBLE);
                    }
                    // URLs are requested only after the list is shown, because rows need only
                    // thumbnails while play URLs are needed on tap.
                    generateGrowupVideoUrlById(growupVideosInfoList2);
                }
            }
        });
    }

    /**
     * 根据id批量换取成长视频地址
     *
     * @param list
     */
    public void generateGrowupVideoUrlById(List<GrowupVideosInfo> list) {
        // Both are cleared first so the reply count below restarts from zero for the new list.
        mVideoInfosList.clear();
        mVideoUrlMap.clear();
        for (final GrowupVideosInfo mGrowupVideosInfo : list) {
            // One request per video; the final loop variable ties each reply to its own video id,
            // whatever order the replies arrive in.
            RecordModuleProxy.getInstance().generateGrowupVideoUrlById(mGrowupVideosInfo.videoId, babayId,deviceId,new NewHandler(getActivity()) {
                @Override
                public void handleBusiness(Message msg) {
                    if (mPullRefreshListView != null) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                    if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                        String mVideoInfos = new String();
                        mVideoInfos = (String) msg.obj;
                        mVideoInfosList.add(mVideoInfos);
                        mVideoUrlMap.put(mGrowupVideosInfo.videoId, mVideoInfos);
                        // The list refreshes once every URL has arrived: with 4 videos, the 4th
                        // successful reply triggers it; a failed request keeps the count short and
                        // this refresh never fires.
                        if(growupVideosInfoList2.size() == mVideoInfosList.size()){
                            mGrowUpAdapter.notifyDataSetChanged();
                        }

                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by clicked view id to settings, profile, baby, family or message screens; any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.set:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.headImg_rl:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.baby_rl:
                startActivity(new Intent(getActivity(), BabyManageActivity.class));
                break;
            case R.id.fam_rl:
                startActivity(new Intent(getActivity(), FamilyMainActivity.class));
                break;
            case R.id.sys_rl:
                startActivity(new Intent(getActivity(), MsgListActivity.class));
                break;
        }
    }

    /**
     * Inside this class growupVideosInfoList means the adapter's own field, which is the
     * fragment's growupVideosInfoList2 passed in, so indexes match the fragment list.
     */
    class GrowUpAdapter extends BaseAdapter {
        Context mContext;
        List<GrowupVideosInfo> growupVideosInfoList;

        public GrowUpAdapter(Context context, List<GrowupVideosInfo> growupVideosInfoList) {
            this.growupVideosInfoList = growupVideosInfoList;
            mContext = context;
            selectionMap = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return growupVideosInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return growupVideosInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates its layout and caches its views in a ViewHolder; a recycled row
            // reuses the holder from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.growupadapter, null);
                viewHolder.img_center = (TextView) convertView.findViewById(R.id.img_center);
                viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.play = (ImageView) convertView.findViewById(R.id.play);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.photo_wall_item_cb = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // full screen width, 16:9
            ViewGroup.LayoutParams lp = viewHolder.img.getLayoutParams();
            lp.width = Utils.screenWidth(mContext);
            // Height follows a 16:9 ratio with integer division: width 1080 gives 1080 * 9 / 16 =
            // 607.
            lp.height = lp.width * 9 / 16;
            viewHolder.img.setLayoutParams(lp);

            ViewGroup.LayoutParams lp_center = viewHolder.img_center.getLayoutParams();
            lp_center.width = Utils.screenWidth(mContext);
            lp_center.height = lp_center.width * 9 / 16;
            viewHolder.img_center.setLayoutParams(lp_center);
            // The thumbnail is loaded with a decoder built from a key derived from the current
            // device id.
            ImageLoader.getInstance().displayImage(growupVideosInfoList.get(position).thumbUrl, viewHolder.img, LCConstant.getOptions(), new DHFileImageDecode(Utils.encodeKey(deviceId)));
            viewHolder.time.setText(growupVideosInfoList.get(position).date);

            // Position and image are stored on the checkbox, so the shared listener acts on the
            // row it is bound to now, even after recycling.
            viewHolder.photo_wall_item_cb.setTag(R.id.tag_first, position);
            viewHolder.photo_wall_item_cb.setTag(R.id.tag_second, viewHolder.img);
            viewHolder.photo_wall_item_cb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 设置图片显示效果
                    CheckBox checkBox = (CheckBox) v;

                    // The CheckBox toggles before its click listener runs, so isChecked is already
                    // the new state.
                    boolean isChecked = checkBox.isChecked();
                    if(isChecked){
                        // Videos and pictures share a cap of ten: with 7 videos and 3 pictures
                        // selected the sum is 10, so the tick is undone and a toast is shown.
                        if((AddCloundActivity.videoCount + AddCloundActivity.picCount) >= 10){
                            checkBox.setChecked(false);
                            Toast.makeText(mContext,"最多选择不能超过10个哦",Toast.LENGTH_SHORT).show();
                        }else {
                            Integer position = (Integer) v.getTag(R.id.tag_first);
                            ImageView image = (ImageView) v.getTag(R.id.tag_second);
                            selectionMap.put(position, isChecked);
                            if (isChecked) {
                                image.setColorFilter(mContext.getResources().getColor(R.color.image_checked_bg));
                                selectlistLong.add(growupVideosInfoList.get(position).videoId);
                                growupVideosInfoListnew.add(growupVideosInfoList.get(position).date);
                                typeList.add("synopsisVideo");

                            } else {
                                image.setColorFilter(null);
                                // Long.valueOf makes this remove(Object), so it drops the matching
                                // id instead of treating the id as a list index.
                                selectlistLong.remove(Long.valueOf(growupVideosInfoList.get(position).videoId));
                                // Removes the first equal date string, which keeps the list the
                                // same size as the id list even when dates repeat.
                                growupVideosInfoListnew.remove(growupVideosInfoList.get(position).date);
                                typeList.remove("synopsisVideo");
                            }
                            // Each change posts the new count and references to the three lists,
                            // not copies.
                            FaEvent faEvent= new FaEvent();
                            faEvent.eventType = selectlistLong.size();
                            faEvent.listLong = selectlistLong;
                            faEvent.listStr = growupVideosInfoListnew;
                            faEvent.typeList = typeList;
                            eventBus.post(faEvent);

                        }
                    }else {

                        // Unticking has no cap check: the row's tint is cleared and its id, date
                        // and one type tag are removed.
                        Integer position = (Integer) v.getTag(R.id.tag_first);
                        ImageView image = (ImageView) v.getTag(R.id.tag_second);
                        selectionMap.put(position, isChecked);
                        if (isChecked) {
                            image.setColorFilter(mContext.getResources().getColor(R.color.image_checked_bg));
                            selectlistLong.add(growupVideosInfoList.get(position).videoId);
                            growupVideosInfoListnew.add(growupVideosInfoList.get(position).date);
                            typeList.add("synopsisVideo");
                        } else {
                            image.setColorFilter(null);
                            selectlistLong.remove(Long.valueOf(growupVideosInfoList.get(position).videoId));
                            growupVideosInfoListnew.remove(growupVideosInfoList.get(position).date);
                            typeList.remove("synopsisVideo");
                        }
                        FaEvent faEvent= new FaEvent();
                        faEvent.eventType = selectlistLong.size();
                        faEvent.listLong = selectlistLong;
                        faEvent.listStr = growupVideosInfoListnew;

                        faEvent.typeList = typeList;
                        eventBus.post(faEvent);
                    }


                }
            });
            // Restores the tick from selectionMap, where an unknown position reads false;
            // setChecked does not fire the click listener, so no event is posted.
            viewHolder.photo_wall_item_cb.setChecked(selectionMap.get(position));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a playback entry for every loaded video, looking up each item's URL
                    // by its video id; a URL not yet received is left null.
                    list2.clear();
                    for (int i = 0; i < growupVideosInfoList2.size(); i++) {
                        RecodedInfo mRecodedInfo = new RecodedInfo();
                        mRecodedInfo.type = 1;
                        mRecodedInfo.url = mVideoUrlMap.get(growupVideosInfoList.get(i).videoId);
                        mRecodedInfo.recordId = growupVideosInfoList.get(i).videoId;
                        mRecodedInfo.thumbUrl = growupVideosInfoList.get(i).thumbUrl;
                        list2.add(mRecodedInfo);
                    }
                    RecodeListInfo mRecodeListInfo = new RecodeListInfo();
                    mRecodeListInfo.recodedInfo = list2;
                    // The date comes from the tapped row, while the entry list covers all loaded
                    // videos, opened at the tapped position.
                    mRecodeListInfo.date = growupVideosInfoList2.get(position).date;
                    mContext.startActivity(new Intent(mContext, SeeAddClondActivity.class)
                            .putExtra("type", "synopsisVideo").putExtra("from", "growUpFragment")
                            .putExtra("list", mRecodeListInfo).putExtra("position", position).putExtra("babyId", babayId).putExtra("mode",1004));

                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class ViewHolder {
            private ImageView img;
            private TextView img_center;
            private ImageView play;
            private TextView time;
            private CheckBox photo_wall_item_cb;

        }
    }

    /**
     * Returns null if called before initData has created the adapter.
     */
    public SparseBooleanArray getSelectionMap() {
        return selectionMap;
    }

    /**
     * Clears only the tick states; the id, date and type lists and any image tints are left as
     * they are.
     */
    public void clearSelectionMap() {
        selectionMap.clear();
    }

}
