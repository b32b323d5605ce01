/*
 * Shows one status figure, either battery level or cry count, in an inflated layout with a name,
 * number, unit and background icon. Both constructors inflate and bind the views in initView.
 * setShowData then picks the battery or cry renderer by type, and an unrecognised type changes
 * nothing.
 */
package com.lorreno.x.robot.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;

public class QStatusView extends RelativeLayout{

    private static final int BATTERY_MAX_LEVEL = 100;
    private static final int BATTERY_WARN_LEVEL = 20;
    private static final int CRY_MAX_LEVEL = 99;

    public static final int TYPE_BATTERY = 1;
    public static final int TYPE_CRY = 2;

    private Context context;
    private TextView statusName;
    private TextView statusNum;
    private TextView statusUnit;
    private View statusBg;

    public QStatusView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public QStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     *
     * @param number 显示的数值
     * @param type 1 - 电量，　2 - 哭泣
     */
    public void setShowData(int number,int type){
        switch(type){
            case TYPE_BATTERY:
                showBatteryView(number);
                break;
            case TYPE_CRY:
                showCryView(number);
                break;
        }
    }

    private void showCryView(int number){
        // Counts above CRY_MAX_LEVEL are clamped to it and shown with a "+" unit, so 150 displays
        // as "99+". Counts from 0 to 99 show no unit.
        boolean clamped = number > CRY_MAX_LEVEL;
        if (clamped) {
            number = CRY_MAX_LEVEL;
        }
        // A negative number displays "--" with the unit hidden, in both renderers.
        if (number < 0) {
            statusNum.setText("--");
            statusUnit.setVisibility(INVISIBLE);
        } else {
            statusNum.setText(number + "");
            statusUnit.setText("+");
            statusUnit.setVisibility(clamped ? VISIBLE : INVISIBLE);
        }
        statusName.setText(R.string.q_status_cry_time);
        statusBg.setBackgroundResource(R.mipmap.home_icon_cry);

    }

    private void showBatteryView(int number){
        // Levels above 100 are clamped to 100 and shown with a "%" unit, while a negative level
        // shows "--" with no unit.
        if (number > BATTERY_MAX_LEVEL) {
            number = BATTERY_MAX_LEVEL;
        }
        if (number < 0) {
            statusNum.setText("--");
            statusUnit.setVisibility(INVISIBLE);
        } else {
            statusNum.setText(number + "");
            statusUnit.setText("%");
            statusUnit.setVisibility(VISIBLE);
        }
        statusName.setText(R.string.q_status_battery_level);
        // The low-battery icon covers levels 1 to 19 only: 15 gets it, while 0 and negative values
        // use the normal icon.
        if(number < BATTERY_WARN_LEVEL && number > 0){
            statusBg.setBackgroundResource(R.mipmap.home_icon_battery_lowbattery);
        }else{
            statusBg.setBackgroundResource(R.mipmap.home_icon_battery_nor);
        }
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.q_status_layout,this);
        statusNum = (TextView)findViewById(R.id.status_num);
        statusUnit = (TextView)findViewById(R.id.status_unit);
        statusBg = findViewById(R.id.icon_layout);
        statusName = (TextView)findViewById(R.id.status_name);
    }
}
