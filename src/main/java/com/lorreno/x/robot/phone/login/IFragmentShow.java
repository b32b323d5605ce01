package com.lorreno.x.robot.phone.login;

import com.lorreno.x.robot.phone.base.BaseFragment;

/**
 * @desc Fragment切换接口
 */
public interface IFragmentShow {

    /**
     *隐藏toFragment,显示fromFragment;
     */
    void showFragment(BaseFragment fromFragment,BaseFragment toFragment );

    /**
     * 用toFragment替换掉fromFragment
     * @param toFragment
     */
    void replaceFragment(BaseFragment toFragment);
}
