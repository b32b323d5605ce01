/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists devices to push a
 * resource to, with an optional title built from the resource name. newInstance stores a copy of
 * the device list and the name in the fragment arguments. onCreate reads them back and builds the
 * adapter, which onCreateView attaches to the list view. A tap only reports the row position to
 * the registered listener, so the caller maps it back onto the list it passed in, whose order is
 * kept.
 */
package com.lorreno.x.robot.phone.rear.device;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;
import com.lorreno.x.robot.phone.record.dialog.DeleteRecordDialogFragment;

import java.util.ArrayList;

public class SelectPushDeviceDialogFragment extends BaseDialogFragment {
    private static final String TAG = "29060-" + SelectPushDeviceDialogFragment.class.getSimpleName();

    private static final String ARG_DEVICE_LIST = "device_list";
    private static final String ARG_RES_NAME = "res_name";

    /**
     * Created once in onCreate from the argument list; it stays null when the fragment has no
     * arguments, which leaves the list view without an adapter.
     */
    private DeviceAdapter mAdapter;
    private OnItemClickListener mListener;
    /**
     * Kept from onCreateDialog so isShowing can answer without going through getDialog.
     */
    private Dialog mDialog;

    private String mResName;

    public static SelectPushDeviceDialogFragment newInstance(ArrayList<DeviceItem> deviceList, String resName) {
        LogUtil.d(TAG, "[newInstance]");

        SelectPushDeviceDialogFragment fragment = new SelectPushDeviceDialogFragment();
        Bundle args = new Bundle();
        // A new ArrayList is a shallow copy, so items the caller later adds to or removes from its
        // own list do not reach the dialog.
        args.putSerializable(ARG_DEVICE_LIST, new ArrayList<>(deviceList));
        args.putString(ARG_RES_NAME, resName);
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
        if (this.getArguments() != null) {
            LogUtil.d(TAG, "Get argument...");
            // Unchecked cast: the stored value is the ArrayList that newInstance put under this
            // key.
            ArrayList<DeviceItem> deviceList = (ArrayList<DeviceItem>) this.getArguments().getSerializable(ARG_DEVICE_LIST);
            mResName = getArguments().getString(ARG_RES_NAME);
            // The guard keeps an existing adapter if onCreate runs again on the same instance.
            if (mAdapter == null) {
                mAdapter = new DeviceAdapter(getContext(), deviceList);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateView]");

        View view = inflater.inflate(R.layout.record_dialog_select_device, container, false);
        view.setMinimumWidth(mScreenWidth);

        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        // A null or empty name hides the title entirely, so no template with a blank name is
        // shown.
        if (!TextUtils.isEmpty(mResName)) {
            txtTitle.setText(getString(R.string.rear_push_dlg_title, mResName));
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.GONE);
        }
        ListView listView = (ListView) view.findViewById(R.id.list_select_device);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "Click item. position: " + position);
                // The item is looked up only for the log line; the listener receives the position,
                // not the item.
                DeviceItem selectedDevice = mAdapter.getDataSet().get(position);
                LogUtil.d(TAG, "Select device: " + selectedDevice.toString());
                // With no listener the tap has no effect, and nothing here dismisses the dialog
                // after a selection.
                if (mListener != null) {
                    mListener.onSelected(position);
                }
            }
        });

        return view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateDialog]");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        mDialog = dialog;
        mDialog.setCancelable(false);

        Window window = dialog.getWindow();
        // START|BOTTOM gravity, x and y at 0 and MATCH_PARENT width anchor the dialog to the
        // bottom edge across the whole width, while its height follows the content.
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onViewCreated]");
        super.onViewCreated(view, savedInstanceState);
        // Lets a touch outside the window cancel the dialog.
        this.getDialog().setCanceledOnTouchOutside(true);
    }

    public void show(FragmentManager manager) {
        LogUtil.d(TAG, "[show]");
        super.show(manager, DeleteRecordDialogFragment.class.getSimpleName());
    }

    public boolean isShowing() {
        // Returns false until onCreateDialog has run, because mDialog is still null until then.
        return mDialog != null && mDialog.isShowing();
    }

    public interface OnItemClickListener {
        /**
         * The position indexes the list given to newInstance, in the same order.
         */
        void onSelected(int position);
    }

    public class DeviceAdapter extends BaseAdapter {
        private ArrayList<DeviceItem> mDataSet = null;

        private Context mContext;

        DeviceAdapter(Context context, ArrayList<DeviceItem> deviceList) {
            LogUtil.d(TAG, "init DeviceAdapter");
            this.mContext = context;
            initData(deviceList);
        }

        public ArrayList<DeviceItem> getDataSet() {
            return mDataSet;
        }

        /**
         * A null list leaves mDataSet null, and getCount turns that into zero rows. Otherwise the
         * items are copied into the adapter's own list, replacing any earlier contents.
         */
        private void initData(ArrayList<DeviceItem> deviceList) {
            LogUtil.d(TAG, "[initData]");
            if (deviceList == null) {
                LogUtil.w(TAG, "Device List is null!");
            } else {
                if (mDataSet == null) {
                    mDataSet = new ArrayList<>();
                }
                mDataSet.clear();
                mDataSet.addAll(deviceList);
            }
        }

        @Override
        public int getCount() {
            return mDataSet == null ? 0 : mDataSet.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataSet == null ? null : mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just row positions, so the same item gets a different id if the list order
            // changes.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // View-holder reuse: a row is inflated only when no recycled view is offered. Its
            // child views are cached in the tag so that recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent drops the layout params of the item's root; the
                // lint warning for this is suppressed on the method.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rear_select_device_to_push_list_item, null);
                viewHolder.img_device_cover = (ImageView) convertView.findViewById(R.id.img_device_cover);
                viewHolder.txt_device_name = (TextView) convertView.findViewById(R.id.txt_device_name);
                viewHolder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DeviceItem deviceItem = mDataSet.get(position);
            viewHolder.img_device_cover.setImageResource(deviceItem.isRobot() ? R.mipmap.common_pic_defaultshebei_robot : R.mipmap.common_pic_defaultshebei_mini);
            viewHolder.txt_device_name.setText(deviceItem.getDeviceNameWithBabyName());
            // The status icon is shown only when getStatus() is false; a device whose status is
            // true has the icon hidden.
            viewHolder.img_status.setVisibility(deviceItem.getStatus() ? View.GONE : View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            private ImageView img_device_cover;
            private TextView txt_device_name;
            private ImageView img_status;
        }
    }
}
