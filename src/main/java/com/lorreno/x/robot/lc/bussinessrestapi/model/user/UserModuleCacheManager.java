/*
 * Keeps the signed-in user's UserInfo as shared state in one lazily created instance. Login,
 * profile edits and push settings elsewhere in the package all read and replace this same object.
 * Setting, getting and clearing each lock on the class object rather than on the instance.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.user;

import android.text.TextUtils;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;

public class UserModuleCacheManager {

    /**
     * The current user. It is null before the first login and again after cleanUserInfo.
     */
    private UserInfo userInfo;

    //静态内部类单例模式
    private static class Instance{
        /**
         * The holder idiom builds the single instance on the first getInstance call, when the JVM
         * initialises this nested class.
         */
        static UserModuleCacheManager instance = new UserModuleCacheManager();
    }

    public static UserModuleCacheManager getInstance(){
        return Instance.instance;
    }

    /**
     * Returns true only when a UserInfo is stored and its username is neither null nor empty. A
     * cached user with a blank username counts as logged out.
     */
    public boolean isLogin(){
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())){
            return true;
        }

        return false;
    }

    public void setUserInfo(UserInfo mUserInfo){
        synchronized (UserModuleCacheManager.class) {
            userInfo = mUserInfo;
        }
    }

    public UserInfo getUserInfo(){
        UserInfo mUserInfo;
        synchronized (UserModuleCacheManager.class) {
            mUserInfo = userInfo;
        }
        return mUserInfo;
    }

    public void cleanUserInfo(){
        synchronized (UserModuleCacheManager.class) {
            if(userInfo != null){
                userInfo = null;
            }
        }
    }

}
