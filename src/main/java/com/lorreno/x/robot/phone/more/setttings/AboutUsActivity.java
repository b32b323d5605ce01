/*
 * Shows a static about screen with the action bar hidden. onCreate looks up the views, then makes
 * this activity the click listener for the back arrow and the two rows, then sets the title, so
 * the fields must be filled before listeners are attached. onClick branches on the view id: back
 * closes the screen, the phone row calls a fixed number, and the website row opens a fixed address
 * in whatever app handles a VIEW intent.
 */
package com.lorreno.x.robot.phone.more.setttings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

public class AboutUsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView back ;
    private TextView title ;
    private RelativeLayout phone,website ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutusactivit);
        getSupportActionBar().hide();
        initView() ;
        initLinstener() ;
        initData() ;
    }

    void initView() {
        back = (ImageView)findViewById(R.id.title_img_left) ;
        title = (TextView)findViewById(R.id.title_name) ;
        phone = (RelativeLayout)findViewById(R.id.phone) ;
        website = (RelativeLayout)findViewById(R.id.website) ;
    }

    void initLinstener() {
        back.setOnClickListener(this);
        phone.setOnClickListener(this);
        website.setOnClickListener(this);
    }

    void initData() {
        // The title view comes from the shared title layout (title_name), so each screen sets its
        // own text; this one reads "About us".
        title.setText("关于我们");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_left:
                finish();
                break ;
            case R.id.phone:
                // ACTION_CALL asks the system to place the call at once rather than opening the
                // dialer with the number filled in.
                Intent intent=new Intent("android.intent.action.CALL",
                        Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
            case R.id.website:
                // The action and data are set in two steps here, but the result is the same kind
                // of VIEW intent as a one-line constructor would build.
                Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.company.example");
                intent2.setData(content_url);
                startActivity(intent2);
                break;
            default:break;
        }
    }
}
