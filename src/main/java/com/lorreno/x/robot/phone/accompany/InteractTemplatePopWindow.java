/*
 * Popup window that lists chat templates read from a string-array resource; tapping a template
 * forwards its text to whichever Handler the caller installed. That Handler is the only link back
 * to the caller: changeHandler sets it and scrolls the list to the top, a click sends message 14
 * with the text, and dismiss sends message 12 and then drops the Handler. changeHandler therefore
 * has to be called again before each showing, or clicks are only logged.
 */
package com.lorreno.x.robot.phone.accompany;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class InteractTemplatePopWindow extends PopupWindow {
	private final String TAG = "TemplatePopWindow";
	private Activity context;
	private View mView;
	private ListView robotTemplateListView;
	private Handler callBackHandler;

	/**
	 * popHeight becomes the final height, because setHeight later replaces the WRAP_CONTENT passed
	 * to super.
	 */
	public InteractTemplatePopWindow(final Activity context, int popHeight) {
		super(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context = context;
		Log.i(TAG, "InteractTemplatePopWindow :: have performed");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.accompany_interact_popwindow_layout, null);
		robotTemplateListView = (ListView) mView.findViewById(R.id.toolbox_list_view_template);
		ListAdapter listAdapter = new ArrayAdapter(context,
				R.layout.media_play_chat_template_list_item,
				R.id.media_play_chat_txt_template, getTemplateList());
		robotTemplateListView.setAdapter(listAdapter);
		robotTemplateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(InteractTemplatePopWindow.this.context, "MobClick_Jiqiren_Hebaobaohudong_Moban");
				// The analytics event is recorded before the double-click check, so fast taps that
				// are rejected are still counted.
				if (Utils.isFastDoubleClick()) {
					LogUtil.w(TAG, "Click too fast!");
					return;
				} else {
					// Assumes each row's root is a LinearLayout whose first child is the TextView;
					// any other item layout would throw a ClassCastException here.
					LinearLayout templateLinearLayout = (LinearLayout) view;
					TextView textView = (TextView) templateLinearLayout.getChildAt(0);
					String templateText = textView.getText().toString();
					LogUtil.d(TAG, "Click template : " + templateText);
					if (callBackHandler != null) {
						// 14: 通知所点击的模板内容
						callBackHandler.obtainMessage(14, templateText).sendToTarget();
					} else {
						LogUtil.w(TAG, "Listener is null");
					}
				}
			}
		});
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(popHeight);
		setAnimationStyle(R.style.AccompanyAudioPushPop);
		setOutsideTouchable(false);
	}

	public void changeHandler(Handler handler) {
		callBackHandler = handler;
		robotTemplateListView.scrollTo(0, 0);
	}

	@Override
	public void dismiss() {
		if (callBackHandler != null) {
			// 12: 通知弹窗关闭
			callBackHandler.sendEmptyMessage(12);
			// Clearing the handler means a second dismiss sends no repeat 12, and any later clicks
			// fall to the warning branch.
			callBackHandler = null;
		}
		super.dismiss();
	}


	/**
	 * Copies the resource array into a list for the ArrayAdapter, keeping the order of the array.
	 */
	private List<String> getTemplateList() {
		List<String> templateList = new ArrayList<String>();
		String[] templates = context.getResources().getStringArray(
				R.array.accompany_template_list);
		if (templates != null) {
			for (int i = 0; i < templates.length; i++) {
				templateList.add(templates[i]);
			}
		}
		return templateList;
	}
}
