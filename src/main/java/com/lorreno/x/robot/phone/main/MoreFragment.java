/*
 * Fragment that shows the user's avatar and nickname from stored preferences and a badge for
 * unread system messages. Taps on its rows open settings, profile, baby, family, device and
 * message screens. Views must be bound in initView before listeners and data are set. Avatar and
 * nickname reload on every resume, while the badge is refreshed on creation and when the message
 * list returns with request code 1009.
 */
package com.lorreno.x.robot.phone.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.db.SysMsgDao;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.robot.phone.more.babymanager.BabyManageActivity;
import com.lorreno.x.robot.phone.more.devicemanagement.DeviceManagementActivity;
import com.lorreno.x.robot.phone.mine.familymanager.FamilyMainActivity;
import com.lorreno.x.robot.phone.more.setttings.SetActivity;
import com.lorreno.x.robot.phone.more.systemmessage.MsgListActivity;
import com.lorreno.x.robot.phone.more.usermanager.PersonalActivity;
import com.lorreno.x.ui.utils.ImageLoaderUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MoreFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RelativeLayout baby_rl;
    private RelativeLayout fam_rl;
    private RelativeLayout ma_rl;
    private RelativeLayout sys_rl;
    private RelativeLayout headImg_rl;
    private TextView nickname;
    private TextView sys_sign;

    public MoreFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MoreFragment.
     */
    public static MoreFragment newInstance(String param1, String param2) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment is built with the bare constructor, leaving
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // initView must run first, since the other two calls use the fields it assigns.
        initView(view);
        initLinstener();
        initData();
        return view;
    }

    /**
     * Avatar view, filled both in initData and in onResume.
     */
    ImageView headImg;

    void initView(View view) {
        headImg = (ImageView) view.findViewById(R.id.headImg);
        set = (ImageView) view.findViewById(R.id.icon_set);
        baby_rl = (RelativeLayout) view.findViewById(R.id.baby_rl);
        fam_rl = (RelativeLayout) view.findViewById(R.id.fam_rl);
        ma_rl = (RelativeLayout) view.findViewById(R.id.ma_rl);
        sys_rl = (RelativeLayout) view.findViewById(R.id.sys_rl);
        headImg_rl = (RelativeLayout) view.findViewById(R.id.headImg_rl);
        nickname = (TextView) view.findViewById(R.id.nickname);
        sys_sign = (TextView) view.findViewById(R.id.sys_sign);
    }

    /**
     * One listener (this fragment) handles every row, and onClick tells them apart by view id.
     */
    void initLinstener() {
        set.setOnClickListener(this);
        baby_rl.setOnClickListener(this);
        fam_rl.setOnClickListener(this);
        ma_rl.setOnClickListener(this);
        sys_rl.setOnClickListener(this);
        headImg_rl.setOnClickListener(this);
        baby_rl.setOnClickListener(this);
    }

    void initData() {
        // The badge shows only while SysMsgDao reports unread messages.
        if (hasUnRead()) {
            sys_sign.setVisibility(View.VISIBLE);
        } else {
            sys_sign.setVisibility(View.GONE);
        }
        // Loads the stored headPic value, defaulting to an empty string, as a circular image.
        ImageLoaderUtils.display_circle(getActivity(),
                Utils.getStringData(getActivity(),
                        "headPic",
                        ""),
                headImg);
        String name = Utils.getStringData(getActivity(),
                "nickname",
                "");
        // Uses an empty string if the stored nickname comes back null.
        if (name != null) {
            nickname.setText(name);
        } else {
            nickname.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar and nickname so edits made on the profile screen show on return; the
        // badge is not refreshed here.
        ImageLoaderUtils.display_circle(getActivity(),
                Utils.getStringData(getActivity(),
                        "headPic",
                        ""),
                headImg);
        nickname.setText(Utils.getStringData(getActivity(),
                "nickname",
                ""));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Events from the base fragment are ignored.
     */
    @Override
    public void onEvent(MyEvent eventData) {

    }

    private ImageView set;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_set:
                // Request code 1 is not handled in onActivityResult, so returning from settings
                // changes nothing here.
                startActivityForResult(new Intent(getActivity(), SetActivity.class), 1);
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
            case R.id.ma_rl:
                startActivity(new Intent(getActivity(), DeviceManagementActivity.class));
                break;
            case R.id.sys_rl:
                // Code 1009 makes onActivityResult refresh the unread badge.
                startActivityForResult(new Intent(getActivity(), MsgListActivity.class), 1009);
                break;
        }

    }

    private boolean hasUnRead() {
        // Creates a new DAO on each check.
        SysMsgDao sysMsgDao = new SysMsgDao(getContext());
        return sysMsgDao.hasUnRead();
    }

    private void changeSysSign() {
        if (hasUnRead()) {
            sys_sign.setVisibility(View.VISIBLE);
        } else {
            sys_sign.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The badge is rechecked whatever the result code, since reading messages may have cleared
        // the unread ones.
        if (requestCode == 1009) {
            changeSysSign();
        }
    }
}
