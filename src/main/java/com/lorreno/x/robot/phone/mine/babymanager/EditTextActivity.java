/*
 * A text entry screen for a baby's name, a relationship, or the user's name; the
 * "baby_manage_mode" extra picks the title. The field is prefilled from the "baby_manage_hint"
 * extra and limited by the length and name input filters. Confirm is enabled only once the
 * measured length exceeds 1, and it returns the text as "baby_manage_result" with RESULT_OK. Back
 * returns RESULT_CANCELED instead.
 */
package com.lorreno.x.robot.phone.mine.babymanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.InputFilterLength;
import com.lorreno.x.robot.phone.common.InputFilterName;
import com.lorreno.x.robot.phone.login.CommonClearEditText;
import com.lorreno.x.ui.widget.CommonTitle;

public class EditTextActivity extends BaseFragmentActivity {
    private static final String TAG = "29060-" + EditTextActivity.class.getSimpleName();

    public static final int MODE_EDIT_BABY_NAME = 0;
    public static final int MODE_EDIT_RELATION = 1;
    public static final int MODE_EDIT_USER_NAME = 2;

    private CommonClearEditText edittext_content;
    private Button btn_confirm;

    private int mMode;
    private String mHint;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.mine_baby_manage_activity_edit_text );
        if ( getIntent() != null ) {
            // A missing mode extra falls back to baby-name mode (0).
            mMode = getIntent().getIntExtra( "baby_manage_mode", MODE_EDIT_BABY_NAME );
            LogUtil.d( TAG, "Mode: " + mMode );
            mHint = getIntent().getStringExtra( "baby_manage_hint" );
            LogUtil.d( TAG, "Hint => " + mHint );
        } else {
            // Despite the log text, the activity does not finish here; it carries on with mode 0
            // and no hint.
            LogUtil.w( TAG, "No mode, will finish!!!" );
        }
        initView();
        initData();
    }

    private void initView(){
        CommonTitle common_title = (CommonTitle) findViewById( R.id.common_title );
        common_title.setCommonTitleTextColor( getResources().getColor( R.color.timeline_title_baby_name_color ) );
        common_title.setBackgroundColor( 0xffffffff );
        common_title.setLeftIcon( R.mipmap.bar_icon_back_red );
        edittext_content = (CommonClearEditText)findViewById( R.id.edittext_content );
        ( btn_confirm = (Button) findViewById( R.id.btn_confirm ) ).setBackgroundResource( R.drawable.common_btn_shape_solid_grey );
        btn_confirm.setEnabled( false );
        common_title.setOnTitleClickListener( new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick( int id ) {
                switch ( id ) {
                    case CommonTitle.LEFT_ID: {
                        LogUtil.d( TAG, "Click to back." );
                        onBackPressed();
                        break;
                    }
                    default: {
                        LogUtil.d( TAG, "Wrong id: " + id );
                    }
                }
            }
        } );
        edittext_content.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // The count comes from InputFilterLength's own measure, and it must be at least 2
                // for confirm to be enabled; anything less greys the button again.
                if ( InputFilterLength.getCharSequenceLength( s ) > 1 ) {
                    btn_confirm.setEnabled( true );
                    btn_confirm.setBackgroundResource( R.drawable.common_btn_shape_solid );
                } else {
                    btn_confirm.setBackgroundResource( R.drawable.common_btn_shape_solid_grey );
                    btn_confirm.setEnabled( false );
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {

            }
        } );
        btn_confirm.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                String result = edittext_content.getText().toString();
                LogUtil.d( TAG, "Click confirm btn, will return with result: " + result );
                // The caller reads the edited text from the "baby_manage_result" extra; the text
                // is sent as typed, without trimming.
                setResult( Activity.RESULT_OK, new Intent().putExtra( "baby_manage_result", result ) );
                finish();
            }
        } );

        // An unknown mode is logged, and the title keeps whatever the layout set.
        switch ( mMode ) {
            case MODE_EDIT_BABY_NAME: {
                common_title.setCommonTitleText( R.string.mine_baby_manage_baby_name );
                break;
            }
            case MODE_EDIT_RELATION: {
                common_title.setCommonTitleText( R.string.mine_baby_manage_baby_relation );
                break;
            }
            case MODE_EDIT_USER_NAME: {
                common_title.setCommonTitleText( R.string.user_info_title );
                break;
            }
            default: {
                LogUtil.e( TAG, "Wrong mode: " + mMode );
            }
        }
        // The watcher is already attached, so setting the hint runs onTextChanged; a prefilled
        // value long enough enables confirm right away.
        if ( !TextUtils.isEmpty( mHint ) ) {
            edittext_content.setText( mHint );
            // Puts the cursor after the prefilled text so editing continues at its end.
            edittext_content.setSelection( edittext_content.getText().length() );
        }
        // The filters are set after the hint is placed, so the prefilled text is not filtered;
        // they apply only to later edits.
        edittext_content.setFilters( new InputFilter[] {
                new InputFilterLength(),
                new InputFilterName(),
        } );
    }

    private void initData(){

    }

    @Override
    public void onBackPressed() {
        LogUtil.d( TAG, "[onBackPressed] Canceled!" );
        // The cancel result must be set before super.onBackPressed finishes the activity, or the
        // caller would not receive it.
        setResult( Activity.RESULT_CANCELED );
        super.onBackPressed();
    }
}
