/*
 * Shows the devices of each baby in an expandable list and opens a detail screen for a device when
 * the baby's functions value is "admin". GetbabyList clears all state and fetches the babies,
 * filling BabyInfolist, babynamelist and babyidlist in the same order. It then requests devices
 * for admin babies, and the first successful device response requests them once for every other
 * baby. Each device response is stored in map under the baby's name, and the adapter is built only
 * when every distinct name has an entry. Returning from a detail screen runs the whole reload
 * again.
 */
package com.lorreno.x.robot.phone.more.devicemanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RobotInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DeviceManagementActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView mtitle_name;
    private ImageView back;
    private ExpandableListView mel_devicemanagementone;
    /**
     * Babies in server order; group positions index straight into it, so it must stay in step with
     * babynamelist and babyidlist.
     */
    List<BabyInfo> BabyInfolist;
    /**
     * Devices per baby keyed by name, so two babies with the same name share one entry and the
     * later response replaces the earlier list.
     */
    Map<String, List<RobotInfo>> map = null;
    List<String> babynamelist;
    List<Long> babyidlist;
    private Context mContext;
    private ImageView title_img;
    private RelativeLayout mrl_norbot;
    /**
     * Set once the non-admin babies' device requests have gone out for the current load;
     * GetbabyList resets it so each reload sends them again.
     */
    private boolean nonAdminRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map = new HashMap<String, List<RobotInfo>>();
        mContext = this;
        setContentView(R.layout.activity_listmanagement);
        initView();
        mtitle_name.setText(R.string.DeviceManagement);
        initLinstener();
        initData();
        title_img.setVisibility(View.GONE);
        // Runs right after initData has started the fetch, so it sees BabyInfolist as filled by
        // the time initData returns.
        if(BabyInfolist.size()==0){
            mel_devicemanagementone.setVisibility(View.VISIBLE);
        }else{
            mel_devicemanagementone.setVisibility(View.GONE);
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_img_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from a detail screen, whatever its request or result code, reloads babies and
        // devices from scratch.
        super.onActivityResult(requestCode, resultCode, data);
        GetbabyList();
    }

    public void initView() {
        mrl_norbot =(RelativeLayout)findViewById(R.id.rl_norbot);
        mtitle_name = (TextView) findViewById(R.id.title_name);
        back = (ImageView) findViewById(R.id.title_img_left);
        mel_devicemanagementone =(ExpandableListView) findViewById(R.id.el_devicemanagementone);
        // Null removes the default expand indicator; groups are expanded in code once the data has
        // loaded.
        mel_devicemanagementone.setGroupIndicator(null);
        title_img = (ImageView)findViewById(R.id.title_img_right);
    }

    public void initLinstener() {
        back.setOnClickListener(this);
    }

    public void initData() {
        babynamelist = new ArrayList<String>();
        BabyInfolist = new ArrayList<BabyInfo>();
        babyidlist = new ArrayList<Long>();

        GetbabyList();

        mel_devicemanagementone.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The group position picks the baby name, and that name's list in map holds the
                // tapped device.
                String Key=babynamelist.get(groupPosition);
                RobotInfo robotInfo = map.get(Key).get(childPosition);
                boolean data = false;
                // Only admin babies open a detail screen; returning false for the others leaves
                // the click unhandled, matching the arrow that getChildView hides for them.
                if(!BabyInfolist.get(groupPosition).getFunctions().equals("admin")){
                    data =false;
                }else{
                    // Monitors open DeviceDetailsoneActivity and every other type opens
                    // DeviceDetailsTwoActivity, both with the same extras and request code 0, so
                    // onActivityResult reloads the list afterwards.
                    if(robotInfo.getDeviceType().equals("monitor")){
                        Intent MyIntent = new Intent(DeviceManagementActivity.this,DeviceDetailsoneActivity.class);
                        MyIntent.putExtra("robotInfo", robotInfo);
                        MyIntent.putExtra("babyid",babyidlist.get(groupPosition));
                        MyIntent.putExtra("babyname",babynamelist.get(groupPosition));
                        startActivityForResult(MyIntent,0);
                    }else{
                        Intent MyIntent = new Intent(DeviceManagementActivity.this,DeviceDetailsTwoActivity.class);
                        MyIntent.putExtra("robotInfo", robotInfo);
                        MyIntent.putExtra("babyid",babyidlist.get(groupPosition));
                        MyIntent.putExtra("babyname",babynamelist.get(groupPosition));
                        startActivityForResult(MyIntent,0);
                    }
                    data = true;
                }

                return data;
            }
        });
    }

    /**
     * Fetches one baby's devices and stores them under babyname. The list only renders once map
     * has as many entries as there are distinct baby names, so each name must get a response before
     * anything is shown.
     */
    public void getDeviceList(final long babyId, final String babyname) {
        BabyModuleProxy.getInstance().getRobotList(babyId, new NewHandler(this) {

            @Override
            public void handleBusiness(Message msg) {
                // The dialog shown by GetbabyList is dismissed on every response, not only the
                // last one.
                dissmissProgressDialog();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    List<RobotInfo> deviceList = new ArrayList<RobotInfo>();
                    deviceList.addAll((List<RobotInfo>) msg.obj);
                    if (deviceList != null) {
                        // A later response for the same name overwrites the stored list rather
                        // than adding to it.
                        map.put(babyname, deviceList);
                        if(deviceList!=null&&deviceList.size()>0){
                        }

                    }
                    for (int i = 0; i < map.size(); i++) {
                    }
                    // Rendering waits until map has one key per distinct name; the HashSet counts
                    // duplicate names once. Example: babies A (admin), B (member) and C (admin)
                    // need three keys, so only the third successful response renders.
                    if (map.size() == new HashSet<String>(babynamelist).size()) {
                        int data=0;
                        for(List<RobotInfo> datas: map.values()){
                            data+=datas.size();
                        }
                        // Total devices across all babies; with none, the empty-state layout
                        // replaces the list.
                        if (data ==0) {
                            mrl_norbot.setVisibility(View.VISIBLE);
                            mel_devicemanagementone.setVisibility(View.GONE);
                        } else {
                            // The adapter holds the activity's own babynamelist and map objects,
                            // not copies, so it reads whatever they contain when it draws.
                            MyAdapter myadapter = new MyAdapter(mContext, babynamelist, map);
                            mel_devicemanagementone.setAdapter(myadapter);
                            // Read right after setAdapter while every group is still collapsed, so
                            // the count equals the number of groups.
                            int grouCount = mel_devicemanagementone.getCount();
                            for (int i = 0; i < grouCount; i++) {
                                mel_devicemanagementone.expandGroup(i);
                            }
                        }
                        dissmissProgressDialog();
                    }

                    // Not all babies loaded yet: also fetch the devices of babies without admin rights, once
                    if (!nonAdminRequested && map.size() < new HashSet<String>(babynamelist).size()) {
                        // With A, B and C as above, A's response leaves map at 1 of 3 keys, so B
                        // is requested here. A later response skips this block because the flag is
                        // set, and whichever of B and C answers last completes map and renders.
                        nonAdminRequested = true;
                        for (int i = 0; i < BabyInfolist.size(); i++) {
                            if (!BabyInfolist.get(i).getFunctions().equals("admin")) {
                                String babyname = BabyInfolist.get(i).getName();
                                long babyId = BabyInfolist.get(i).getBabyId();
                                getDeviceList(babyId, babyname);

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Serves baby names as groups and each baby's devices from map as children; it is created only
     * once every name has a key in map, which getChildrenCount and both view methods rely on.
     */
    class MyAdapter extends BaseExpandableListAdapter{
        private Context mContext;
        private Map<String, List<RobotInfo>> map = null;
        private List<String> babynamelist;

        public MyAdapter(Context context ,List<String> babynamelist ,Map<String, List<RobotInfo>> map) {
            this.mContext=context;
            this.babynamelist=babynamelist;
            this.map=map;
        }

        @Override
        public int getGroupCount() {
            return babynamelist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            String Key=babynamelist.get(groupPosition);
            return map.get(Key).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return babynamelist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the position itself, not the RobotInfo; the view methods look devices up in
            // map instead.
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // Rows are recycled through a holder stored as the view's tag, so the findViewById
            // calls run once per inflated view.
            if(convertView==null){
                holder =new GroupHolder();
                convertView=LayoutInflater.from(mContext).inflate(R.layout.devicemanagementlayout_parent, null);
                holder.tv_devicemanagement_babyname = (TextView) convertView.findViewById(R.id.tv_devicemanagement_babyname);
                convertView.setTag(holder);
            }else{
                holder=(GroupHolder)convertView.getTag();
            }
            String Key= babynamelist.get(groupPosition);
            int data = map.get(Key).size();
            // A baby with no devices keeps its group row but hides the name text, so only babies
            // with devices show a header.
            if(data !=0){
                holder.tv_devicemanagement_babyname.setVisibility(View.VISIBLE);
                // The header is the baby's name followed by a fixed suffix.
                holder.tv_devicemanagement_babyname.setText(babynamelist.get(groupPosition)+"的玩伴");
            }else{
                holder.tv_devicemanagement_babyname.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            getChildView viewHolder;

            if (convertView == null) {
                viewHolder = new getChildView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.devicemanagementlayout_children, null);
                viewHolder.tv_offline = (TextView)convertView.findViewById(R.id.tv_offline);
                viewHolder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
                viewHolder.mphone_arrow = (ImageView) convertView.findViewById(R.id.phone_arrow);
                viewHolder.name = (TextView)convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (getChildView) convertView.getTag();
            }
            String Key= babynamelist.get(groupPosition);
            RobotInfo mRobotInfo= map.get(Key).get(childPosition);
            if(!TextUtils.isEmpty(mRobotInfo.getDeviceName())){
                viewHolder.name.setText(mRobotInfo.getDeviceName());
            }
            // Monitors get one icon and every other device type gets the robot icon, the same
            // split onChildClick uses to pick the detail screen.
            if(mRobotInfo.getDeviceType().equals("monitor")){
                viewHolder.headImg.setImageResource(R.mipmap.icon_kanhu_2);
            }else{
                viewHolder.headImg.setImageResource(R.mipmap.icon_robot_2);
            }
            // Indexing BabyInfolist by group position works because GetbabyList fills it and
            // babynamelist in the same order; the arrow appears only where onChildClick opens a
            // detail screen.
            if(!BabyInfolist.get(groupPosition).getFunctions().equals("admin")){
                viewHolder.mphone_arrow.setVisibility(View.GONE);
            }else{
                viewHolder.mphone_arrow.setVisibility(View.VISIBLE);
            }
            // A state of 0 shows the offline label; any other value hides it.
            if(mRobotInfo.state == 0)
            {
                viewHolder.tv_offline.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_offline.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * View holder kept as the tag of each child row.
         */
        class getChildView{
            private  TextView name;
            private  ImageView headImg;
            private TextView tv_offline;//离线状态
            private  ImageView mphone_arrow;
        }
        class GroupHolder {
            private TextView tv_devicemanagement_babyname;
        }
    }
    void GetbabyList(){
        // Dismissed by the first response from either this request or a device request.
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The old adapter reads map, so it is detached before map is emptied for the reload.
        mel_devicemanagementone.setAdapter((ExpandableListAdapter) null);
        map.clear();
        // Reset so the first device response of this load sends the non-admin requests again.
        nonAdminRequested = false;
        BabyInfolist.clear();
        babynamelist.clear();
        babyidlist.clear();

        BabyModuleProxy.getInstance().getBabyList(new NewHandler(mContext) {

            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    BabyInfolist.addAll((List<BabyInfo>) msg.obj);
                    // An empty baby list hides the list and sends no device requests.
                    if(BabyInfolist.size()==0){
                        mel_devicemanagementone.setVisibility(View.GONE);
                    }
                    if(BabyInfolist.size()!=0){
                        // Names and ids are appended in server order, so one group position refers
                        // to the same baby in all three lists.
                        for (int i = 0; i < BabyInfolist.size(); i++) {
                            babynamelist.add(BabyInfolist.get(i).getName());
                            babyidlist.add(BabyInfolist.get(i).getBabyId());
                        }
                        // Only admin babies are requested here; the rest are requested from
                        // getDeviceList after the first successful device response.
                        for (int i = 0; i < BabyInfolist.size(); i++) {
                            if (BabyInfolist.get(i).getFunctions().equals("admin")) {
                                String babyname = BabyInfolist.get(i).getName();
                                long babyId = BabyInfolist.get(i).getBabyId();
                                getDeviceList(babyId, babyname);
                            }
                        }
                    }
                }
            }
        });
    }
}
