/*
 * Reports a device's upgrade state as one of the integer codes 1 to 8, together with the current
 * version, the version on offer and its description. Equality and hashing cover all four fields
 * and treat two null strings as equal, so states differ if any version text differs. isCanUpgrade
 * and isUpgradeSuccess read only the code.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.entity;

public class RobotUpgradeVersionState {

    public static final int UPGRADEENABLE = 1; ///需要升级
    public static final int UPGRADETOLAST = 2; ///已经是最新版本
    public static final int UPGRADEDISABLE = 3; ////设备不支持升级
    public static final int UPGRADELOADING = 4 ; ////升级中
    public static final int UPGRADESUCCESS = 5; ///升级成功
    public static final int UPGRADFAIL = 6; /// 升级失败
    public static final int UPGRADENOTRESPONSE = 7;  //升级中未响应
    public static final int UPGRADEFTCHFAIL = 8 ; //获取设备升级状态失败

    /**
     * Holds one of the codes above; neither the constructors nor setState check the range.
     */
    private int mState;
    private String mNowVersion;
    private String mUpdateVersion;
    private String mUpdateVerDesc;

    public RobotUpgradeVersionState(int mState, String mNowVersion,  String mUpdateVersion,String mUpdateVerDesc) {
        this.mState = mState;
        this.mNowVersion = mNowVersion;
        this.mUpdateVersion = mUpdateVersion;
        this.mUpdateVerDesc = mUpdateVerDesc;
    }

    /**
     * Builds state 4 with all strings null, so it equals any other state built the same way or
     * with new RobotUpgradeVersionState(4).
     */
    public static RobotUpgradeVersionState getUpgradeLoadingState() {
        return new RobotUpgradeVersionState(RobotUpgradeVersionState.UPGRADELOADING);

    }

    /**
     * Leaves the three version strings null.
     */
    public RobotUpgradeVersionState(int mState) {
        this.mState = mState;
    }


    public int getState() {
        return mState;
    }

    public void setState(int mState) {
        this.mState = mState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        RobotUpgradeVersionState that = (RobotUpgradeVersionState) o;

        if (mState != that.mState) return false;
        // Null-safe field comparison: null equals only null, and otherwise String.equals decides.
        if (mNowVersion != null ? !mNowVersion.equals(that.mNowVersion) : that.mNowVersion != null)
            return false;
        if (mUpdateVersion != null ? !mUpdateVersion.equals(that.mUpdateVersion) : that.mUpdateVersion != null)
            return false;
        return !(mUpdateVerDesc != null ? !mUpdateVerDesc.equals(that.mUpdateVerDesc) : that.mUpdateVerDesc != null);

    }

    @Override
    public int hashCode() {
        // Starts from the code and folds in each string's hash with multiplier 31, using 0 for
        // null, over the same fields that equals compares.
        int result = mState;
        result = 31 * result + (mNowVersion != null ? mNowVersion.hashCode() : 0);
        result = 31 * result + (mUpdateVersion != null ? mUpdateVersion.hashCode() : 0);
        result = 31 * result + (mUpdateVerDesc != null ? mUpdateVerDesc.hashCode() : 0);
        return result;
    }

    /**
     * True only for code 1 (UPGRADEENABLE); every other code, including 4 during an upgrade, gives
     * false.
     */
    public boolean isCanUpgrade() {
        return mState != UPGRADEDISABLE
                && mState != UPGRADETOLAST
                && mState == UPGRADEENABLE;
    }

    /**
     * True for code 2, already the latest version, or code 5, upgrade succeeded; code 4 and codes
     * 6 to 8 give false.
     */
    public boolean isUpgradeSuccess() {
        return mState == UPGRADETOLAST || mState == UPGRADESUCCESS;
    }

    public String getNowVersion() {

        return mNowVersion;
    }

    public void setNowVersion(String mNowVersion) {
        this.mNowVersion = mNowVersion;
    }

    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public void setUpdateVersion(String mUpdateVersion) {
        this.mUpdateVersion = mUpdateVersion;
    }

    public String getUpdateVerDesc() {
        return mUpdateVerDesc;
    }

    public void setUpdateVerDesc(String mUpdateVerDesc) {
        this.mUpdateVerDesc = mUpdateVerDesc;
    }

    @Override
    public String toString() {
        return "RobotUpgradeVersionState{" +
                "mState=" + mState +
                ", mNowVersion='" + mNowVersion + '\'' +
                ", mUpdateVersion='" + mUpdateVersion + '\'' +
                ", mUpdateVerDesc='" + mUpdateVerDesc + '\'' +
                '}';
    }
}
