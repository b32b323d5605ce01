/*
 * Shows a centered dialog that cannot be cancelled by the user, holding a line of text plus either
 * an icon or a progress bar. Callers pass the text and icon through the custom show overload,
 * which stores them in fields before the fragment is added. onCreateView later reads those fields
 * to decide which views are visible. The screen size captured in onCreate sets the content's
 * minimum width, and isShowing reports whether the dialog window is on screen.
 */
package com.lorreno.x.robot.phone.mediaplay.playonline.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;

public class ChatDialogFragment extends DialogFragment {
    public static ChatDialogFragment newInstance() {
        return new ChatDialogFragment();
    }

    private static final String TAG = "29060-" + ChatDialogFragment.class.getSimpleName();

    /**
     * Display size in pixels, read once in onCreate; this class reads only the width, as the
     * minimum width of the inflated content.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Plain fields set only by the show overload, not fragment arguments, so a freshly constructed
     * instance starts with null and 0.
     */
    private String mContent;
    private int mIconResId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
        mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
        // Kept in onCreate because the style must be set before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.media_play_chat_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_play_chat_dialog, container, false);

        view.setMinimumWidth(mScreenWidth);
        TextView txt_content = (TextView) view.findViewById(R.id.media_play_chat_dialog_text);
        // Null or empty text hides the text view entirely instead of showing a blank line.
        if (!TextUtils.isEmpty(mContent)) {
            txt_content.setText(mContent);
            txt_content.setVisibility(View.VISIBLE);
        } else {
            txt_content.setText(null);
            txt_content.setVisibility(View.GONE);
        }

        ImageView imgIcon = (ImageView) view.findViewById(R.id.media_play_chat_dialog_img);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.media_play_chat_dialog_progress);
        // Any positive resource id shows the icon; 0 (the default) or a negative value shows the
        // progress bar instead, e.g. show(fm, null, "Sending", 0) gives text plus progress bar.
        if (mIconResId > 0) {
            imgIcon.setImageResource(mIconResId);
            imgIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            imgIcon.setImageBitmap(null);
            imgIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // The back key cannot dismiss it; with setCanceledOnTouchOutside(false) below, the dialog
        // closes only when code dismisses it.
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus, so the window
        // beneath keeps focus and keyboard input.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return mDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void show(FragmentManager manager, String tag, String content, int iconResId) {
        mContent = content;
        mIconResId = iconResId;
        // The fields must be set before super.show adds the fragment, since the view reads them
        // when it is created; a null or empty tag falls back to the class's simple name.
        super.show(manager, TextUtils.isEmpty(tag) ? ChatDialogFragment.class.getSimpleName() : tag);
    }

    public boolean isShowing() {
        // False before the dialog has been created as well as after it is hidden.
        return getDialog() != null && getDialog().isShowing();
    }
}
