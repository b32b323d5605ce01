/*
 * Lists the babies returned by BabyModuleProxy and splits them in two: the entry whose functions
 * value is "admin" goes in the single my-baby row, and every other entry goes in a ListView
 * through the inner adapter. The list is fetched again on every onResume and whenever a child
 * screen returns data. Each successful response rebuilds both lists and sets a fresh adapter.
 * After a successful response, the add button is visible only when the list is non-empty and has
 * no admin entry. Taps open the add screen (request 1), the my-baby screen (request 2) or a care
 * detail screen.
 */
package com.lorreno.x.robot.phone.more.babymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.ui.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 宝宝管理
 */

public class BabyManageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private ImageView title_right;
    /**
     * Every baby from the last successful response, in the order received; cleared and refilled on
     * each success.
     */
    List<BabyInfo> list;
    private ListView care_ll;
    private MyAdapter adapter;
    /**
     * Non-admin entries of list. The current adapter and the item click handler both index into
     * this same list, so row positions match entries.
     */
    List<BabyInfo> careList;
    private ImageView my_headImg;
    private TextView my_name;
    private RelativeLayout my_rl;
    private TextView my_tv;

    private TextView tv_care_baby;
    /**
     * Admin entry handed to MyBabyActivity. It starts as an empty BabyInfo, but the row that sends
     * it stays hidden until a response contains an admin entry. If there are several admin
     * entries, the last one in list wins.
     */
    BabyInfo myBaby;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.babymanageactivity);
        initView();
        initLinstener();
        initData();

    }


    void initView() {
        back = (ImageView) findViewById(R.id.title_img_left);
        title = (TextView) findViewById(R.id.title_name);
        title_right = (ImageView) findViewById(R.id.title_img_right);
        care_ll = (ListView)findViewById(R.id.care_ll);
        my_rl = (RelativeLayout)findViewById(R.id.my_rl);
        my_tv = (TextView)findViewById(R.id.my_tv);
        my_headImg = (ImageView)findViewById(R.id.my_headImg);
        my_name = (TextView)findViewById(R.id.my_name);
        tv_care_baby = (TextView)findViewById(R.id.tv_care_baby);
    }

    void initLinstener() {
        back.setOnClickListener(this);
        title_right.setOnClickListener(this);
        my_rl.setOnClickListener(this);
        care_ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from careList rather than the adapter, because MyAdapter.getItem returns
                // null for every position.
                BabyInfo babyInfo = careList.get(position);
                startActivity(new Intent(BabyManageActivity.this,BabyCareDetailActivity.class).putExtra("babyInfo",babyInfo));
            }
        });
    }

    void initData() {
        title.setText("宝宝管理");
        // Hidden until a response shows there is an admin baby.
        my_rl.setVisibility(View.GONE);
        my_tv.setVisibility(View.GONE);
        list = new ArrayList<>();
        careList = new ArrayList<>();
        myBaby = new BabyInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is requested again after returning from any screen
        // this activity opens.
        getBabyList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_left:
                finish();
                break;
            case R.id.title_img_right:
                startActivityForResult(new Intent(this, AddBabyActivity.class), 1);
                break;
            case R.id.my_rl:
                // Request code 2 makes onActivityResult show the add button and hide this row
                // until the new request answers.
                startActivityForResult(new Intent(this, MyBabyActivity.class).putExtra("babyInfo",myBaby),2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1: 添加宝宝返回，2: 我的宝宝页面返回

        if(data!=null){
            // Only returns that carry an Intent trigger this request; onActivityResult is
            // delivered before onResume, which requests the list again.
            getBabyList();
            if(2==requestCode){
                // Runs right after getBabyList hid the add button, so the button is shown while
                // the request is in flight. The response then recomputes it, for example hiding it
                // again if an admin entry still exists.
                title_right.setVisibility(View.VISIBLE);
                title_right.setEnabled(true);
                my_rl.setVisibility(View.GONE);
                my_tv.setVisibility(View.GONE);
            }

        }
    }

    void modifynick() {
        UserModuleProxy.getInstance().modifyUserInfo("", "", new NewHandler(BabyManageActivity.this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // Unboxing msg.obj needs a non-null Boolean; only true finishes the screen.
                    int result = (Boolean) msg.obj ? 1 : 0;
                    if (1 == result) {
                        finish();
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's clearMemory must be called on the main thread, so it is skipped elsewhere.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            Glide.get(BabyManageActivity.this).clearMemory();
        }
    }

    /**
     * Hides the add button and the "my baby" row before the async load; the lists are emptied
     * only when a successful response arrives, so a reload never appends to stale entries and
     * overlapping reloads don't add the babies twice. The add button stays hidden and disabled
     * until a successful response arrives. A response with what != 1 leaves those hidden and
     * keeps the old adapter with its care babies.
     */
    void getBabyList() {
        title_right.setVisibility(View.GONE);
        title_right.setEnabled(false);
        my_rl.setVisibility(View.GONE);
        my_tv.setVisibility(View.GONE);
        BabyModuleProxy.getInstance().getBabyList(new NewHandler(this) {

            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // Assumes msg.obj is a non-null List<BabyInfo>. The lists are cleared just
                    // before, so this is the complete current set.
                    list.clear();
                    careList.clear();
                    list.addAll((List<BabyInfo>) msg.obj);
                    // Example: [A admin, B, C] hides the add button, shows A in the my-baby row
                    // and puts B and C in careList. [B] alone shows the add button and lists only
                    // B.
                    if(list.size()>0){
                        title_right.setVisibility(View.VISIBLE);
                        title_right.setEnabled(true);
                        for(BabyInfo babyInfo:list){
                            // A null entry or null functions value counts as non-admin here. Any
                            // admin entry hides the add button again, even though it was just
                            // shown above.
                            if(null!=babyInfo&&null!=babyInfo.getFunctions()&&babyInfo.getFunctions().equals("admin")){
                                my_rl.setVisibility(View.VISIBLE);
                                my_tv.setVisibility(View.VISIBLE);
                                title_right.setVisibility(View.GONE);
                                title_right.setEnabled(false);

                            }
                        }
                    }else{
                        // Empty response: the care section and my-baby row stay hidden, and the
                        // add button also stays hidden and disabled, as getBabyList left it before
                        // the request.
                        tv_care_baby.setVisibility(View.GONE);
                        care_ll.setVisibility(View.GONE);
                        my_rl.setVisibility(View.GONE);
                        my_tv.setVisibility(View.GONE);
                    }
                        // Splits by the same "admin" test as above; "admin".equals puts a null
                        // functions value among the care babies.
                        for (int i = 0; i < list.size(); i++) {
                            if(!"admin".equals(list.get(i).getFunctions())){
                                careList.add(list.get(i));
                            }else{
                                // The admin entry fills the my-baby row with its name and circular
                                // head picture, and the row becomes visible.
                                myBaby = list.get(i);
                                Log.d("11111111",myBaby.getBabyId()+"赵");
                                my_name.setText(list.get(i).getName());
                                try {
                                    ImageLoaderUtils.display_circle(BabyManageActivity
                                            .this, list.get(i).getHeadPic(), my_headImg);
                                } catch (Exception e) {};
                                my_rl.setVisibility(View.VISIBLE);
                                my_tv.setVisibility(View.VISIBLE);
                            }
                        }

                    // The care header and list are shown together, and only when at least one
                    // non-admin baby exists.
                    if(careList.size()==0){
                        tv_care_baby.setVisibility(View.GONE);
                        care_ll.setVisibility(View.GONE);
                    }else{
                        tv_care_baby.setVisibility(View.VISIBLE);
                        care_ll.setVisibility(View.VISIBLE);
                    }
                    // The adapter holds careList by reference, so it shows exactly the list just
                    // rebuilt.
                    adapter = new MyAdapter(BabyManageActivity.this, careList);
                    care_ll.setAdapter(adapter);
                }
            }
        });
    }


    /**
     * Read-only adapter over a list of BabyInfo; each row shows a circular head picture and the
     * name.
     */
    class MyAdapter extends BaseAdapter {
        List<BabyInfo> list;
        Context mContext;

        public MyAdapter(Context context, List<BabyInfo> list) {
            super();
            this.list = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers must look entries up in the backing list themselves.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: a row is inflated and its views cached in the tag only when no
            // recycled view is passed in; otherwise the cached views are reused.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.careadapter, null);
                holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final BabyInfo mBabyInfo = list.get(position);

            // The name is written only when it is non-empty.
            if (!TextUtils.isEmpty(mBabyInfo.getName())) {
                holder.name.setText(mBabyInfo.getName());
            }

            // The head picture is loaded through the application context, and only when this runs
            // on the main thread.
            if (com.bumptech.glide.util.Util.isOnMainThread()) {
                ImageLoaderUtils.display_circle(LCRobotPhoneApplication.getApplication(), list
                        .get(position).getHeadPic(), holder.headImg);
            }
            return convertView;
        }

        class ViewHolder {
            private ImageView headImg;
            private TextView name;

        }
    }
}
