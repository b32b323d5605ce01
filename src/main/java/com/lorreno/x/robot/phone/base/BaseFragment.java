package com.lorreno.x.robot.phone.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.ui.widget.ToastUtil;

/**
 * Base for the app's fragments: one reusable toast, a waiting dialog shown over the host
 * activity, and the image toasts of the app.
 */
public class BaseFragment extends Fragment {

    private Toast mToast;
    private ProgressDialog mProgressDialog;

    /**
     * Reuses one Toast so rapid calls replace the visible text. Does nothing once the fragment
     * has left its activity.
     */
    protected void toast(int res) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        toast(context.getString(res));
    }

    protected void toast(String text) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (mToast == null) {
            // The application context keeps the toast from holding on to the activity.
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            // Reset so every call shows for the short duration.
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void showToastWithImg(CharSequence text) {
        if (getActivity() != null) {
            ToastUtil.makeText(getActivity().getApplicationContext(), text);
        }
    }

    public void showToastWithImg(CharSequence text, int resourceId) {
        if (getActivity() != null) {
            ToastUtil.showToastWithImg(getActivity().getApplicationContext(), text, resourceId);
        }
    }

    /** Shows the waiting dialog with the common request layout. */
    public void showLoading() {
        showProgressDialog(R.layout.common_request_layout);
    }

    public void dissmissLoading() {
        dissmissProgressDialog();
    }

    /**
     * Shows the waiting dialog with the given layout; a dialog already showing is kept as it is.
     */
    public void showProgressDialog(int layoutId) {
        // Showing a dialog on a missing or finishing activity fails, so nothing is shown then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity(), R.style.wait_dialog);
            // Touches outside do not close the dialog. The back key still cancels it, as Dialog
            // allows by default.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            // setContentView must follow show: the dialog builds its own progress layout when
            // first shown, and this call then replaces it.
            mProgressDialog.show();
            mProgressDialog.setContentView(layoutId);
        }
    }

    /**
     * Exceptions from dismiss are swallowed, so this may be called after the window is gone.
     */
    public void dissmissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hook for MyEvent posts, which the hosting screen forwards or which reach a fragment that
     * registers itself on the EventBus.
     */
    public void onEvent(MyEvent eventData) {
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the host activity, so it is closed with the view rather than left
        // showing after the fragment leaves.
        dissmissProgressDialog();
        super.onDestroyView();
    }
}
