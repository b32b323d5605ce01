/*
 * Feeds an ExpandableListView with titled groups of devices. Each group row shows the group name
 * followed by a suffix from string resources. Each child row shows a device cover, a name and a
 * mark on the current device. Data arrives all at once through setDataSource, which copies the
 * items into the adapter's own list, so later changes to the caller's list are not seen until it
 * is called again. Rows are recycled through holder objects stored in each view's tag, and group
 * and child ids are simply their positions.
 */
package com.lorreno.x.robot.phone.common.switchDevice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

public class DeviceGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Adapter-owned copy that is filled and refilled in place; the field reference itself never
     * changes.
     */
    private ArrayList<DeviceGroupItem> deviceGroupItemList = new ArrayList<>();
    private Context mContext;

    public DeviceGroupAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataSource(ArrayList<DeviceGroupItem> deviceGroupItemList) {
        // Clearing first makes each call replace the previous groups rather than append to them,
        // and notifyDataSetChanged then makes the list redraw.
        this.deviceGroupItemList.clear();
        this.deviceGroupItemList.addAll(deviceGroupItemList);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return deviceGroupItemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition < 0 || groupPosition > deviceGroupItemList.size()) {
            return 0;
        }
        DeviceGroupItem groupItem = deviceGroupItemList.get(groupPosition);
        int count = 0;
        // A null group entry counts as having no children, so the list asks for no child views
        // under it.
        if (groupItem != null) {
            count = groupItem.getDeviceItemList().size();
        }
        return count;
    }

    @Override
    public DeviceGroupItem getGroup(int groupPosition) {
        if (groupPosition >= 0 && groupPosition <= deviceGroupItemList.size()) {
            return deviceGroupItemList.get(groupPosition);
        }
        return null;
    }

    @Override
    public DeviceItem getChild(int groupPosition, int childPosition) {
        DeviceItem deviceItem = null;
        if (groupPosition >= 0 && groupPosition <= deviceGroupItemList.size()) {
            DeviceGroupItem deviceGroupItem = deviceGroupItemList.get(groupPosition);
            if (deviceGroupItem != null) {
                deviceItem = deviceGroupItem.getDeviceItemList().get(childPosition);
            }
        }
        return deviceItem;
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
        // Ids are plain positions, so after setDataSource the same id can point at a different
        // item; reporting unstable ids matches that.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (groupPosition > getGroupCount()) {
            return null;
        }
        // getGroup gives null for a position outside its range check, and this method then returns
        // null instead of a view.
        DeviceGroupItem groupItem = getGroup(groupPosition);
        if (groupItem == null) {
            return null;
        }

        GroupHolder groupHolder  = null;
        // A view is inflated only when no recycled view is offered, and the holder is stored in
        // its tag so reused views skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View groupItemView = layoutInflater.inflate(R.layout.select_device_group_item_layout, parent, false);
            groupHolder = new GroupHolder(groupItemView);
            convertView = groupItemView;
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The title is the group name with a localized suffix appended from resources.
        groupHolder.groupName.setText(groupItem.getGroupName() + mContext.getString(R.string.accompany));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (groupPosition > getGroupCount()) {
            return null;
        }
        DeviceGroupItem DeviceGroupItem = getGroup(groupPosition);
        if (DeviceGroupItem == null) {
            return null;
        }
        if (childPosition > getChildrenCount(groupPosition)) {
            return null;
        }
        // The group and child position checks above run before getChild, which hands childPosition
        // directly to the group's ArrayList.
        DeviceItem deviceItem = getChild(groupPosition, childPosition);
        if (deviceItem == null) {
            return null;
        }

        ChildHolder childHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View childItemView = layoutInflater.inflate(R.layout.select_device_child_item_layout, parent, false);
            childHolder = new ChildHolder(childItemView);
            convertView = childItemView;
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // 显示设备封面
        int defaultImg = 0;
        // Only the exact type string robot gets the robot placeholder; any other type, including
        // null (TextUtils.equals accepts null), gets the other default image.
        if (TextUtils.equals(deviceItem.getDeviceType(), "robot")) {
            defaultImg = R.mipmap.common_pic_defaultshebei_robot;
        } else {
            defaultImg = R.mipmap.common_pic_defaultshebei_mini;
        }
        // Loads the cover URL into the recycled image view, using the type-based placeholder
        // chosen above.
        ImageLoaderHelper.getInstance().GlideImageLoader(mContext, deviceItem.getCoverUrl(), childHolder.deviceCover, defaultImg, "", false);

        // 显示设备名称
        childHolder.deviceName.setText(deviceItem.getDeviceName());

        // 显示选择框
        childHolder.selected.setVisibility(deviceItem.isCurrentDevice() ? View.VISIBLE : View.INVISIBLE);

        // By this point the check mark is shown only on the current device; INVISIBLE rather than
        // GONE keeps every row laid out the same whether it is marked or not.
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps each child row enabled, so taps on it reach the list's child click
        // listener.
        return true;
    }


    /**
     * Caches the title view of a recycled group row.
     */
    private static class GroupHolder {
        private TextView groupName;
        public GroupHolder(View groupItemView) {
            this.groupName = groupItemView.findViewById(R.id.groupName);
        }
    }

    /**
     * Caches the cover, name and selection-mark views of a recycled child row.
     */
    private static class ChildHolder {
        private ImageView deviceCover;
        private TextView deviceName;
        private ImageView selected;
        public ChildHolder(View itemView) {
            this.deviceCover = itemView.findViewById(R.id.deviceCover);
            this.deviceName = itemView.findViewById(R.id.deviceName);
            this.selected = itemView.findViewById(R.id.selected);
        }
    }


}
