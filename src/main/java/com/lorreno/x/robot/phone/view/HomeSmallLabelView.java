/*
 * Home-screen card showing height, weight and a remark from an inflated layout. When the remark is
 * empty, a default picture replaces the remark text.
 */
package com.lorreno.x.robot.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;

public class HomeSmallLabelView extends LinearLayout {

    private TextView heightText;
    private TextView weightText;
    private TextView remarkText;
    private View remarkDefaultBg;

    public HomeSmallLabelView(Context context) {
        super(context);
        initView(context);
    }

    public HomeSmallLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setLabelData(String height, String weight, String remark){
        heightText.setText(height);
        weightText.setText(weight);
        remarkText.setText(remark);
        // Null and "" both count as empty.
        if(remark != null && !"".equals(remark)){
            remarkDefaultBg.setBackgroundResource(0);
            remarkText.setVisibility(VISIBLE);
        }else{
            remarkDefaultBg.setBackgroundResource(R.mipmap.home_morentu_xiaotieshi);
            // INVISIBLE rather than GONE keeps the text's space, so the background picture area
            // keeps its size.
            remarkText.setVisibility(INVISIBLE);
        }
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.home_small_label_layout,this);

        heightText = (TextView) findViewById(R.id.baby_height);
        weightText = (TextView) findViewById(R.id.baby_weight);
        remarkText = (TextView) findViewById(R.id.label_content);
        remarkDefaultBg = findViewById(R.id.label_content_bg);
    }

}
