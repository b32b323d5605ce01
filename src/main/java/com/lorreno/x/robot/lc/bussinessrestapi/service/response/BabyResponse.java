/*
 * Holds one baby's profile as returned to the app, and gives it an identity and an ordering keyed
 * on babyId. equals and hashCode look only at babyId, so two instances with the same id but
 * different names count as one in sets and maps. compareTo puts babies whose functions string
 * contains "admin" ahead of the rest, then sorts by ascending babyId. isMainBaby uses the same
 * substring test.
 */
package com.lorreno.x.robot.lc.bussinessrestapi.service.response;

import java.io.Serializable;

/**
 * 描述: 定义宝宝的响应bean
 */
public class BabyResponse implements Serializable, Cloneable, Comparable<BabyResponse> {

    private long babyId;
    private String babyName;
    private String birthday;
    private int sex;
    private int roleId;
    private String roleName;
    private String avatarUrl;
    /**
     * Free-form text; isMainBaby and compareTo only ask whether it contains the substring "admin",
     * so both "admin" and "superadmin" match and null never does.
     */
    private String functions;

    /**
     * Matched with String.contains, not with equality, in both isMainBaby and compareTo.
     */
    public static final String TAG_ADAMIN = "admin";

    public BabyResponse() {
    }

    public BabyResponse(long babyId, String babyName, String birthday, int sex, int roleId, String roleName, String avatarUrl, String functions) {
        this.babyId = babyId;
        this.babyName = babyName;
        this.birthday = birthday;
        this.sex = sex;
        this.roleId = roleId;
        this.roleName = roleName;
        this.avatarUrl = avatarUrl;
        this.functions = functions;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    /**
     * Returns false for null functions instead of throwing; for example "admin" gives true and
     * "viewer" gives false.
     */
    public boolean isMainBaby(){
        return functions == null ? false : functions.contains(TAG_ADAMIN);
    }

    @Override
    public String toString() {
        return "BabyResponse{" +
                "babyId=" + babyId +
                ", babyName='" + babyName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex=" + sex +
                ", roleId=" + roleId +
                ", roleName='" + roleName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", functions='" + functions + '\'' +
                '}';
    }

    @Override
    public BabyResponse clone() throws CloneNotSupportedException {
        // Object.clone gives a field-by-field copy; every field is a primitive or an immutable
        // String, so the copy shares nothing that can change under it.
        return (BabyResponse) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BabyResponse that = (BabyResponse) o;

        // Identity is babyId alone; every other field is ignored.
        return babyId == that.babyId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, the same result as Long.hashCode; for example
        // babyId 4294967298 (high word 1, low word 2) gives 2 XOR 1 = 3.
        return (int) (babyId ^ (babyId >>> 32));
    }

    @Override
    public int compareTo(BabyResponse another) {
        if (another == null) {
            // A null argument sorts after this object, so non-null entries come first.
            return -1;
        } else if (another instanceof BabyResponse) {
            if (another.equals(this)) {
                return 0;
            }
            // Same substring test as isMainBaby, applied to both sides.
            boolean thisIsBlueOne = getFunctions() != null && getFunctions().contains(TAG_ADAMIN);
            boolean anotherIsBlueOne = another.getFunctions() != null && another.getFunctions().contains(TAG_ADAMIN);
            // Example: this has id 2 and no "admin", another has id 5 with "admin"; the result is
            // 1, so the admin baby goes first despite its larger id.
            if (!thisIsBlueOne && anotherIsBlueOne) {
                return 1;
            } else if (thisIsBlueOne && !anotherIsBlueOne) {
                return -1;
            }
            // Reached only when both or neither hold "admin"; for example ids 3 and 7 give -1, so
            // 3 sorts before 7.
            if (getBabyId() > another.getBabyId()) {
                return 1;
            } else if (getBabyId() < another.getBabyId()) {
                return -1;
            }
            return 0;
        }
        return -1;
    }
}
