/*
 * Lists the family members of the cached main baby and turns list gestures into server calls
 * through BabyModuleProxy. onCreate takes the baby id from BabyModuleCacheManager, and loadFamily
 * fills mFamilyList, which FamilyAdapter shares by reference and draws. Adding runs from the title
 * button to the SelectUsernumActivity result, the relationship dialog and then addMember. A tap
 * leads through the dialog to changeRole, and a long press leads through confirmDelete to
 * deleteMember. A successful add and every delete reply end in loadFamily, so the screen is
 * rebuilt from the server's list rather than edited locally.
 */
package com.lorreno.x.robot.phone.mine.familymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.LCAlertDialog;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.robot.phone.mine.babymanager.BabyRelationshipCode;
import com.lorreno.x.robot.phone.mine.babymanager.SelectRelationshipDialogFragment;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.ui.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * The family of the user's main baby: everyone who shares the baby, with their relationship to it
 * and phone number. "Add" in the title asks for a phone number (SelectUsernumActivity) and then a
 * relationship; a tap on a member changes its relationship; a long press removes the member after
 * a confirmation. A member is known to the server by its relationship (role id), so a change adds
 * the member under the new role and then removes the old one.
 */
public class FamilyMainActivity extends BaseFragmentActivity {
    private static final String TAG = "FamilyMainActivity";

    /**
     * Lets onActivityResult pick out the phone number returned by SelectUsernumActivity from other
     * results.
     */
    private static final int REQUEST_ADD_PHONE = 3001;

    /**
     * Turns a role id into the relationship text that addMember and changeRole send along with
     * that id.
     */
    private final BabyRelationshipCode relationCode = new BabyRelationshipCode();
    /**
     * The same list instance is handed to FamilyAdapter. Changing it and then calling
     * notifyDataSetChanged is therefore enough to redraw the rows. loadFamily replaces its
     * contents on each successful load.
     */
    private final List<FamilyInfo> mFamilyList = new ArrayList<>();
    private FamilyAdapter mAdapter;
    private TextView mEmptyView;
    /**
     * Stays -1 when the cache has no main baby. That blocks the add button and loadFamily and
     * switches the empty text to the no-baby message.
     */
    private long mBabyId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_family_main_activity);
        BabyInfo mainBaby = BabyModuleCacheManager.getInstance().getMainBaby();
        if (mainBaby != null) {
            mBabyId = mainBaby.getBabyId();
        }
        initView();
        loadFamily();
    }

    private void initView() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setCommonTitleText(R.string.mine_family_title);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(0xffffffff);
        commonTitle.setRightText(R.string.mine_family_add);
        commonTitle.setRightVisiable(View.VISIBLE);
        commonTitle.setRightTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int positon) {
                if (positon == CommonTitle.LEFT_ID) {
                    finish();
                } else if (positon == CommonTitle.RIGHT_ID && mBabyId >= 0 && !Utils.isFastDoubleClick()) {
                    SelectUsernumActivity.startSelectUsernumActivity(FamilyMainActivity.this,
                            SelectUsernumActivity.INPUTPHONENUMBER, REQUEST_ADD_PHONE);
                }
            }
        });
        mEmptyView = (TextView) findViewById(R.id.mine_family_empty);
        ListView listView = (ListView) findViewById(R.id.mine_family_list);
        mAdapter = new FamilyAdapter(this, mFamilyList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final FamilyInfo member = mFamilyList.get(position);
                // The dialog is given the member's current role id. Confirming it passes the
                // chosen role id to changeRole.
                selectRelationship(member.getRoleId(), new SelectRelationshipDialogFragment.OnItemClickListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(int code) {
                        changeRole(member, code);
                    }
                });
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(mFamilyList.get(position));
                // Returning true consumes the long press, so the row's item click does not also
                // open the relationship dialog.
                return true;
            }
        });
        // The list is still empty here, so the empty text shows. Without a baby, loadFamily
        // returns at once, and this no-baby state stays on screen.
        showEmpty();
    }

    private void showEmpty() {
        mEmptyView.setVisibility(mFamilyList.isEmpty() ? View.VISIBLE : View.GONE);
        mEmptyView.setText(mBabyId < 0 ? R.string.mine_family_no_baby : R.string.mine_family_empty);
    }

    /**
     * Does nothing without a baby. On success it replaces the whole list, and a null list leaves
     * it empty. On failure the old rows stay and only an error toast appears.
     */
    private void loadFamily() {
        if (mBabyId < 0) {
            return;
        }
        showLoading();
        BabyModuleProxy.getInstance().getFamily(mBabyId, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dissmissLoading();
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    mFamilyList.clear();
                    List<FamilyInfo> familyInfos = (List<FamilyInfo>) msg.obj;
                    if (familyInfos != null) {
                        mFamilyList.addAll(familyInfos);
                    }
                    mAdapter.notifyDataSetChanged();
                    showEmpty();
                } else {
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }

    /**
     * Opens the relationship dialog and passes roleId to its show call along with the fragment
     * manager. The listener decides what a confirmed code does.
     */
    private void selectRelationship(int roleId, SelectRelationshipDialogFragment.OnItemClickListener listener) {
        SelectRelationshipDialogFragment dialog = SelectRelationshipDialogFragment.newInstance();
        dialog.setOnItemClickListener(listener);
        dialog.show(getSupportFragmentManager(), roleId);
    }

    /**
     * Linear scan of the loaded list. The server knows a member by role id, so a role already held
     * blocks both adding and changing to it. The check sees only the list as last loaded.
     */
    private boolean isRoleTaken(int roleId) {
        for (FamilyInfo info : mFamilyList) {
            if (info.getRoleId() == roleId) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this request code, an OK result and non-null data. The phone number comes
        // from the "USERNUM" extra.
        if (requestCode == REQUEST_ADD_PHONE && resultCode == RESULT_OK && data != null) {
            final String phone = data.getStringExtra("USERNUM");
            LogUtil.d(TAG, "add family member " + phone);
            // For a new member the dialog starts with role id 1. The taken-role check runs only
            // once a code is confirmed.
            selectRelationship(1, new SelectRelationshipDialogFragment.OnItemClickListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm(int code) {
                    if (isRoleTaken(code)) {
                        toast(R.string.mine_family_role_taken);
                        return;
                    }
                    addMember(phone, code);
                }
            });
        }
    }

    /**
     * Without a network, nothing is sent. A success reloads the list so the new member appears; a
     * failure shows the APICodeInfo text and keeps the list as it is.
     */
    private void addMember(String phone, int roleId) {
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
            return;
        }
        // The proxy answers only a success or an error, so no blocking progress is shown.
        BabyModuleProxy.getInstance().addFamilyMember(mBabyId, phone, roleId, relationCode.get(this, roleId),
                new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            return;
                        }
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            toast(R.string.mine_family_add_success);
                            loadFamily();
                        } else {
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                });
    }

    /**
     * Adds the member under the new role first and removes the old role only after that succeeds.
     * If the add fails, the member keeps its old role untouched. If the later delete fails, the
     * reload shows the server's list as it then stands.
     */
    private void changeRole(final FamilyInfo member, final int newRoleId) {
        // Picking the role the member already holds sends nothing.
        if (newRoleId == member.getRoleId()) {
            return;
        }
        if (isRoleTaken(newRoleId)) {
            toast(R.string.mine_family_role_taken);
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            toast(R.string.common_network_connect_fail);
            return;
        }
        BabyModuleProxy.getInstance().addFamilyMember(mBabyId, member.getPhoneNumber(), newRoleId,
                relationCode.get(this, newRoleId), new XHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            return;
                        }
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            // The old role id is removed with the change-success text.
                            // deleteMember reloads the list whatever its reply.
                            deleteMember(member.getRoleId(), R.string.mine_family_change_success);
                        } else {
                            toast(new APICodeInfo().get(msg.arg1));
                        }
                    }
                });
    }

    private void confirmDelete(final FamilyInfo member) {
        // The dialog title names the member by role name, and only the confirm button starts the
        // delete.
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(getString(R.string.mine_family_delete_tip, member.getRoleName()))
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.mine_family_delete, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // The network check runs when the user confirms, not when the dialog
                        // opens.
                        if (!Utils.isNetworkAvailable(FamilyMainActivity.this)) {
                            toast(R.string.common_network_connect_fail);
                            return;
                        }
                        deleteMember(member.getRoleId(), R.string.mine_family_delete_success);
                    }
                })
                .create();
        dialog.show(getSupportFragmentManager(), "FamilyDelete");
    }

    /**
     * Removes one member by role id for both a plain delete and the second step of a role change.
     * successTextId picks the toast for each caller.
     */
    private void deleteMember(int roleId, final int successTextId) {
        showLoading();
        BabyModuleProxy.getInstance().deleteFamilyMember(mBabyId, roleId, new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dissmissLoading();
                // Success needs both a success code and msg.obj equal to Boolean.TRUE. A success
                // code with null or false shows the generic failure text, and any other code shows
                // the APICodeInfo text for msg.arg1.
                if (msg.what == HandleMessageCode.HMC_SUCCESS && Boolean.TRUE.equals(msg.obj)) {
                    toast(successTextId);
                } else if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    toast(R.string.mine_family_operate_fail);
                } else {
                    toast(new APICodeInfo().get(msg.arg1));
                }
                // Reloads after every reply, failures included, so the list shows the server's
                // state after a partly finished role change.
                loadFamily();
            }
        });
    }

    /**
     * Reads from the activity's own list rather than a copy, so it needs no data setter.
     */
    private static class FamilyAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<FamilyInfo> mList;

        FamilyAdapter(Context context, List<FamilyInfo> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates only when convertView is null.
            // Child views are looked up again on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_family_list_item, parent, false);
            }
            FamilyInfo info = mList.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.mine_family_item_icon);
            ((TextView) convertView.findViewById(R.id.mine_family_item_role)).setText(info.getRoleName());
            ((TextView) convertView.findViewById(R.id.mine_family_item_phone)).setText(info.getPhoneNumber());
            // Loads the member's icon into the row, cropped to a circle.
            ImageLoaderUtils.display_circle(mContext, info.getIcon(), icon);
            return convertView;
        }
    }
}
