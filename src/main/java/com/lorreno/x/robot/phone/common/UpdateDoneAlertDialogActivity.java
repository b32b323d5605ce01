/*
 * Dialog-styled activity shown once an update file is ready. It reads the file path from the
 * "KEY_FILE_PATH" extra and turns it into a file Uri. One button closes the screen; the other
 * opens the system package viewer for that APK.
 */
package com.lorreno.x.robot.phone.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lorreno.x.robot.phone.R;

import java.io.File;

public class UpdateDoneAlertDialogActivity extends Activity implements View.OnClickListener {
    private Button mConfirm;
    private Button mCancel;
    private Uri uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_update_done);
        if (getIntent() != null) {
            Intent intent = getIntent();
            // A missing extra leaves filePath null, and new File then throws, so the launching
            // Intent must supply this key.
            String filePath = intent.getStringExtra("KEY_FILE_PATH");
            File file = new File(filePath);
            uri = Uri.fromFile(file);
        }
        init();
    }

    private void initWindow() {
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        // Sizes the dialog to 80% of the screen width; for example, a 1080-pixel-wide display
        // gives 864 pixels.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    private void init() {
        mConfirm = (Button) findViewById(R.id.btn_negative);
        mCancel = (Button) findViewById(R.id.btn_positive);
        initWindow();
        initListener();
    }

    private void initListener() {
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_negative:
                finish();
                break;
            case R.id.btn_positive:
                // Sends the saved Uri with the APK MIME type so that the system installer handles
                // it; FLAG_ACTIVITY_NEW_TASK puts the installer in its own task before this screen
                // finishes.
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(install);
                finish();
                break;
        }
    }
}
