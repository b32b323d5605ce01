package com.lorreno.x.robot.lc.bussinessrestapi.entity;

import android.content.Context;

import com.lorreno.x.robot.phone.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A baby of the account (GetBabyList): name, birthday ("yyyy-MM-dd"), sex (0 girl, 1 boy), head
 * picture, the user's relation to the baby (roleId/roleName) and the user's rights on it
 * (functions; one containing "admin" marks the main baby, the one the user created).
 */
public class BabyInfo implements Serializable, Cloneable {

    /**
     * isMainBaby uses contains, so "admin" anywhere in functions counts, e.g. "view,admin".
     */
    public static final String FUNCTION_ADMIN = "admin";

    /**
     * The age text for a day before the birthday; TimeLineInfo looks for it.
     */
    public static final String FETAL_STAGE = "胎儿期";

    /**
     * Null until init is called. Until then getSexStr and getBirthdayFriendly return "".
     */
    private static Context sContext;

    private long babyId;
    public String name;
    public String birthday;
    public int sex;
    private String headPic;
    public int roleId;
    public String roleName;
    private String functions;

    /**
     * Gives the texts of getSexStr and getBirthdayFriendly their language; called once at start.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public BabyInfo() {
    }

    public BabyInfo(long babyId, String name, String birthday, int sex, String headPic, int roleId, String roleName, String functions) {
        this.babyId = babyId;
        this.name = name;
        this.birthday = birthday;
        this.sex = sex;
        this.headPic = headPic;
        this.roleId = roleId;
        this.roleName = roleName;
        this.functions = functions;
    }

    /**
     * This constructor takes roleId and roleName before headPic, the reverse of the full one.
     * Functions is left null, so isMainBaby is false.
     */
    public BabyInfo(long babyId, String name, String birthday, int sex, int roleId, String roleName, String headPic) {
        this(babyId, name, birthday, sex, headPic, roleId, roleName, null);
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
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

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public boolean isMainBaby() {
        return functions != null && functions.contains(FUNCTION_ADMIN);
    }

    /**
     * Marks the baby as the user's own, as a newly added baby is.
     */
    public void setAsMainBaby() {
        // Replaces any other functions the baby had.
        functions = FUNCTION_ADMIN;
    }

    /**
     * @return "Girl" for sex 0, "Boy" otherwise
     */
    public String getSexStr() {
        if (sContext == null) {
            return "";
        }
        // Every sex other than 0 counts as boy.
        return sContext.getString(sex == 0 ? R.string.rest_baby_girl : R.string.rest_baby_boy);
    }

    /**
     * @return the baby's age today, see {@link #getBirthdayFriendly(String, Date)}
     */
    public String getBirthdayFriendly() {
        return getBirthdayFriendly(birthday, new Date());
    }

    /**
     * Age on the day now for a "yyyy-MM-dd" birthday: whole years and months from the first
     * birthday on ("2 y 3 m"), months under one year ("5 months"), days under one month
     * ("12 days"), FETAL_STAGE before the birthday. "" when the birthday is missing or unreadable.
     */
    public static String getBirthdayFriendly(String birthday, Date now) {
        if (birthday == null || sContext == null) {
            return "";
        }
        Date born;
        try {
            // A new format on each call because SimpleDateFormat is not thread-safe. Locale.US
            // keeps digit parsing apart from the device locale. Leniency lets "2020-13-01" roll
            // over to 2021-01-01.
            born = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday.trim());
        } catch (ParseException e) {
            return "";
        }
        Calendar from = Calendar.getInstance();
        from.setTime(born);
        Calendar to = Calendar.getInstance();
        to.setTime(now);
        // Born is midnight in the device time zone, so on the birthday itself the baby already
        // counts as born.
        if (to.before(from)) {
            return FETAL_STAGE;
        }
        // Born 2020-03-20 and now 2022-06-10: 2*12 + 3 = 27 months. The day 10 is before 20, so
        // 26, giving "2 y 2 m".
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months >= 12) {
            return sContext.getString(R.string.rest_baby_age_years_months, months / 12, months % 12);
        } else if (months >= 1) {
            return sContext.getString(R.string.rest_baby_age_months, months);
        }
        // Whole days, rounded down. Born 2024-05-01 and now 2024-05-13 15:00 gives 12.
        long days = (to.getTimeInMillis() - from.getTimeInMillis()) / (24L * 60 * 60 * 1000);
        return sContext.getString(R.string.rest_baby_age_days, (int) days);
    }

    /**
     * As {@link #getBirthdayFriendly(String, Date)} on the day date ("yyyy-MM-dd"); "" when date is
     * unreadable.
     */
    public static String getBirthdayFriendly(String birthday, String date) {
        // A null birthday is handled by the Date overload.
        if (date == null) {
            return "";
        }
        try {
            return getBirthdayFriendly(birthday, new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim()));
        } catch (ParseException e) {
            return "";
        }
    }

    @Override
    public BabyInfo clone() throws CloneNotSupportedException {
        // A shallow copy. The fields are primitives and Strings, so the copy and the original
        // cannot affect each other.
        return (BabyInfo) super.clone();
    }

    @Override
    public String toString() {
        return "BabyInfo{" +
                "babyId=" + babyId +
                ", name='" + name + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex=" + sex +
                ", headPic='" + headPic + '\'' +
                ", roleId=" + roleId +
                ", roleName='" + roleName + '\'' +
                ", functions='" + functions + '\'' +
                '}';
    }
}
