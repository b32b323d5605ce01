/*
 * Declares the user account contract that UserModuleImpl fulfils and UserModuleProxy calls. It
 * covers token-based login and refresh, registration and verification codes, password reset,
 * profile edits, push settings and feedback. Every call except the two token getters may throw
 * BusinessException, and each returns its outcome directly.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.model.user;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.DomainElement;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.exception.BusinessException;

import java.util.List;

public interface UserModuleInterface {

    //get access token with domain functions
    UserInfo login(String userName, String password) throws BusinessException;

    /**
     * Requests a new token for the given credentials. The boolean reports whether one was
     * obtained.
     */
    boolean refreshAccessToken(String username, String password) throws BusinessException;

    List<DomainElement> getSignDomain() throws BusinessException;

    /**
     * Logs in with a token the caller already holds instead of a password.
     */
    UserInfo loginByToken(String username, String tokenType, String accessToken) throws BusinessException;

    /**
     * Tells the server which token belongs to the username. The boolean is the server's result.
     */
    boolean setAccessToken(String username, String tokenType, String accessToken) throws BusinessException;

    //FeedBack functions
    boolean postFeedback(String content) throws BusinessException;

    //register functions
    //mobile phone register
    boolean getValidCode(String mobile) throws BusinessException;

    boolean registerUser(UserInfo userInfo, String validCode, String password) throws BusinessException;

    /**
     * May return null when the existence check itself fails.
     */
    UserExistsInfo IsUserExists(String usernameOrPhoneNumber) throws BusinessException;

    boolean bindUnbindAccount(boolean optType, String account, String validCode) throws BusinessException;

    boolean verifyValidCode(String account, String validCode) throws BusinessException;

    //resetPassword function
    boolean resetPassword(String phoneNumber, String validCode, String setPassword) throws BusinessException;

    //logoutUser function
    boolean LogoutUser() throws BusinessException;

    //modify user information function
    String ModifyUserInfo(String nickname, String password, String headPicBinaryBase64) throws BusinessException;

    /**
     * Variant without a head picture. It reports plain success instead of returning the picture.
     */
    boolean ModifyUserInfo(String nickname, String password) throws BusinessException;

    //set push configuration function
    boolean setPushConfig(int status, String sound, String time_format, String type, String language) throws BusinessException;

    /**
     * Token from the latest successful password-based token request.
     */
    String getAccessToken();
    String getTokenType();

}
