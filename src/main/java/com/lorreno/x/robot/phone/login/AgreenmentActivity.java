/*
 * Shows an agreement HTML page bundled in the app's assets inside a WebView, and closes the screen
 * when the image button is tapped.
 */
package com.lorreno.x.robot.phone.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

public class AgreenmentActivity extends BaseFragmentActivity{
    private WebView mWebview = null;
    private ImageView magreenment_btn;
    /**
     * The page is read from the APK's asset folder, so no network is needed to show it.
     */
    private static final String URL = "file:///android_asset/htmls/agreenment.htm";

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreeement);
        mWebview = (WebView) findViewById(R.id.register_step1_declare);
        magreenment_btn = (ImageView) findViewById(R.id.agreenment_btn);
        mWebview.loadUrl(URL);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Page scripts can reach this activity under the name MobileLaw, which is why the
        // JavascriptInterface lint check is suppressed on onCreate.
        mWebview.addJavascriptInterface(this, "MobileLaw");
        mWebview.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
        magreenment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes the activity and returns nothing to the caller.
                finish();
            }
        });
    }

}
