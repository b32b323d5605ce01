/*
 * Base for screens that host one stack of fragments in content_container. Subclasses supply the
 * first fragment through initFragment. Fragments then call showFragment to push a new fragment
 * over the hidden current one, or replaceFragment to swap fragments without history.
 */
package com.lorreno.x.robot.phone.login;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

/**
 * 具有切换Fragment功能的Activity
 */
public abstract class ReplaceFragmentActivity extends BaseFragmentActivity implements IFragmentShow {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_container);
        // After recreation, the fragment manager restores the existing fragments, so adding the
        // first one again would stack a duplicate.
        if (savedInstanceState == null) {
            BaseFragment baseFragment = initFragment();
            addFragment(baseFragment);
        }
    }

    private void addFragment(BaseFragment fragment) {
        // commitAllowingStateLoss does not throw after state has been saved, but the change may be
        // lost on restore.
        getSupportFragmentManager().beginTransaction().
                add(R.id.content_container, fragment).
                commitAllowingStateLoss();
    }

    @Override
    public void showFragment(BaseFragment hideFragment, BaseFragment show) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.common_enter_from_right_to_left, R.anim.common_exit_to_left, R.anim.common_enter_from_left_to_right, R.anim.common_exit_to_right);
        // Back pops this transaction, which removes the new fragment and shows the hidden one
        // using the last two animations.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.hide(hideFragment);
        fragmentTransaction.add(R.id.content_container, show);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(BaseFragment showFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // No back stack entry is added, so Back cannot return to the replaced fragment.
        fragmentTransaction.replace(R.id.content_container, showFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected abstract BaseFragment initFragment();
}
