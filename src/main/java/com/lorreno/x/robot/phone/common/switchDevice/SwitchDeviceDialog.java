/*
 * Bottom popup that lists devices by group and switches the current device when a row is tapped.
 * Calling show registers the dialog's own SelectDeviceStore with LCController and posts the init
 * action. The store's update then fills the adapter and expands every group, and dismissing the
 * dialog removes the store again. A tap on a child turns the group and child positions into a flat
 * index, posts the select action and closes the dialog. An optional CollapseListener is told when
 * the dialog opens and when it closes.
 */
package com.lorreno.x.robot.phone.common.switchDevice;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorreno.controller.LCController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.commonDialog.PopupFromBottomDialog;

/**
 * 选择设备对话框, 看看当前有哪些设备可以用用, 选后切换设备
 */

public class SwitchDeviceDialog extends PopupFromBottomDialog implements StoreUpdateListener {

    public static final String TAG = SwitchDeviceDialog.class.getSimpleName() + "50339";
    private DeviceGroupAdapter deviceGroupAdapter;
    private ExpandableListView deviceGroupView;

    private SelectDeviceStore selectDeviceStore;

    /**
     * Registered in show. It tells the collapse listener the dialog is closing, then removes the
     * store that show added to the controller.
     */
    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            LogUtil.d(TAG, "SwitchDeviceDialog onDismiss ");
            if (collapseListener != null) {
                collapseListener.onWindowCollapse();
            }
            LCController.removeStore(selectDeviceStore);
        }
    };

    // 分组不可以扩展
    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    };

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // 计算设备在原始设备列表中的位置
            int totalPositionInGroup = 0;
            // Adds up the sizes of all groups before the tapped one and then adds the child
            // offset. For example, with groups of 2 and 3 children, a tap on group 1, child 0
            // gives 2 + 0 = 2.
            for (int i = 0; i < groupPosition; i++) {
                if (groupPosition < deviceGroupAdapter.getGroupCount()) {
                    totalPositionInGroup += deviceGroupAdapter.getChildrenCount(i);
                }
            }
            totalPositionInGroup += childPosition;
            Action selectDeviceAction = new ActionBuilder().actionName(SelectDeviceStore.ACTION_SELECT_DEVICE)
                    .args(totalPositionInGroup).build();

            // The store does the actual switch and notifies the change listener.
            selectDeviceStore.post(selectDeviceAction);

            // Closing here also triggers the dismiss listener set in show.
            dismiss();
            return false;
        }
    };

    private CollapseListener collapseListener;

    /**
     * One store per dialog, created here; the dialog stays subscribed to its updates for the
     * dialog's whole lifetime.
     */
    public SwitchDeviceDialog(Context context) {
        super(context);
        selectDeviceStore = new SelectDeviceStore();
        selectDeviceStore.addStoreUpdateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.switch_device_dialog_layout, parent, false);
    }

    /**
     * Forwarded to the store, which calls it only when the selection actually changes.
     */
    public void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        selectDeviceStore.setDeviceChangeListener(deviceChangeListener);
    }

    /**
     * The adapter starts empty until the store's first update. The group indicator and dividers
     * are removed, leaving the row layouts to provide the look.
     */
    @Override
    public void onViewCreated(View view, Context context) {
        deviceGroupView = view.findViewById(R.id.deviceGroupView);
        deviceGroupAdapter = new DeviceGroupAdapter(context);
        deviceGroupView.setAdapter(deviceGroupAdapter);

        deviceGroupView.setGroupIndicator(null);
        deviceGroupView.setDivider(null);
    }

    @Override
    public void onUpdate(StoreUpdateEvent storeUpdateEvent) {
        // Runs after each store rebuild; the adapter copies the current groups, and each one is
        // expanded so every device shows without a tap.
        deviceGroupAdapter.setDataSource(selectDeviceStore.getDeviceGroupItemList());

        for (int i = 0; i < deviceGroupAdapter.getGroupCount(); i++) {
            deviceGroupView.expandGroup(i);
        }

        // Click listeners are attached only once data has arrived, and they are set again on each
        // update.
        deviceGroupView.setOnGroupClickListener(onGroupClickListener);
        deviceGroupView.setOnChildClickListener(onChildClickListener);
    }

    @Override
    public void show() {
        setOnDismissListener(onDismissListener);
        // The store is registered under its class's simple name before the init action that loads
        // the devices is posted.
        LCController.addStore(SelectDeviceStore.class.getSimpleName(), selectDeviceStore);

        Action initDeviceListAction = new ActionBuilder().actionName(SelectDeviceStore.ACTION_INIT_DEVICE_LIST).build();
        selectDeviceStore.post(initDeviceListAction);

        if (collapseListener != null) {
            collapseListener.onWindowUncollapse();
        }

        super.show();
    }

    public void setCollapseListener(CollapseListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    /**
     * Receives the uncollapse call when the dialog is shown and the collapse call when it is
     * dismissed.
     */
    public interface CollapseListener {

        void onWindowCollapse();

        void onWindowUncollapse();
    }
}
