/*
 * Collects a new family member for a baby and submits it through BabyModuleProxy.addFamilyMember.
 * The relation comes from a wheel that lists the fixed roles no current member (from the
 * "familyInfos" extra) already holds. Confirming role id 7 opens a dialog for a free-text relation
 * name instead. The phone number comes back from SetPhoneNumActivity through onActivityResult.
 * Submitting sends the confirmed role id in selecteIndex and the text shown in the relation field;
 * on success the screen returns -1 and closes.
 */
package com.lorreno.x.robot.phone.more.familymembermanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.FamilyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.ui.widget.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFamilyActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView title_name, select_baby_relation, input_phone_num;
	private Button add_sure;
	/**
	 * Holds the name last reported by the wheel. It stays null until the wheel reports a
	 * selection, and confirming in that state falls back to the first remaining role.
	 */
	private String rela_sel = null;
	private Dialog dialog;
	private EditText et_set_baby_relation;
	private List<FamilyInfo> familyInfoList;
	private long babyId;
	private ImageView back, title_img;
	WheelView mWheelView;
	private LinearLayout rela_ll;
	private TextView cancle_rela, srue_rela;
	private ImageView title_img_left;
	/**
	 * Holds the role id, not a list position, that is sent with the request. It changes only when
	 * a wheel choice or the custom-name dialog is confirmed, and stays 0 if the user never
	 * confirms a relation.
	 */
	int selecteIndex = 0;
	/**
	 * Holds the role id of the wheel's current item, kept apart from selecteIndex so that
	 * cancelling the panel leaves the confirmed choice untouched.
	 */
	private int pendingIndex = 0;
	/**
	 * Roles offered on the wheel; it starts with the seven fixed roles, and initData removes those
	 * already taken.
	 */
	List<RoleInfo> nickNames = new ArrayList<>();
	Map<Integer, String> nickNameMap = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_family);
		babyId = getIntent().getLongExtra("babyId", -1);
		// Expected to be present, because initData iterates it.
		familyInfoList = (List<FamilyInfo>) getIntent().getSerializableExtra("familyInfos");
		initView();
		title_img.setVisibility(View.GONE);
		initData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img_left);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.new_member);
		title_img_left = (ImageView) findViewById(R.id.title_img_left);
		select_baby_relation = (TextView) findViewById(R.id.select_baby_relation);
		input_phone_num = (TextView) findViewById(R.id.input_phone_num);
		title_img = (ImageView) findViewById(R.id.title_img_right);
		add_sure = (Button) findViewById(R.id.sure_add_family_memeber);
		select_baby_relation.setOnClickListener(AddFamilyActivity.this);
		input_phone_num.setOnClickListener(AddFamilyActivity.this);
		add_sure.setOnClickListener(AddFamilyActivity.this);

		mWheelView = (WheelView) findViewById(R.id.main_wv);
		rela_ll = (LinearLayout) findViewById(R.id.rela_ll);
		cancle_rela = (TextView) findViewById(R.id.cancle_rela);
		srue_rela = (TextView) findViewById(R.id.srue_rela);

		cancle_rela.setOnClickListener(this);
		srue_rela.setOnClickListener(this);

	}

	private void initNickName() {
		// Ids run from 1 to 7 in list order; id 7 is the entry that asks for a custom name.
		nickNames.add(new RoleInfo(1, "爸爸"));
		nickNames.add(new RoleInfo(2, "妈妈"));
		nickNames.add(new RoleInfo(3, "爷爷"));
		nickNames.add(new RoleInfo(4, "奶奶"));
		nickNames.add(new RoleInfo(5, "外公"));
		nickNames.add(new RoleInfo(6, "外婆"));
		nickNames.add(new RoleInfo(7, "其他"));
	}

	private void initData() {
		initNickName();
		List<RoleInfo> tmp = new ArrayList<>();
		// Drops every fixed role whose name equals a current member's role name. Example: members
		// holding roles 1 and 3 leave ids 2, 4, 5, 6 and 7. Custom names that match no fixed role
		// remove nothing.
		for (FamilyInfo familyInfo : familyInfoList) {
			for (RoleInfo roleInfo : nickNames) {
				if (familyInfo.getRoleName().equals(roleInfo.roleName)) {
					tmp.add(roleInfo);
				}
			}
		}
		nickNames.removeAll(tmp);
		// The order comes from RoleInfo's natural ordering.
		Collections.sort(nickNames);
		List<String> nicks = new ArrayList<>();
		for (RoleInfo info : nickNames) {
			nicks.add(info.roleName);
		}
		mWheelView.setOffset(2);
		mWheelView.setItems(nicks);
		mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				rela_sel = item;
				// Maps the shown name back to its role id; the fixed names are distinct, so at
				// most one entry matches.
				for (RoleInfo info : nickNames) {
					if (item.equals(info.roleName)) {
						pendingIndex = info.roleId;
					}
				}
			}
		});

		title_img_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddFamilyActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_baby_relation:
			rela_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.input_phone_num:
			Intent intent = new Intent(AddFamilyActivity.this, SetPhoneNumActivity.class);
			startActivityForResult(intent, 21);
			break;
		case R.id.sure_add_family_memeber:
			add_member();
			break;
		case R.id.cancle_rela:
			rela_ll.setVisibility(View.GONE);
			break;
		case R.id.srue_rela:
			// A pending id of 7 means the custom entry, so a dialog asks for a name rather than
			// showing the label. selecteIndex changes only when that dialog is confirmed.
			if (pendingIndex == 7) {
				showDialog();
			} else {
				// With no wheel callback yet, the user confirmed the first item as shown, so it is
				// read straight from the list.
				if (rela_sel == null || rela_sel.equals("")) {
					rela_sel = nickNames.get(0).roleName;
					pendingIndex = nickNames.get(0).roleId;
				}
				selecteIndex = pendingIndex;
				select_baby_relation.setText(rela_sel);
			}
			rela_ll.setVisibility(View.GONE);
			break;
		case R.id.set_baby_relation_cancle:
			dialog.dismiss();
			break;
		case R.id.set_baby_relation_sure:
			selecteIndex = 7;
			// The typed text, even if empty, becomes the shown relation and is later sent with
			// role id 7.
			select_baby_relation.setText(et_set_baby_relation.getText().toString());
			dialog.dismiss();
			break;
		}
	}

	private void add_member() {
		showProgressDialog(R.layout.common_progressdialog_layout);
		// The phone and relation are read from the on-screen text at submit time; a selecteIndex
		// of 0 means no relation was confirmed.
		BabyModuleProxy.getInstance().addFamilyMember(babyId, input_phone_num.getText().toString(),
				selecteIndex, select_baby_relation.getText().toString(), new NewHandler(AddFamilyActivity.this) {
					@Override
					public void handleBusiness(Message msg) {
						dissmissProgressDialog();
						switch (msg.what) {
						case HandleMessageCode.HMC_SUCCESS:
							toast("添加成功");
							// RESULT_OK tells the caller that a member was added.
							setResult(-1);
							finish();
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. Only SetPhoneNumActivity is started for a result here,
		// under code 21, and its OK reply carries "phoneNum".
		if (resultCode == -1) {
			String phoneNum = data.getStringExtra("phoneNum");
			input_phone_num.setText(phoneNum);
		}
	}

	private void showDialog() {
		// The dialog's buttons route to this activity's onClick, which handles their ids alongside
		// the page's own views.
		View view = LayoutInflater.from(mContext).inflate(R.layout.set_baby_relation, null);
		view.findViewById(R.id.set_baby_relation_sure).setOnClickListener(this);
		view.findViewById(R.id.set_baby_relation_cancle).setOnClickListener(this);
		et_set_baby_relation = (EditText) view.findViewById(R.id.et_set_baby_relation);
		// A new Dialog is built each time the custom entry is confirmed, replacing the one that
		// onClick dismisses.
		dialog = new Dialog(AddFamilyActivity.this, R.style.custom_dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER_VERTICAL);
		wl.x = 0;
		wl.y = 0;
		window.setAttributes(wl);
		dialog.show();
	}

}
