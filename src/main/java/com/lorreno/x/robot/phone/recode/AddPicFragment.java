/*
 * Shows a pull-to-refresh grid of cloud photos for one baby and lets the user tick photos,
 * reporting the ticked set to the hosting activity. Photos arrive from
 * RecordModuleProxy.getPhotoList ten at a time: pulling down reloads from photo id 0, and pulling
 * up continues from the recordId of the last loaded photo. Each successful response goes into
 * map2, which is cleared first on a refresh and appended to otherwise, and then a new
 * SeeMoreAdapter is bound. Every new adapter clears the selection lists. Every tick or untick
 * posts a PicEvent on a private EventBus that the activity is registered with.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshGridView;
import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.more.babymanager.BabyManageActivity;
import com.lorreno.x.robot.phone.mine.familymanager.FamilyMainActivity;
import com.lorreno.x.robot.phone.more.setttings.SetActivity;
import com.lorreno.x.robot.phone.more.systemmessage.MsgListActivity;
import com.lorreno.x.robot.phone.more.usermanager.PersonalActivity;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddPicFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Its OnRefreshListener2 tells pull-down from pull-up, so the two gestures can request
     * different pages.
     */
    private PullToRefreshGridView gridView;
    /**
     * rl is shown when a successful load leaves no photos, and tapping it requests the first page
     * again; loadfail is shown when a load fails.
     */
    private RelativeLayout rl, loadfail;
    private RelativeLayout rl_public;
    /**
     * Decides whether the next successful response replaces map2 (true) or is appended to it
     * (false); each request sets it just before it is made.
     */
    private boolean isRefresh = true;
    /**
     * Set from MyEvent.eventType in onEvent; it stays 0 until the first event arrives.
     */
    private long babayId = 0;
    private String deviceId = "";
    /**
     * map holds only the latest page; map2 holds every photo loaded since the last refresh and
     * backs the adapter.
     */
    List<RecodedInfo> map;
    List<RecodedInfo> map2;
    private String loadMoreTime = "";
    /**
     * Paging cursor: the recordId of the last photo in map2, passed as photoId on pull-up.
     */
    private long currentphotoId = 0;
    /**
     * These three lists are kept in step, so index k in each describes the same ticked photo: its
     * recordId, its createTime as text, and the type "cloudPhoto".
     */
    ArrayList<Long> selectlist = new ArrayList<>();
    ArrayList<String> growupVideosInfoListnew = new ArrayList<>();
    ArrayList<String> typeList = new ArrayList<>();
    ArrayList<Integer> typeListTme = new ArrayList<>();
    /**
     * A separate bus instance created here, not the shared default one, so PicEvents reach only
     * whatever is registered on it.
     */
    private EventBus eventBus = new EventBus();
    private SparseBooleanArray selectionMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Makes the hosting activity the subscriber for the PicEvents the adapter posts on
            // this bus.
            eventBus.register(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No request is made here; the first load comes from onEvent, a pull gesture or a tap on
        // rl or loadfail.
        View view = inflater.inflate(R.layout.seemoreactivity, container, false);
        initView(view);
        initLinstener();
        initData();
        return view;
    }

    void initView(View view) {
        gridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_list);

        rl = (RelativeLayout) view.findViewById(R.id.rl);
        loadfail = (RelativeLayout) view.findViewById(R.id.loadfail);
        // Both status panels start hidden until a response decides which one applies.
        loadfail.setVisibility(View.GONE);
        rl.setVisibility(View.GONE);
        rl_public = (RelativeLayout) view.findViewById(R.id.rl_public);
        rl_public.setVisibility(View.GONE);
    }


    void initLinstener() {
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                isRefresh = true;
                // Photo id 0 asks for the first page, and with isRefresh true the response
                // replaces everything shown.
                getPhotoList(0, babayId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                isRefresh = false;
                // Continues after the last shown photo, and with isRefresh false the new page is
                // appended.
                getPhotoList(currentphotoId, babayId);
            }
        });

        loadfail.setOnClickListener(this);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("1234", "2345");
                getPhotoList(0, babayId);
            }
        });

    }

    void initData() {

        map = new ArrayList<>();
        map2 = new ArrayList<>();
    }


    @Override
    public void onEvent(MyEvent eventData) {
        // The event's eventType is used as the baby id, and the grid reloads from the first page
        // for that baby.
        babayId = eventData.eventType;
        isRefresh = true;
        getPhotoList(0, babayId);
    }

    void getPhotoList(final long photoId, long babayId) {
        // Asks for up to 10 photos after photoId for the baby, between a start bound computed from
        // a fixed date string and the bound returned by Utils.getLongTomorrow.
        RecordModuleProxy.getInstance().getPhotoList(10, photoId, babayId, (int) Utils.StringToLong("2015-1-1"), Utils.getLongTomorrow(), new NewHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                if (gridView != null) {
                    // Stops the pull spinner before checking the result, so it also stops when the
                    // request fails.
                    gridView.onRefreshComplete();
                }
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    map = (List<RecodedInfo>) msg.obj;
                    if (isRefresh) {
                        // Example: with 20 photos shown, a refresh that returns 10 leaves 10,
                        // while a pull-up that returns 10 leaves 30.
                        map2.clear();
                    }
                    map2.addAll(map);

                    if (map2.size() > 0 && map2 != null) {
                        rl.setVisibility(View.GONE);
                        // With photos whose recordIds end in 57, the next pull-up requests photos
                        // after 57.
                        currentphotoId = map2.get(map2.size() - 1).recordId;
                    } else {
                        rl.setVisibility(View.VISIBLE);
                    }
                    loadfail.setVisibility(View.GONE);
                    // A new adapter is bound on every success, so any page load also drops the
                    // user's current ticks; see the SeeMoreAdapter constructor.
                    gridView.setAdapter(new SeeMoreAdapter(getActivity(), map2));
                } else {
                    // On failure map2 and the grid keep their old contents, and only the retry
                    // panel appears.
                    loadfail.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    @Override
    public void onClick(View view) {
        // In this class only loadfail is wired to this listener; its case forces a refresh and
        // reloads from the first page.
        switch (view.getId()) {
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
            case R.id.loadfail:
                isRefresh = true;
                getPhotoList(0, babayId);
                break;
        }
    }

    /**
     * Binds map2 to grid cells, each with a thumbnail and a checkbox. Tick state per position
     * lives in the fragment's selectionMap.
     */
    class SeeMoreAdapter extends BaseAdapter {

        List<RecodedInfo> recodedInfo;
        Context mContext;

        public SeeMoreAdapter(Context context, List<RecodedInfo> recodedInfo) {
            this.recodedInfo = recodedInfo;
            mContext = context;
            // Resets every piece of selection state for the new data, because positions in the old
            // map no longer match the new list.
            selectionMap = new SparseBooleanArray();
            selectlist.clear();
            growupVideosInfoListnew.clear();
            typeList.clear();
            PicEvent clearEvent = new PicEvent();
            clearEvent.eventType = selectlist.size();
            clearEvent.listLong = selectlist;
            clearEvent.listStr = growupVideosInfoListnew;
            clearEvent.listType = typeList;
            // Posts an event with a count of 0 and the now-empty lists, so the activity drops its
            // previous selection as well.
            eventBus.post(clearEvent);
        }

        @Override
        public int getCount() {
            return recodedInfo.size();
        }

        @Override
        public Object getItem(int i) {
            return recodedInfo.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.seemoreadapter, null);
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.photo_wall_item_cb= (CheckBox) view.findViewById(R.id.photo_wall_item_cb);
                holder.time.setVisibility(View.GONE);
                holder.photo_wall_item_cb.setVisibility(View.VISIBLE);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Stores the position on the checkbox itself, because a recycled cell's checkbox is
            // reused for other positions.
            holder.photo_wall_item_cb.setTag(R.id.tag_first,i);
            holder.photo_wall_item_cb.setTag(R.id.tag_second, holder.img);
            holder.photo_wall_item_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = ((CheckBox) view).isChecked();
                    // The cap counts AddCloundActivity's video and picture totals together.
                    // Ticking when 10 are already chosen is undone and the method returns without
                    // touching any list or posting an event.
                    if (checked && (AddCloundActivity.videoCount + AddCloundActivity.picCount) >= 10) {
                        ((CheckBox) view).setChecked(false);
                        Toast.makeText(mContext, "最多选择不能超过10个哦", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        int position = (Integer) view.getTag(R.id.tag_first);
                        ImageView img = (ImageView) view.getTag(R.id.tag_second);
                        // Remembered by position, so getView can restore the tick when the cell is
                        // recycled or rebuilt.
                        selectionMap.put(position, checked);
                        if (checked) {
                            // All three lists get one entry per tick, which keeps their sizes
                            // equal.
                            selectlist.add(recodedInfo.get(i).recordId);
                            growupVideosInfoListnew.add(String.valueOf(recodedInfo.get(i).createTime));
                            typeList.add("cloudPhoto");
                        } else {
                            // Removal is by value and takes the first equal entry. typeList holds
                            // only "cloudPhoto", so one removal keeps its size in step, even when
                            // two photos share a createTime.
                            selectlist.remove(recodedInfo.get(i).recordId);
                            growupVideosInfoListnew.remove(String.valueOf(recodedInfo.get(i).createTime));
                            typeList.remove("cloudPhoto");
                        }
                        PicEvent faEvent = new PicEvent();
                        // eventType carries the number of ticked photos. The lists are passed by
                        // reference, so the receiver sees the fragment's live lists.
                        faEvent.eventType = selectlist.size();
                        faEvent.listLong = selectlist;
                        faEvent.listStr = growupVideosInfoListnew;
                        faEvent.listType = typeList;
                        eventBus.post(faEvent);

                    }

                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecodeListInfo mRecodeListInfo = new RecodeListInfo();
                    mRecodeListInfo.recodedInfo = recodedInfo;
                    mRecodeListInfo.date = DateUtils.secondToDate(recodedInfo.get(i).createTime);
                    // Opens the viewer with the whole loaded list and the tapped position, so it
                    // can page through every loaded photo starting at this one.
                    mContext.startActivity(new Intent(mContext, SeeAddClondActivity.class).putExtra("type", "cloudPhoto").putExtra("list", mRecodeListInfo).putExtra("babyId", babayId).putExtra("mode", 1002).putExtra("position", i));
                }
            });
            // Runs after the click listener is attached. setChecked does not fire OnClickListener,
            // so restoring the state posts no event. Positions never ticked read as false from
            // SparseBooleanArray.
            holder.photo_wall_item_cb.setChecked(selectionMap.get(i));
            ImageLoaderUtils.display(mContext, recodedInfo.get(i).thumbUrl, holder.img);
            return view;
        }

        class ViewHolder {
            private ImageView img;
            private TextView time;
            private CheckBox photo_wall_item_cb;
        }
    }
}
