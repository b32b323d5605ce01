/*
 * A bottom-anchored dialog for picking a relationship from a wheel and reporting the chosen code.
 * Call show(manager, roleId) first: it limits the role id to between 1 and the last key of the
 * relationship codes and stores it. onCreateView turns that id into the wheel's starting index,
 * and each wheel selection turns the index back into roleId. Confirm passes the current roleId to
 * the listener, cancel calls onCancel, and every button tap closes the dialog. Neither the back
 * key nor a touch outside closes it.
 */
package com.lorreno.x.robot.phone.mine.babymanager;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;
import com.lorreno.x.ui.widget.WheelView;

public class SelectRelationshipDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "29060-" + SelectRelationshipDialogFragment.class.getSimpleName();

    /**
     * Supplies the wheel's labels through asList and, through its last key, the upper limit that
     * show applies.
     */
    private BabyRelationshipCode relationCode = new BabyRelationshipCode();

    private WheelView wheel_relationship;
    /**
     * Starts at 1, is set by show before the view exists, and is then updated by wheel scrolls;
     * confirm reads whatever value it holds at that moment.
     */
    private int roleId = 1;

    private OnItemClickListener mListener;
    /**
     * Kept from onCreateDialog only so isShowing can report state; null until the dialog is
     * created.
     */
    private Dialog mDialog;

    public interface OnItemClickListener{
        void onCancel();
        void onConfirm(int code);
    }

    public static SelectRelationshipDialogFragment newInstance() {
        return new SelectRelationshipDialogFragment();
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateView]");
        View view = inflater.inflate(R.layout.mine_baby_manage_dialog_select_relationship, container, false);
        view.setMinimumWidth(mScreenWidth);
        wheel_relationship = (WheelView) view.findViewById(R.id.wheel_relationship);
        // The offset must be set before the index below, because that index includes it.
        wheel_relationship.setOffset(2);
        // Code 1 sits at wheel index offset, so with offset 2, roleId 1 gives index 2 and roleId 3
        // gives index 4.
        final int selectedIndex = roleId + wheel_relationship.getOffset() - 1;
        wheel_relationship.setItems(relationCode.asList(getActivity()), selectedIndex);
        wheel_relationship.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Reverse of the starting-index formula: index 4 with offset 2 gives roleId 4 - 2
                // + 1 = 3.
                roleId = selectedIndex-wheel_relationship.getOffset()+1;
                LogUtil.d("Select roleId: " + roleId + " / roleName :" + item);
            }
        });

        view.findViewById(R.id.txt_confirm).setOnClickListener(this);
        view.findViewById(R.id.txt_cancel).setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onCreateDialog]");
        mDialog = super.onCreateDialog(savedInstanceState);
        // Not cancelable, so the back key does not close the dialog and only the buttons do.
        mDialog.setCancelable(false);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return mDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.d(TAG, "[onViewCreated]");
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog also leave it open.
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void show(FragmentManager manager, int roleId) {
        LogUtil.d(TAG, "[show] " + roleId);
        // The upper limit is the key at the last position of the codes, not a count, so keys need
        // not run 1..size.
        final int lastCodeKeyIndex = relationCode.size() - 1;
        final int lastCodeKey = relationCode.keyAt(lastCodeKeyIndex); // last key
        // For example, 0 or a negative id becomes 1, and an id past the last key becomes that key.
        if (roleId < 1) {
            this.roleId = 1;
        } else if (roleId > lastCodeKey) {
            this.roleId = lastCodeKey;
        } else {
            this.roleId = roleId;
        }
        LogUtil.d(TAG, "Set init role id to " + this.roleId);
        // The class name is used as the fragment tag.
        super.show(manager, SelectRelationshipDialogFragment.class.getSimpleName());
    }

    @Override
    public void onClick(View view) {
        // Every branch closes the dialog; a missing listener only logs a warning, so the choice is
        // lost.
        switch (view.getId()) {
            case R.id.txt_cancel:
                if (mListener != null) {
                    mListener.onCancel();
                } else {
                    LogUtil.w("Not set listener yet!");
                }
                dismiss();
                break;

            case R.id.txt_confirm:
                if (mListener != null) {
                    // Sends the last wheel selection, or the limited id from show if the wheel was
                    // never scrolled.
                    mListener.onConfirm(roleId);
                } else {
                    LogUtil.w("Not set listener yet!");
                }
                dismiss();
                break;

            default:
                LogUtil.w(TAG, "Wrong id: " + view.getId());
                dismiss();
                break;
        }
    }

    /**
     * False before onCreateDialog has run and after the dialog hides.
     */
    public boolean isShowing() {
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        }
        return false;
    }
}
