/*
 * Shows the registration agreement. It loads an HTML page bundled in the app assets into a WebView
 * under a white CommonTitle bar with a red back icon. onCreate sets the layout, runs initView to
 * find the views and style the title, and only then loads the URL. The order matters because
 * webview_content is null until initView assigns it.
 */
package com.lorreno.x.robot.phone.login;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;

public class RegisterAgreementActivity extends BaseFragmentActivity {

    private static final String URL = "file:///android_asset/htmls/agreenment.htm";

    private WebView webview_content;

    private static final String TAG = "50340" + RegisterAgreementActivity.class.getSimpleName();

    private CommonTitle commonTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_register_agreement);
        initView();
        webview_content.loadUrl(URL);
    }
    private void initView() {
    	webview_content = (WebView) findViewById(R.id.register_content_webview);
    	commonTitle = (CommonTitle) findViewById(R.id.common_title);
    	commonTitle.setCommonTitleText(R.string.register_protocol);
    	commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
    	commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
    	commonTitle.setBackgroundColor(Color.WHITE);
    	
    	commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
			
			@Override
			public void onCommonTitleClick(int titleId) {
				// Only LEFT_ID is handled, and any other title id falls through with no effect.
				switch (titleId) {
				// left (back) icon
				case CommonTitle.LEFT_ID:
					RegisterAgreementActivity.this.finish();
					break;
				}
			}
		});
    }
}
