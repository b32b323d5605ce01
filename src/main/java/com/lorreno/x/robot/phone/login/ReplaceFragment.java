package com.lorreno.x.robot.phone.login;

import android.app.Activity;

import com.lorreno.x.robot.phone.base.BaseFragment;

/**
 * Fragment that asks its host activity to push or swap fragments. It does nothing if the host does
 * not implement IFragmentShow.
 */
public class ReplaceFragment extends BaseFragment {

    private IFragmentShow replace;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IFragmentShow) {
            replace = (IFragmentShow)activity;
        }
    }

    /**
     * Stacks the new fragment over this one, and Back returns here.
     */
    public void show(BaseFragment fragment) {
        if (replace != null) {
            replace.showFragment(this, fragment);
        }
    }

    public void replace(BaseFragment fragment) {
        if (replace != null) {
            replace.replaceFragment(fragment);
        }
    }

    /**
     * True once the fragment has no activity any more, so a late server answer can be dropped.
     */
    public boolean isDetachFromActivity() {
        return getActivity() == null || isDetached();
    }
}
