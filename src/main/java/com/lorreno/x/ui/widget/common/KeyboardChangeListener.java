package com.lorreno.x.ui.widget.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's window for the soft keyboard: when the visible part of the window shrinks by
 * more than a quarter of the view's height, the keyboard counts as shown, with the shrink as its
 * height. The listener hears each change once.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing;

    public KeyboardChangeListener(Activity activity) {
        this(activity.findViewById(android.R.id.content));
    }

    public KeyboardChangeListener(View contentView) {
        mContentView = contentView;
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        // Height 0 means no layout yet, so no keyboard state is judged.
        View root = mContentView.getRootView();
        int height = root.getHeight();
        if (height == 0) {
            return;
        }
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        // Example: root 1920 px, visible bottom 1100 gives 820 px, more than 480, so the keyboard
        // counts as shown with height 820.
        int keyboardHeight = height - visible.bottom;
        boolean showing = keyboardHeight > height / 4;
        // Only a change between shown and hidden is reported. A hidden keyboard reports height 0.
        if (showing != mShowing) {
            mShowing = showing;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(showing, showing ? keyboardHeight : 0);
            }
        }
    }
}
