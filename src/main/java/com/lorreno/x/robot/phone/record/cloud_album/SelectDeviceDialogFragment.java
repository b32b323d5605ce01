/*
 * Shows a device picker as a full-width dialog pinned to the top of the screen. The device list
 * passes through the fragment arguments and is wrapped in a DeviceAdapter when the fragment is
 * created. The list view built in onCreateView uses that adapter. Tapping a row marks that device
 * as checked and reports it to the registered listener. The dialog is kept in mDialog so isShowing
 * can query it.
 */
package com.lorreno.x.robot.phone.record.cloud_album;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;
import com.lorreno.x.robot.phone.record.adapter.DeviceAdapter;
import com.lorreno.x.robot.phone.record.dialog.DeleteRecordDialogFragment;

import java.util.ArrayList;

public class SelectDeviceDialogFragment extends BaseDialogFragment{
    private static final String TAG = "29060-" + SelectDeviceDialogFragment.class.getSimpleName();

    private static final String ARG_DEVICE_LIST = "device_list";

    /**
     * Optional and unset by default; a tap with no listener only updates the check mark.
     */
    private OnItemClickListener mListener;

    private Dialog mDialog;

    private DeviceAdapter mAdapter;

    public interface OnItemClickListener {
        void onSelected(DeviceInfo device);
    }

    public static SelectDeviceDialogFragment newInstance(ArrayList<DeviceInfo> deviceList) {
        LogUtil.d(TAG, "[newInstance]");
        SelectDeviceDialogFragment fragment = new SelectDeviceDialogFragment();
        Bundle args = new Bundle();
        // Stores a copy of the list, so later changes to the caller's list do not reach the
        // dialog.
        args.putSerializable(ARG_DEVICE_LIST, new ArrayList<DeviceInfo>(deviceList));
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        if (getArguments() != null) {
            LogUtil.d(TAG, "Get argument...");
            ArrayList<DeviceInfo> deviceList = (ArrayList<DeviceInfo>)getArguments().getSerializable(ARG_DEVICE_LIST);
            // Builds the adapter only once per instance from the saved device list; without
            // arguments it stays null.
            if (mAdapter == null) {
                mAdapter = new DeviceAdapter(getContext(), deviceList);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateView]");
        View view = inflater.inflate(R.layout.record_dialog_select_device, container, false);

        // mScreenWidth comes from BaseDialogFragment and sets the minimum width of the content.
        view.setMinimumWidth(mScreenWidth);
        ListView listView = (ListView) view.findViewById(R.id.list_select_device);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG,  "Click item. position: " + position + " id: " + id);
                // The position indexes the adapter's data set directly, so the list view must have
                // no header rows.
                DeviceInfo deviceInfo = mAdapter.getDataSet().get(position);
                LogUtil.d(TAG, "Select device: " + deviceInfo.toString());
                // The checked row is keyed by device id, not by position, and the list is redrawn
                // before the listener runs.
                mAdapter.setCheckedDeviceID(deviceInfo.getDeviceId());
                mAdapter.notifyDataSetChanged();

                if (mListener != null) {
                    mListener.onSelected(deviceInfo);
                }
            }
        });

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateDialog]");
        mDialog = super.onCreateDialog(savedInstanceState);
        // Back-press cancel is turned off here, but onViewCreated later enables cancel on outside
        // touch.
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // With START|TOP gravity, x = 0 and y = 0 are offsets from that corner, so the dialog sits
        // flush at the top left.
        params.x = 0;//屏幕左上角被定义为X轴和Y轴的原点。
        params.y = 0;
        //设置dialog的宽度为屏幕宽度，高度自适应内容
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return mDialog;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onViewCreated]");
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateDialog, so a touch outside the window dismisses the dialog.
        getDialog().setCanceledOnTouchOutside(true);
    }

    public void show(FragmentManager fragmentManager) {
        LogUtil.d(TAG, "[show]");
        // The tag is the simple name of DeleteRecordDialogFragment, so any lookup by tag must use
        // that name.
        super.show(fragmentManager, DeleteRecordDialogFragment.class.getSimpleName());
    }

    public boolean isShowing() {
        // Returns false before onCreateDialog has run, while mDialog is still null.
        return mDialog != null && mDialog.isShowing();
    }
}
