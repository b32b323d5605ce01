/*
 * Implements the user account operations by calling the CivilImpl REST wrapper and turning each
 * response into a boolean, a string or an entity. Login first trades username and password for an
 * OAuth2 token at an auth host chosen from the configured REST host. It then registers that token
 * with the server and with the shared CivilClient, fetches the profile, syncs the push setting and
 * caches the resulting UserInfo in UserModuleCacheManager. The most recent token and token type
 * live in instance fields of the single shared instance. Most other calls succeed only when the
 * HTTP code is 200 and the API return code is RestErrorCode.SUCCESS, and otherwise return false or
 * null.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.user;

import android.os.Build;
import android.text.TextUtils;

import com.telberen.client.api.app.user.BindUnbindAccount;
import com.telberen.client.api.app.user.GetValidCodeToPhone;
import com.telberen.client.api.app.user.IsUserExists;
import com.telberen.client.api.app.user.LoginUser;
import com.telberen.client.api.app.user.LogoutUser;
import com.telberen.client.api.app.user.ModifyUserInfo;
import com.telberen.client.api.app.user.PostFeedback;
import com.telberen.client.api.app.user.RegisterUser;
import com.telberen.client.api.app.user.ResetPassword;
import com.telberen.client.api.app.user.SetAccessToken;
import com.telberen.client.api.app.user.SetPushConfig;
import com.telberen.client.api.app.user.VerifyValidCode;
import com.telberen.client.oauth2.AccessTokenResponse;
import com.telberen.client.oauth2.OAuth2Client;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.client.civil.CivilClient;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DomainElement;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.lc.bussinessrestapi.common.RestErrorCode;
import com.lorreno.utils.LogUtil;

import java.util.List;

public class UserModuleImpl implements UserModuleInterface{

    /**
     * Last access token obtained by login or refreshAccessToken. Both fields are overwritten only
     * on a successful token request and are never cleared in this class.
     */
    private String mAccessToken;
    private String mTokenType;


    /*
    login function
     */
    @Override
    public UserInfo login(String userName, String password) throws BusinessException {
        // Maps each of the three known REST hosts to its auth host. Any other configured host
        // leaves mHost null when it is handed to OAuth2Client.
        String mHost = null;
        if(TextUtils.equals(RestSDKEnviroment.getInstance().getHOST(), "baby.service.example")){
            mHost = "babyauth.service.example";
        } else if(TextUtils.equals(RestSDKEnviroment.getInstance().getHOST(), "baby-dev.service.example")){
            mHost = "dvl.service.example";
        } else if(TextUtils.equals(RestSDKEnviroment.getInstance().getHOST(), "baby-functiontest.service.example")){
            mHost = "funcbabyauth.service.example";
        }

        OAuth2Client lcAccessToken = new OAuth2Client(mHost,
                "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        // The password is sent exactly as received. UserModuleProxy.login passes in its lowercase
        // MD5 hash, not the plain text.
        AccessTokenResponse mAccessTokenResponse = lcAccessToken.getAccessTokenByPassword(userName, password, 3000);
        // A token counts as obtained only if a response exists and carries no error. Otherwise
        // login aborts with code 1111 before any other request is made.
        if(mAccessTokenResponse != null  &&(mAccessTokenResponse.getError() == null)){
            mAccessToken = mAccessTokenResponse.getAccessToken();
            mTokenType = mAccessTokenResponse.getTokenType();
        }else{
            throw new BusinessException(1111, "get token failed");
        }

        // Registers the token with the server through CivilImpl. A null response or a false result
        // flag aborts login with code 1112, even though the token fields above were already
        // updated.
        if(!setAccessToken(userName, mAccessTokenResponse.getTokenType(), mAccessTokenResponse.getAccessToken())){
            throw new BusinessException(1112, "setAccessToken failed ");
        }

        // Stores the token as domain auth on the shared CivilClient, ahead of the loginUser
        // request.
        CivilClient.getInstance().setDomainAuth("lcat", userName, mAccessTokenResponse.getAccessToken());
        //-------------------------login-----------------------------------
        LoginUser.Response mLoginResponse = CivilImpl.getInstance().loginUser (Build.MODEL, "v1.0.000");

        // The username comes from the caller's argument, not from the server. All other profile
        // fields are copied from the login response's data.
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername(userName);
        userInfo.setPhoneNumber(mLoginResponse.data.phoneNumber);
        userInfo.setNickname(mLoginResponse.data.nickname);
        userInfo.setHeadPic(mLoginResponse.data.headPic);
        userInfo.setUserId(mLoginResponse.data.userId);
        userInfo.setEmail(mLoginResponse.data.email);
        LogUtil.d("50349","接口处的推送状态"+mLoginResponse.data.pushStatus);

        //把是否推送的信息传到后台
        setPushConfig(mLoginResponse.data.pushStatus,
                "capture.wav", "yyyy-MM-dd HH:mm:SS", "ANDROID_ALIYUNPUSH", "zh_CN");

        // The new UserInfo is cached only after this block, so the setPushConfig calls here mirror
        // the status into whatever user was cached before, or into nothing. The status is
        // therefore set on userInfo explicitly. Example: with pushStatus -1, the server first
        // receives -1, then 1; if the second call succeeds userInfo gets 1, otherwise it keeps -1.
        // With pushStatus 0, only one call sends 0 and userInfo gets 0.
        if(mLoginResponse.data.pushStatus == -1){
            boolean result = setPushConfig(1, "capture.wav", "yyyy-MM-dd HH:mm:SS", "ANDROID_ALIYUNPUSH", "zh_CN");
            if(result){
                userInfo.setPushStatus(1);
            }else{
                userInfo.setPushStatus(mLoginResponse.data.pushStatus);
            }
            LogUtil.d("50349","设置推送状态 :"+result);
        }else{
            userInfo.setPushStatus(mLoginResponse.data.pushStatus);
        }

        // Replaces any previously cached user, which makes isLogin true whenever the username is
        // non-empty.
        UserModuleCacheManager.getInstance().setUserInfo(userInfo);
        return  userInfo;
    }

    /*
    login by token function
     */
    @Override
    public UserInfo loginByToken(String username, String tokenType, String accessToken) throws BusinessException {
        String mHost = null;
        if(TextUtils.equals(RestSDKEnviroment.getInstance().getHOST(), "baby.service.example")){
            mHost = "babyauth.service.example";
        } else if(TextUtils.equals(RestSDKEnviroment.getInstance().getHOST(), "baby-dev.service.example")){
            mHost = "dvl.service.example";
        }else if(TextUtils.equals(RestSDKEnviroment.getInstance().getHOST(), "baby-functiontest.service.example")){
            mHost = "funcbabyauth.service.example";
        }

        // Both token parts must be non-null, otherwise the call fails with the same code 1111 as a
        // failed token request. Unlike login, this path neither calls setAccessToken nor stores
        // the token in mAccessToken or mTokenType.
        if(accessToken != null && tokenType != null){
            CivilClient.getInstance().setDomainAuth("lcat", username, accessToken);
        }else{
            throw new BusinessException(1111, "no token data");
        }

        //-------------------------login-----------------------------------
        LoginUser.Response mLoginResponse = CivilImpl.getInstance().loginUser (Build.MODEL, "v1.0.000");

        // Builds the profile and settles the push status in the same way as login, including the
        // case where -1 becomes 1.
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername(username);
        userInfo.setPhoneNumber(mLoginResponse.data.phoneNumber);
        userInfo.setNickname(mLoginResponse.data.nickname);
        userInfo.setHeadPic(mLoginResponse.data.headPic);
        userInfo.setUserId(mLoginResponse.data.userId);
        userInfo.setEmail(mLoginResponse.data.email);
        LogUtil.d("50349","接口处的推送状态"+mLoginResponse.data.pushStatus);
        //把是否推送的信息传到后台
        setPushConfig(mLoginResponse.data.pushStatus,
                "capture.wav", "yyyy-MM-dd HH:mm:SS", "ANDROID_ALIYUNPUSH", "zh_CN");

        if(mLoginResponse.data.pushStatus == -1){
            boolean result = setPushConfig(1, "capture.wav", "yyyy-MM-dd HH:mm:SS", "ANDROID_ALIYUNPUSH", "zh_CN");
            if(result){
                userInfo.setPushStatus(1);
            }else{
                userInfo.setPushStatus(mLoginResponse.data.pushStatus);
            }
            LogUtil.d("50349","设置推送状态 :"+result);
        }else{
            userInfo.setPushStatus(mLoginResponse.data.pushStatus);
        }
        // As in login, the user is cached last, so it carries the push status decided above.
        UserModuleCacheManager.getInstance().setUserInfo(userInfo);
        return  userInfo;
    }

    /*
    refresh access token function
     */
    @Override
    public boolean refreshAccessToken(String username, String password) throws BusinessException {
        // Requests a fresh token with the same host mapping as login, but failure is reported as
        // false instead of an exception. On success only the stored token fields change; the
        // server and CivilClient registration done by login are not repeated.
        // UserModuleProxy.checkOldPassword uses this to test a password.
        boolean result = false;

        String mHost = null;
        if(TextUtils.equals(RestSDKEnviroment.getInstance().getHOST(), "baby.service.example")){
            mHost = "babyauth.service.example";
        }else if(TextUtils.equals(RestSDKEnviroment.getInstance().getHOST(), "baby-dev.service.example")){
            mHost = "dvl.service.example";
        }else if(TextUtils.equals(RestSDKEnviroment.getInstance().getHOST(), "baby-functiontest.service.example")){
            mHost = "funcbabyauth.service.example";
        }

        OAuth2Client lcAccessToken = new OAuth2Client(mHost,
                "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        AccessTokenResponse mAccessTokenResponse = lcAccessToken.getAccessTokenByPassword(username, password,3000);

        if(mAccessTokenResponse != null  &&(mAccessTokenResponse.getError() == null)){
            mAccessToken = mAccessTokenResponse.getAccessToken();
            mTokenType = mAccessTokenResponse.getTokenType();
            result = true;
        }else{
            result = false;
        }

        return  result;
    }

    /*
    setAccessToken function
     */
    @Override
    public boolean setAccessToken(String username, String tokenType, String accessToken) throws BusinessException {
        // The result is false when the response is null. Otherwise it is the server's data.result
        // flag. The HTTP and API codes are not checked here.
        SetAccessToken.Response mSetAccessTokenResp = CivilImpl.getInstance().setAccessToken(username, tokenType, accessToken);
        boolean result = false;
        if(mSetAccessTokenResp != null){
           result = mSetAccessTokenResp.data.result;
        }

        return result;
    }

    /*
    singleton mode function
     */
    private static class Instance{
        /**
         * The one shared instance, built on the first getInstance call. The token fields are
         * therefore shared by every caller.
         */
        static UserModuleImpl instance = new UserModuleImpl();
    }
    public static UserModuleImpl getInstance(){
        return Instance.instance;
    }


    /*
    post feedback method
     */
    @Override
    public boolean postFeedback(String content) throws BusinessException {

        PostFeedback.Response mPostFeedback = CivilImpl.getInstance().postFeedback(content);

        boolean result;
        // Success needs both checks: HTTP 200 from the transport and SUCCESS as the API code. A
        // 200 carrying any other API code yields false.
        if(mPostFeedback.getCode()== 200 && mPostFeedback.getApiRetCode() == RestErrorCode.SUCCESS){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /*
    get valid code of phone number method
     */
    @Override
    public boolean getValidCode(String mobile) throws BusinessException {
        // The same 200-plus-SUCCESS test decides whether the code was reported as sent.
        GetValidCodeToPhone.Response mGetValidCodeToPhone = CivilImpl.getInstance().getValidCodeToPhone(mobile);
        boolean result;
        if(mGetValidCodeToPhone.getApiRetCode() == RestErrorCode.SUCCESS && mGetValidCodeToPhone.getCode() == 200){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /*
    register a user method
     */
    @Override
    public boolean registerUser(UserInfo userInfo, String validCode, String password)
            throws BusinessException {
        // Username, phone number and nickname come from the given UserInfo. The password is passed
        // on without hashing.
        RegisterUser.Response mRegisterUserResponse = CivilImpl.getInstance().registerUser(userInfo.getUsername(),
                userInfo.getPhoneNumber(), userInfo.getNickname(), validCode, password);
        boolean result;
        if(mRegisterUserResponse.getApiRetCode() == RestErrorCode.SUCCESS && mRegisterUserResponse.getCode() == 200){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /*
    whether a user exists method
     */
    @Override
    public UserExistsInfo IsUserExists(String usernameOrPhoneNumber) throws BusinessException {
        IsUserExists.Response mIsUserExistsResponse = CivilImpl.getInstance().
                isUserExists(usernameOrPhoneNumber);

        // Returns null rather than an entity when the check fails, so callers must tell null apart
        // from a "does not exist" answer.
        UserExistsInfo userExistsInfo = null;
        if(mIsUserExistsResponse.getApiRetCode() == RestErrorCode.SUCCESS && mIsUserExistsResponse.getCode() == 200){
            userExistsInfo = new UserExistsInfo();
            userExistsInfo.setExists(mIsUserExistsResponse.data.isExists);
        }else{
            userExistsInfo = null;
        }
        return userExistsInfo;
    }

    /*
    reset password method
     */
    @Override
    public boolean resetPassword(String phoneNumber, String validCode, String newPassword)
            throws BusinessException {
        // Only the new password is hashed to lowercase hex MD5 here. CivilImpl takes the hash
        // before the valid code, the reverse of this method's parameter order.
        String pswMD5 = MD5Helper.encodeToLowerCase(newPassword);
        ResetPassword.Response mResetPasswordResponse = CivilImpl.getInstance()
                .resetPassword(phoneNumber, pswMD5, validCode);
        boolean result;
        if(mResetPasswordResponse.getApiRetCode() == RestErrorCode.SUCCESS && mResetPasswordResponse.getCode() == 200){
            result = true;
        }else{
            result = false;
        }

        return result;
    }

    /*
    logout user method
     */
    @Override
    public boolean LogoutUser() throws BusinessException {
        // Only the server is told about the logout. The cached UserInfo stays until
        // UserModuleProxy.cleanUserInfo is called.
        LogoutUser.Response mLogoutUserResponse = CivilImpl.getInstance().logoutUser();
        boolean result;
        if(mLogoutUserResponse.getCode() == 200 && mLogoutUserResponse.getApiRetCode() == RestErrorCode.SUCCESS){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /*
    modify user info method
     */
    @Override
    public String ModifyUserInfo(String nickname, String password, String headPicBinaryBase64)
            throws BusinessException {
        ModifyUserInfo.Response mModifyUserInfoResponse = CivilImpl.getInstance()
                .modifyUserInfo(nickname, password, headPicBinaryBase64);
        // Returns the new headPic from the server. It returns null when the call fails, and also
        // when it succeeds but headPic comes back empty; in that case the cache is left unchanged.
        String result = null;
        if(mModifyUserInfoResponse.getApiRetCode() == RestErrorCode.SUCCESS && mModifyUserInfoResponse.getCode() == 200){
            if(!TextUtils.isEmpty(mModifyUserInfoResponse.data.headPic)){
                result = mModifyUserInfoResponse.data.headPic;
                // Updates the cached user's head picture in place and stores the same object
                // again.
                UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
                userInfo.setHeadPic(mModifyUserInfoResponse.data.headPic);
                UserModuleCacheManager.getInstance().setUserInfo(userInfo);
            }
        }else{
            result = null;
        }
        return result;
    }

    @Override
    public boolean ModifyUserInfo(String nickname, String password) throws BusinessException {
        // An empty string is sent as the picture, so this variant changes only nickname and
        // password.
        ModifyUserInfo.Response mModifyUserInfoResponse = CivilImpl.getInstance()
                .modifyUserInfo(nickname, password, "");
        boolean result;
        if(mModifyUserInfoResponse.getApiRetCode() == RestErrorCode.SUCCESS && mModifyUserInfoResponse.getCode() == 200){
            UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
            // The cache takes the nickname only when it is non-empty. The password is never
            // cached, and an empty nickname still counts as success.
            if(!TextUtils.isEmpty(nickname)){
                userInfo.setNickname(nickname);
                UserModuleCacheManager.getInstance().setUserInfo(userInfo);
            }
            result = true;
        }else{
            result = false;
        }
        return result;
    }


    /*
    set push configuration method
     */
    @Override
    public boolean setPushConfig(int status, String sound, String timeFormat, String pushType, String language) throws BusinessException {
        // On success, the status is copied into the cached user when one exists. With nothing
        // cached, only the server is updated.
        SetPushConfig.Response mSetPushConfigResponse = CivilImpl.getInstance().setPushConfig(status, sound, timeFormat, pushType, language);
        boolean result;
        if(mSetPushConfigResponse.getCode() == 200 && mSetPushConfigResponse.getApiRetCode() ==RestErrorCode.SUCCESS){
            UserInfo userInfo = UserModuleCacheManager.getInstance().getUserInfo();
            if(userInfo != null){
                userInfo.setPushStatus(status);
                UserModuleCacheManager.getInstance().setUserInfo(userInfo);
            }
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    //绑定解绑
    @Override
    public boolean bindUnbindAccount(boolean optType, String account, String validCode) throws BusinessException {

        // optType is passed through unchanged to choose between binding and unbinding the account.
        // Success uses the usual 200-plus-SUCCESS test.
        BindUnbindAccount.Response mBindUnbindAccountResponse = CivilImpl.getInstance().bindUnBindAccount(optType,
                account, validCode);

        boolean result;
        if(mBindUnbindAccountResponse.getCode() == 200 && mBindUnbindAccountResponse.getApiRetCode() ==RestErrorCode.SUCCESS){
            result = true;
        }else{
            result = false;
        }

        return result;
    }


    //验证验证码
    @Override
    public boolean verifyValidCode(String account, String validCode) throws BusinessException {
        // True only for HTTP 200 with API SUCCESS. Any rejection of the code maps to false.
        VerifyValidCode.Response mVerifyValidCode = CivilImpl.getInstance().verifyValidCode(account, validCode);
        boolean result;
        if(mVerifyValidCode.getCode() == 200 && mVerifyValidCode.getApiRetCode() ==RestErrorCode.SUCCESS){
            result = true;
        }else{
            result = false;
        }
        return result;
    }


    @Override
    public List<DomainElement> getSignDomain() throws BusinessException {
        CivilImpl.getInstance().getSignDomain();
        return null;
    }

    /**
     * Null until login or refreshAccessToken obtains a token. loginByToken leaves it unchanged.
     */
    @Override
    public String getAccessToken(){
        return mAccessToken;
    }

    @Override
    public String getTokenType(){
        return mTokenType;
    }

}
