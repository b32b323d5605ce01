/*
 * Bottom pop-up for choosing the current baby. show registers this dialog's SelectBabyStore with
 * LCController and posts the init action, and each store update reloads the adapter and expands
 * every group. A tap on a baby turns its group and child positions into a flat index, posts the
 * select action and dismisses the dialog. Dismissal tells the collapse listener and removes the
 * store from LCController, so a later show adds it again.
 */
package com.lorreno.x.robot.phone.common.switchBaby;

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
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.commonDialog.PopupFromBottomDialog;

public class SwitchBabyDialog extends PopupFromBottomDialog implements StoreUpdateListener{

    private BabyGroupAdapter babyGroupAdapter;

    private ExpandableListView babyGroupView;

    /**
     * Optional and may be null; it is told on show and on dismiss.
     */
    private  CollapseListener collapseListener;

    /**
     * Created once in the constructor and reused; it is added to and removed from LCController on
     * each show and dismiss.
     */
    private SelectBabyStore selectBabyStore;

    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if(collapseListener!=null){
                collapseListener.onWindowCollapse();
            }
            LCController.removeStore(selectBabyStore);
        }
    };

    private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning true consumes group taps, so groups cannot be collapsed and stay expanded
            // as onUpdate left them.
            return true;
        }
    };

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            //计算当前宝贝的index
            int selectPersonIndex = 0;
            // Sums the sizes of the groups before the tapped one. Example: groups of sizes 2 and
            // 3, tap on group 1 child 1 gives 2 + 1 = 3, which is babyList[3], the second non-main
            // baby.
            for(int i=0;i<groupPosition;i++){
                if(groupPosition<babyGroupAdapter.getGroupCount()){
                    selectPersonIndex += babyGroupAdapter.getChildrenCount(i);
                }
            }
            selectPersonIndex += childPosition;
            Action selectBabyAction = new ActionBuilder().actionName(SelectBabyStore.ACTION_SELECT_BABY).args(selectPersonIndex).build();
            selectBabyStore.post(selectBabyAction);

            dismiss();
            return false;
        }
    };

    public SwitchBabyDialog(Context context) {
        super(context);
        selectBabyStore = new SelectBabyStore();
        selectBabyStore.addStoreUpdateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.switch_baby_dialog_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Context context) {
        babyGroupView = (ExpandableListView) view.findViewById(R.id.babyGroupView);
        babyGroupAdapter = new BabyGroupAdapter(context);
        babyGroupView.setAdapter(babyGroupAdapter);
        // Removes the default expand arrow and the dividers between rows.
        babyGroupView.setGroupIndicator(null);
        babyGroupView.setDivider(null);
    }

    @Override
    public void show() {
        // The dismiss listener is set again on every show, before the dialog appears.
        setOnDismissListener(onDismissListener);

        //添加 SelectBabyStore 到LCController中，并从数据源中获取数据，刷新ListView
        LCController.addStore(SelectBabyStore.class.getSimpleName(),selectBabyStore);

        Action action = new ActionBuilder().actionName(SelectBabyStore.ACTION_INIT_BABY_DATA).build();
        selectBabyStore.post(action);

        // The listener hears about the opening before super.show displays the dialog.
        if(collapseListener!=null){
            collapseListener.onWindowUnCollapse();
        }
        super.show();
    }

    @Override
    public void onUpdate(StoreUpdateEvent event) {
        // Every group is expanded after each reload; the click listeners are attached here, so
        // taps are handled only after the first update.
        babyGroupAdapter.setDataSource(selectBabyStore.getBabyGroupItemList());
        for(int i =0;i<babyGroupAdapter.getGroupCount();i++){
            babyGroupView.expandGroup(i);
        }
        babyGroupView.setOnGroupClickListener(onGroupClickListener);
        babyGroupView.setOnChildClickListener(onChildClickListener);
    }


    public void setCollapseListener(CollapseListener collapseListener){
        this.collapseListener = collapseListener;
    }

    /**
     * onWindowUnCollapse is called when the dialog is shown and onWindowCollapse when it is
     * dismissed.
     */
    public interface CollapseListener{
        void onWindowCollapse();
        void onWindowUnCollapse();
    }
}
