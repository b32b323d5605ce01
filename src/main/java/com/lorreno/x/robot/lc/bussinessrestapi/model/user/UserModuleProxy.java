/*
 * Offers asynchronous, handler-based entry points to the user account operations. Most methods
 * build a BaseRunnable bound to the given BaseHandler, whose doBusiness calls the matching
 * UserModuleImpl method and posts HMC_SUCCESS with the result as the message object.
 * BusinessException is not caught here and reaches BaseRunnable. The proxy adds MD5 hashing of the
 * login password, an optional switch of the REST host before login, and direct cache clearing.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.user;

import android.text.TextUtils;

import com.telberen.client.api.app.common.GetStartupPages;
import com.lorreno.x.robot.dhcommonlib.util.MD5Helper;
import com.lorreno.x.robot.lc.bussinessrestapi.civil.CivilImpl;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseHandler;
import com.lorreno.x.robot.lc.bussinessrestapi.common.BaseRunnable;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.StartupPagesInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;
import com.lorreno.x.robot.phone.common.RestSDKEnviroment;

/*
Proxy of Userinfo Module
 */
public class UserModuleProxy {

    /**
     * Single shared proxy, created when getInstance is first called.
     */
    private static class Instance{
        static UserModuleProxy instance = new UserModuleProxy();
    }
    public static UserModuleProxy getInstance(){
        return Instance.instance;
    }

    //login: get access token and login
    public void login(final String userName, final String password,
                      final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler){
            @Override
            public void doBusiness() throws BusinessException {
                // The password is hashed here, so UserModuleImpl.login receives the lowercase MD5
                // string, never the plain password.
                String pswMD5 = MD5Helper.encodeToLowerCase(password);
                UserInfo userInfo = UserModuleImpl.getInstance().login(userName, pswMD5);
                // Sends the UserInfo that UserModuleImpl.login has already cached.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, userInfo).sendToTarget();
            }
        };
    }

    //login against the given server host; a host other than the current one becomes the app's host
    public void login(final String userName, final String password, final String host,
                      final BaseHandler mBaseHandler){
        // Switches the REST host only when a non-empty host different from the current one is
        // given. The change is made on the calling thread before login starts and stays in effect
        // afterwards, which also steers the auth host choice in UserModuleImpl.
        if(!TextUtils.isEmpty(host) && !TextUtils.equals(host, RestSDKEnviroment.getInstance().getHOST())){
            RestSDKEnviroment.getInstance().setHOST(host);
        }
        login(userName, password, mBaseHandler);
    }

    //loginByToken: get AccessToken and login
    public void loginByToken(final String userName, final String tokenType, final String accessToken,
                             final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler){
            @Override
            public void doBusiness() throws BusinessException {
                // The token is passed through unchanged; nothing is hashed on this path.
                UserInfo userInfo = UserModuleImpl.getInstance().loginByToken(userName, tokenType, accessToken);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, userInfo).sendToTarget();
            }
        };
    }

    /*
    checkOldPassword: check old password is right or not
     */
    public void checkOldPassword(final String userName, final String pswMD5,
                                 final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler){
            @Override
            public void doBusiness() throws BusinessException {
                // Expects an already hashed password, unlike login. A true result also replaces
                // the stored access token and token type.
                boolean result = UserModuleImpl.getInstance().refreshAccessToken(userName, pswMD5);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    //设置Push推送的东西
    public void setPushConfig(final int status, final String sound, final String timeFormat,
                              final String pushType, final String language,
                              final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler){
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = UserModuleImpl.getInstance().setPushConfig(status, sound, timeFormat,
                        pushType, language);
                // The boolean reports whether the server accepted the setting; the cached user
                // changes only on success.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    //set feedback
    public void postFeedBack(final String content, final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = UserModuleImpl.getInstance().postFeedback(content);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    //logout
    public void logoutUser(final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The posted result covers only the server call. The cached UserInfo is cleared
                // separately through cleanUserInfo.
                boolean result = UserModuleImpl.getInstance().LogoutUser();
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    //get valid code of phone number
    public void sendValidCode(final String mobile, final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = UserModuleImpl.getInstance().getValidCode(mobile);
                // The boolean says whether the server reported the code as sent.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    //register user
    public void registerUser(final UserInfo userInfo, final String validCode, final String password,
                             final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The password is forwarded without the MD5 step used by login.
                boolean result = UserModuleImpl.getInstance().registerUser(userInfo, validCode, password);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    //check user existence
    public void IsUserExists(final String usernameOrPhoneNumber, final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                UserExistsInfo userExistsInfo = UserModuleImpl.getInstance()
                        .IsUserExists(usernameOrPhoneNumber);
                // The posted object is null when the existence check failed.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, userExistsInfo).sendToTarget();
            }
        };
    }

    //reset password
    public void resetPassword(final String phoneNumber,final String newPassword,
                              final String validCode,final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // This method takes newPassword before validCode, while
                // UserModuleImpl.resetPassword takes validCode before newPassword, so the
                // arguments are reordered here.
                boolean result = UserModuleImpl.getInstance().resetPassword(phoneNumber, validCode, newPassword);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    //modify user information
    public void modifyUserInfo(final String nickname, final String password,
                               final String headPicBinaryBase64, final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                String headPic = UserModuleImpl.getInstance().ModifyUserInfo(nickname, password, headPicBinaryBase64);
                // The posted object is the new headPic string, or null when none was returned.
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, headPic).sendToTarget();
            }
        };
    }

    //modify user information
    public void modifyUserInfo(final String nickname, final String password, final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The posted boolean is true even when the nickname was empty and the cache kept
                // its old one.
                boolean result = UserModuleImpl.getInstance().ModifyUserInfo(nickname, password);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * Runs right away on the calling thread, with no handler message, and empties the cache, so
     * isLogin becomes false.
     */
    public void cleanUserInfo(){
        UserModuleCacheManager.getInstance().cleanUserInfo();
    }


    /**
     * 绑定或解绑账号
     * @param optType 绑定/解绑类型
     * @param account 账号
     * @param validCode 验证码
     */
    public void bindUnBindAccount(final boolean optType, final String account,
                                  final String validCode, final BaseHandler baseHandler){
        new BaseRunnable(baseHandler){
            @Override
            public void doBusiness() throws BusinessException {
                // The posted result is the bind or unbind outcome that optType selects.
                boolean result = UserModuleImpl.getInstance().bindUnbindAccount(optType, account, validCode);
                baseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, result).sendToTarget();
            }
        };
    }

    /**
     * 获取启动页(广告页)列表: posts 1 with a StartupPagesInfo holding every page the server offers
     * for this client type and screen size.
     */
    public void GetStartupPages(final String appType, final String vga, final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler){
            @Override
            public void doBusiness() throws BusinessException {
                // Calls CivilImpl directly, bypassing UserModuleImpl, and sends the page list of
                // response.data without any return-code check.
                GetStartupPages.Response response = CivilImpl.getInstance().getStartupPages(appType, vga);
                mBaseHandler.obtainMessage(HandleMessageCode.HMC_SUCCESS, new StartupPagesInfo(response.data.pages)).sendToTarget();
            }
        };
    }
}
