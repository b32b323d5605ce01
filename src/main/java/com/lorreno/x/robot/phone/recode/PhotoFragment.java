/*
 * Shows a baby's recorded photo groups in a pull-to-refresh list and loads them page by page
 * through RecordModuleProxy. A MyEvent sets the baby and device and reloads from tomorrow's date,
 * and pulling down reloads the same way. Pulling up instead asks for groups from the date of the
 * last group already held. Each successful response is appended to map2, which is cleared first on
 * a reload, and a new PhotoAdapter is set over it; a failure shows the loadfail view.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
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
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The last page returned by the request; each response replaces it.
     */
    List<RecodeListInfo> map;
    /**
     * Groups gathered across pages; this is the list handed to PhotoAdapter.
     */
    List<RecodeListInfo> map2;
    private PullToRefreshListView mPullRefreshListView;
    private RelativeLayout loadfail;
    private TextView no_data;
    /**
     * True for a reload that replaces map2 and false for a pull-up that appends to it; it is set
     * before each request and read in that request's callback.
     */
    private boolean isRefresh = true;
    private long babayId = 0;
    private String deviceId = "";
    /**
     * Date of the last group in map2, used as the start date of the next pull-up; it stays empty
     * until a response brings at least one group.
     */
    private String loadMoreTime = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.growupfragment, container, false);
        // initView must run before initLinstener, because the listener is attached to the list
        // view that initView finds.
        initView(view);
        initLinstener();
        initData();
        return view;

    }

    void initView(View view) {

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        loadfail = (RelativeLayout) view.findViewById(R.id.loadfail);
        no_data = (TextView) view.findViewById(R.id.no_data);
    }

    void initLinstener() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // Resets paging: with isRefresh set, the callback clears map2, and the query
                // starts again from Utils.getTomorrow().
                getPhotoGroups(babayId, Utils.getTomorrow());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                getPhotoGroups(babayId, loadMoreTime);

            }
        });

    }

    void initData() {
        map = new ArrayList<>();
        map2 = new ArrayList<>();

    }

    @Override
    public void onEvent(MyEvent eventData) {
        // The event's eventType is taken as the baby id and its data as the device id.
        babayId = eventData.eventType;
        deviceId = eventData.data;
        isRefresh = true;
        getPhotoGroups(babayId, Utils.getTomorrow());
    }

    //查询相册分组
    void getPhotoGroups(long babyId, String date) {
        // The babyId argument goes to the request, but the adapter built in the callback is given
        // the babayId field.
        RecordModuleProxy.getInstance().getPhotoGroups(200, 4, babyId, date, new NewHandler(getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                // The pull-to-refresh indicator is stopped first, whether the request succeeded or
                // not.
                mPullRefreshListView.onRefreshComplete();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    map = (List<RecodeListInfo>) msg.obj;
                    if (isRefresh) {
                        map2.clear();
                    }
                    map2.addAll(map);
                    if (map2.size() > 0 && map2 != null) {
                        // The last group's date becomes the start date for the next pull-up.
                        loadMoreTime = map2.get(map2.size() - 1).date;
                        no_data.setVisibility(View.GONE);
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }
                    loadfail.setVisibility(View.GONE);
                    // A new adapter is built on every success. Passing "photo" as birthDay makes
                    // each row hide its caption views.
                    mPullRefreshListView.setAdapter(new PhotoAdapter(getActivity(), map2, "photo", babayId));
                } else {
                    // On failure, map2 and the current adapter stay as they were.
                    loadfail.setVisibility(View.VISIBLE);
                }

            }
        });


    }

    @Override
    public void onClick(View view) {
        // Routes taps on the settings, head image, baby, family and system-message views to their
        // activities; any other id is ignored.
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

        }

    }
}
