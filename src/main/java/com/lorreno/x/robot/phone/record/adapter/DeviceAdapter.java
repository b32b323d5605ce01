/*
 * Shows a list of devices with a cover image, a name and a check mark on one device. The list is
 * copied from the constructor argument, and the checked id comes from setCheckedDeviceID or falls
 * back to the first device. When a device entry has no cover URL, getView looks up a fuller record
 * from DeviceModuleProxy by id before binding.
 */
package com.lorreno.x.robot.phone.record.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter {
    private static final String TAG = "29060-" + DeviceAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<DeviceInfo> mDataSet = null;
    /**
     * Null until setCheckedDeviceID is called; getLastCheckedDeviceID then falls back to the first
     * device.
     */
    private String mLastCheckedDeviceID = null;

    public DeviceAdapter(Context context, ArrayList<DeviceInfo> deviceList) {
        LogUtil.d(TAG, "init DeviceAdapter");
        this.mContext = context;
        initData(deviceList);
    }

    public ArrayList<DeviceInfo> getDataSet() {
        // Returns the adapter's own list, so changes made through it need notifyDataSetChanged
        // before they show.
        return mDataSet;
    }

    public void setCheckedDeviceID(@NonNull String deviceID) {
        mLastCheckedDeviceID = deviceID;
    }

    public String getLastCheckedDeviceID() {
        // A null or empty id counts as unset. Example: unset with devices [A, B] returns A's id,
        // so A is shown checked; with an empty list it returns null.
        if (TextUtils.isEmpty(mLastCheckedDeviceID))
            return mDataSet != null && !mDataSet.isEmpty() ? mDataSet.get(0).getDeviceId() : null;
        return mLastCheckedDeviceID;
    }

    private void initData(ArrayList<DeviceInfo> deviceList) {
        LogUtil.d(TAG, "[initData]");
        if (deviceList == null) {
            LogUtil.w(TAG, "Device List is null!");
            // A null list leaves mDataSet unchanged, which is null on the constructor call, so
            // getCount reports 0.
            return;
        }
        if (mDataSet == null) mDataSet = new ArrayList<>();
        mDataSet.clear();
        // Copied into the adapter's own list so later changes to the caller's list do not alter
        // the rows.
        mDataSet.addAll(deviceList);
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
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_device_list_item, null);
            viewHolder.img_device_cover = (ImageView) convertView.findViewById(R.id.img_device_cover);
            viewHolder.txt_device_name = (TextView) convertView.findViewById(R.id.txt_device_name);
            viewHolder.img_checked = (ImageView) convertView.findViewById(R.id.img_checked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceInfo deviceInfo = mDataSet.get(position);
        if (TextUtils.isEmpty(deviceInfo.getCoverUrl())) {
            // If a record is found it replaces the entry for cover, name and id, for this bind
            // only; the stored list keeps the original entry.
            DeviceInfo tmp = DeviceModuleProxy.getInstance().getDeviceInfo(deviceInfo.getDeviceId());
            if (tmp != null) deviceInfo = tmp;
        }
        ImageLoaderHelper.getInstance().GlideCircleImageLoader(mContext, deviceInfo.getCoverUrl(), viewHolder.img_device_cover, R.mipmap.common_device_cover_default);
        viewHolder.txt_device_name.setText(deviceInfo.getDeviceName());
        // Only the row whose id matches getLastCheckedDeviceID is marked; GONE also removes the
        // mark's space.
        viewHolder.img_checked.setVisibility(TextUtils.equals(deviceInfo.getDeviceId(), getLastCheckedDeviceID()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        private ImageView img_device_cover;
        private TextView txt_device_name;
        private ImageView img_checked;
    }
}
