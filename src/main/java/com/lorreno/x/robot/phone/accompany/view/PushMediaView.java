/*
 * Inflates the push layout and keeps two flags, the chosen tab and the upload state, from which
 * refresh() rebuilds the visible panels, buttons and status text. Clicks only change the tab or
 * forward requests to the listener; the owner reports upload results back through
 * updateUploadState and updateUploadProgress. After every refresh and every edit of the address,
 * notifyPushEnable tells the listener whether a push can start. The constructor's own refresh runs
 * before any listener can be set, so the first enable report reaches the owner only on a later
 * refresh or edit.
 */
package com.lorreno.x.robot.phone.accompany.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;

/**
 * Body of the self-defined push screen. It offers two sources: a local audio or video file, which
 * must be uploaded before it can be pushed, and a net address typed by the user. The owner drives
 * the upload and is told through PushMediaViewListener when the user asks for a file, a restart or
 * a stop, and whether pushing is possible.
 *
 * Upload states: 0 no file, 2 uploading, -1 stopped by an error (can be restarted), 4 uploaded
 * (tapping the file then picks another one).
 */
public class PushMediaView extends LinearLayout implements View.OnClickListener {

    public static final int PUSH_TYPE_AV = 1;
    public static final int PUSH_TYPE_ADDRESS = 2;

    /**
     * These values are what the owner passes to updateUploadState; refresh() and notifyPushEnable
     * compare against them exactly.
     */
    public static final int UPLOAD_STATE_ERROR = -1;
    public static final int UPLOAD_STATE_IDLE = 0;
    public static final int UPLOAD_STATE_UPLOADING = 2;
    public static final int UPLOAD_STATE_UPLOADED = 4;

    public interface PushMediaViewListener {
        void onStartImportLocalAVFile();

        void onRestartUpload();

        void onStopUpload();

        void onPushEnable(boolean enable);
    }

    private PushMediaViewListener pushMediaViewListener;
    private int pushType = PUSH_TYPE_AV;
    private int uploadState = UPLOAD_STATE_IDLE;
    /**
     * Kept across state changes, so a progress set earlier shows again when the state returns to
     * uploading.
     */
    private int uploadProgress = 0;

    private TextView localTab;
    private TextView addressTab;
    private View localLayout;
    private View importEntry;
    private View fileLayout;
    private ImageView avCover;
    private TextView avTitle;
    private ProgressBar progressBar;
    private TextView stateText;
    private View restartButton;
    private View stopButton;
    private View addressLayout;
    private EditText addressEdit;

    public PushMediaView(Context context) {
        this(context, null);
    }

    public PushMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.push_media_view_layout, this, true);
        localTab = (TextView) findViewById(R.id.pushTabLocal);
        addressTab = (TextView) findViewById(R.id.pushTabAddress);
        localLayout = findViewById(R.id.pushLocalLayout);
        importEntry = findViewById(R.id.pushImportEntry);
        fileLayout = findViewById(R.id.pushFileLayout);
        avCover = (ImageView) findViewById(R.id.pushAVCover);
        avTitle = (TextView) findViewById(R.id.pushAVTitle);
        progressBar = (ProgressBar) findViewById(R.id.pushUploadProgress);
        stateText = (TextView) findViewById(R.id.pushUploadStateText);
        restartButton = findViewById(R.id.pushRestartUpload);
        stopButton = findViewById(R.id.pushStopUpload);
        addressLayout = findViewById(R.id.pushAddressLayout);
        addressEdit = (EditText) findViewById(R.id.pushAddressEdit);

        localTab.setOnClickListener(this);
        addressTab.setOnClickListener(this);
        importEntry.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // Only afterTextChanged matters: each edit re-checks the typed address so the push button
        // follows the text.
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyPushEnable();
            }
        });
        // Matches the 0..100 clamp in updateUploadProgress, so progress reads as a percentage.
        progressBar.setMax(100);
        refresh();
    }

    public void setPushMediaViewListener(PushMediaViewListener pushMediaViewListener) {
        this.pushMediaViewListener = pushMediaViewListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pushTabLocal) {
            selectPushType(PUSH_TYPE_AV);
        } else if (id == R.id.pushTabAddress) {
            selectPushType(PUSH_TYPE_ADDRESS);
        } else if (id == R.id.pushImportEntry || id == R.id.pushFileLayout && uploadState == UPLOAD_STATE_UPLOADED) {
            if (pushMediaViewListener != null) {
                pushMediaViewListener.onStartImportLocalAVFile();
            }
        } else if (id == R.id.pushRestartUpload) {
            if (pushMediaViewListener != null) {
                pushMediaViewListener.onRestartUpload();
            }
        } else if (id == R.id.pushStopUpload) {
            if (pushMediaViewListener != null) {
                pushMediaViewListener.onStopUpload();
            }
        }
    }

    private void selectPushType(int type) {
        // A tap on the tab already chosen skips refresh, so no extra enable report is sent.
        if (pushType != type) {
            pushType = type;
            refresh();
        }
    }

    /**
     * 1 pushes the uploaded file, 2 the typed net address.
     */
    public int getPushType() {
        return pushType;
    }

    public String getPushNetAddress() {
        // Trimmed, so an address of only spaces counts as empty in notifyPushEnable.
        return addressEdit.getText().toString().trim();
    }

    public int getUploadState() {
        return uploadState;
    }

    /**
     * Any state other than 0 shows the file row instead of the import entry; the state text,
     * buttons and enable report then follow from the new value.
     */
    public void updateUploadState(int uploadState) {
        this.uploadState = uploadState;
        refresh();
    }

    public void updateUploadProgress(int progress) {
        // Clamped to 0..100: 130 becomes 100 and -5 becomes 0. The bar always moves, but the text
        // changes only while uploading, since other states show their own fixed text.
        uploadProgress = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(uploadProgress);
        if (uploadState == UPLOAD_STATE_UPLOADING) {
            stateText.setText(getContext().getString(R.string.push_media_uploading, uploadProgress));
        }
    }

    public void setAVTitle(String title) {
        avTitle.setText(title);
    }

    public void setAVCover(int resId) {
        avCover.setImageResource(resId);
    }

    public void setAVCover(String coverUrl) {
        String uri = coverUrl.startsWith("http") || coverUrl.startsWith("file://") ? coverUrl : "file://" + coverUrl;
        ImageLoaderHelper.getInstance().GlideImageLoader(getContext(), uri, avCover,
                R.mipmap.accompany_pic_bg_zidinyi_musicpaper, null, false);
    }

    private void refresh() {
        boolean local = pushType == PUSH_TYPE_AV;
        localTab.setSelected(local);
        addressTab.setSelected(!local);
        localLayout.setVisibility(local ? View.VISIBLE : View.GONE);
        addressLayout.setVisibility(local ? View.GONE : View.VISIBLE);

        // Any non-idle state, error included, keeps the chosen file's row on screen so the user
        // can restart or stop.
        boolean hasFile = uploadState != UPLOAD_STATE_IDLE;
        importEntry.setVisibility(hasFile ? View.GONE : View.VISIBLE);
        fileLayout.setVisibility(hasFile ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(uploadState == UPLOAD_STATE_UPLOADING ? View.VISIBLE : View.GONE);
        restartButton.setVisibility(uploadState == UPLOAD_STATE_ERROR ? View.VISIBLE : View.GONE);
        // Stop shows both while uploading and after an error; restart shows only after an error.
        stopButton.setVisibility(uploadState == UPLOAD_STATE_UPLOADING || uploadState == UPLOAD_STATE_ERROR
                ? View.VISIBLE : View.GONE);
        // Uploading text carries the stored percentage, so a state change shows the last progress
        // at once instead of waiting for the next update.
        switch (uploadState) {
            case UPLOAD_STATE_UPLOADING:
                stateText.setText(getContext().getString(R.string.push_media_uploading, uploadProgress));
                break;
            case UPLOAD_STATE_ERROR:
                stateText.setText(R.string.push_media_upload_stopped);
                break;
            case UPLOAD_STATE_UPLOADED:
                stateText.setText(R.string.push_media_uploaded);
                break;
            default:
                stateText.setText("");
                break;
        }
        notifyPushEnable();
    }

    private void notifyPushEnable() {
        // On the file tab pushing needs a finished upload; on the address tab it needs non-empty
        // trimmed text. For example, an uploaded file with the address tab chosen and an empty
        // field reports false.
        boolean enable = pushType == PUSH_TYPE_AV
                ? uploadState == UPLOAD_STATE_UPLOADED
                : !TextUtils.isEmpty(getPushNetAddress());
        if (pushMediaViewListener != null) {
            pushMediaViewListener.onPushEnable(enable);
        }
    }
}
