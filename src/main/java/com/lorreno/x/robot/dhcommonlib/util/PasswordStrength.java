/*
 * Rates passwords with two independent schemes and offers related checks. GetPwdSecurityLevel
 * counts ASCII digits, capitals, small letters and punctuation in one pass and decides from the
 * length and the number of classes. getPasswordSafelevel instead adds a length score to a type
 * score built from getCharTypeCount's four counts, then maps the total to a level. passWordFilter
 * strips characters in certain Unicode ranges, while isPasswordMultiTypes and isLengthEnough are
 * simple yes-or-no checks. No state is kept; every method is static.
 */
package com.lorreno.x.robot.dhcommonlib.util;

import android.text.TextUtils;

public class PasswordStrength
{

    /**
     * NULL is produced only by getPasswordSafelevel, for a null or empty password.
     */
    public enum Safelevel
    {
        NULL, WEAK, AVERAGE, STRONG
    }

    /**
     * Building blocks of the additive score; getPasswordSafelevel reuses SCORE_50 and SCORE_70 as
     * its level thresholds.
     */
    private static final int SCORE_5 = 5;

    private static final int SCORE_10 = 10;

    private static final int SCORE_20 = 20;

    private static final int SCORE_25 = 25;

    private static final int SCORE_50 = 50;

    private static final int SCORE_70 = 70;

    /** If password contains two of the four types, +2. */
    private static final int AWARD_2 = 2;

    /** If password contains three of the four types, +3. */
    private static final int AWARD_3 = 3;

    /** If password contains four of the four types, +5. */
    private static final int AWARD_5 = 5;

    /**
     * Null gives WEAK, and so does an empty string. The first matching rule wins: at least 6
     * characters with three or more classes is STRONG; fewer than 10 characters with at most one
     * class is WEAK; anything else is AVERAGE. For example, "abc12!" (6 characters, 3 classes) is
     * STRONG, "abc123" is AVERAGE, "abcdefgh" is WEAK, and "abcdefghijk" (11 characters, one
     * class) is AVERAGE.
     */
    public static Safelevel GetPwdSecurityLevel(String pPasswordStr)
    {
        Safelevel safelevel = Safelevel.WEAK;

        if (pPasswordStr != null)
        {
            char[] pPsdChars = pPasswordStr.toCharArray();

            int numIndex = 0, sLetterIndex = 0, lLetterIndex = 0, symbolIndex = 0;
            for (char pPsdChar : pPsdChars)
            {
                // Codes 48–57, 65–90 and 97–122 are the ASCII digits, capitals and small letters,
                // and the last branch covers printable ASCII punctuation. Spaces and non-ASCII
                // characters fall into no class but still count toward the length.
                int ascll = (int)pPsdChar;
                if (ascll >= 48 && ascll <= 57)
                {
                    numIndex++;
                }
                else if (ascll >= 65 && ascll <= 90)
                {
                    lLetterIndex++;
                }
                else if (ascll >= 97 && ascll <= 122)
                {
                    sLetterIndex++;
                }
                else if (ascll >= 33 && ascll <= 47 || ascll >= 58 && ascll <= 64 || ascll >= 91 && ascll <= 96 || ascll >= 123 && ascll <= 126)
                {
                    symbolIndex++;
                }
            }

            int charType = 0;
            if (numIndex != 0)
                charType++;
            if (lLetterIndex != 0)
                charType++;
            if (sLetterIndex != 0)
                charType++;
            if (symbolIndex != 0)
                charType++;

            if (pPsdChars.length >= 6 && charType >= 3)
            {
                safelevel = Safelevel.STRONG;
            }
            else if (pPsdChars.length < 10 && charType < 2)
            {
                safelevel = Safelevel.WEAK;
            }
            else
            {
                safelevel = Safelevel.AVERAGE;
            }
        }

        return safelevel;
    }

    /**
     * Finds the first character lying in any of the three ranges and removes every occurrence of
     * it with String.replace. It then recurses on the shorter string, so the recursion depth
     * equals the number of distinct such characters. A null or empty string is returned unchanged.
     */
    public static String passWordFilter(String str)
    {
        if (!TextUtils.isEmpty(str))
        {
            String E1 = "[\u2E80-\uA4CF]";
            String E2 = "[\uF900-\uFAFF]";
            String E3 = "[\uFE30-\uFE4F]";
            for (int i = 0; i < str.length(); i++)
            {
                String temp = str.substring(i, i + 1);
                if (temp.matches(E1) || temp.matches(E2) || temp.matches(E3))
                { // 中文字符串
                    str = str.replace(temp, "");
                    str = passWordFilter(str);
                    break;
                }
            }

        }

        return str;
    }

    /**
     * @param password
     * @return the safe level
     */
    public static Safelevel getPasswordSafelevel(String password)
    {
        Safelevel result = Safelevel.NULL;

        // Example: "Abc12345!" scores 25 for length 9, 20 for both letter cases, 20 for five
        // digits, 10 for one symbol and 5 for all four classes, totalling 80, which is STRONG.
        // "abcdef" gets 10 + 10 = 20, which is WEAK. A total of 0 happens only for null or empty
        // input, since any other string earns at least 5 for length.
        int lastScore = getPasswordLengthScore(password) + getPasswordTypeScore(password);

        if (lastScore == 0)
        {
            result = Safelevel.NULL;
        }
        else if (lastScore > 0 && lastScore < SCORE_50)
        {
            result = Safelevel.WEAK;
        }
        else if (lastScore >= SCORE_50 && lastScore < SCORE_70)
        {
            result = Safelevel.AVERAGE;
        }
        else
        {
            result = Safelevel.STRONG;
        }

        return result;
    }

    /**
     * get password length score
     * 
     * @param password
     *            input password
     * @return password length score
     */
    private static int getPasswordLengthScore(String password)
    {
        // Bands: 1 to 4 characters score 5, 5 to 7 score 10, and 8 or more score 25.
        int len = password == null ? 0 : password.length();

        if (TextUtils.isEmpty(password))
        {
            return 0;
        }
        else if (len <= 4)
        {
            return SCORE_5;
        }
        else if (len >= 5 && len <= 7)
        {
            return SCORE_10;
        }
        else
        {
            return SCORE_25;
        }
    }

    /**
     * @param password
     * @return boolean
     */
    public static boolean isPasswordMultiTypes(String password)
    {
        boolean isGoodPassword = false;

        // Here letters of either case count as one class, unlike in getAwardScore, so the sum runs
        // from 0 to 3, and two or more classes pass. For example, "abcDEF" fails and "abc1"
        // passes. Characters outside the four classes, such as spaces, are not counted.
        if (!TextUtils.isEmpty(password))
        {
            int[] calType = getCharTypeCount(password);
            int upperCaseLetterCount = calType[0];
            int lowerCaseLetterCount = calType[1];
            int numberCount = calType[2];
            int symbolCount = calType[3];
            int sum = (upperCaseLetterCount + lowerCaseLetterCount > 0 ? 1 : 0) //
                + (numberCount > 0 ? 1 : 0) //
                + (symbolCount > 0 ? 1 : 0);

            switch (sum)
            {
            case 2:
            case 3:
            case 4:
                isGoodPassword = true;
                break;
            default:
                break;
            }
        }

        return isGoodPassword;
    }

    /**
     * @param password
     * @param pLength
     * @return boolean
     */
    public static boolean isLengthEnough(String password, int pLength)
    {
        // A pLength of zero or less turns the check off, so the result is true even for null.
        // Otherwise a null or empty password fails, as does one shorter than pLength.
        boolean flag = true;

        if (pLength > 0)
        {

            if (TextUtils.isEmpty(password))
            {
                flag = false;
            }
            else
            {
                if (password.length() < pLength)
                {
                    flag = false;
                }
            }
        }

        return flag;
    }

    /**
     * get password character type score
     * 
     * @param password
     *            input password
     * @return password character type score
     */
    private static int getPasswordTypeScore(String password)
    {
        int score = 0;

        if (!TextUtils.isEmpty(password))
        {

            int[] calType = getCharTypeCount(password);
            int upperCaseLetterCount = calType[0];
            int lowerCaseLetterCount = calType[1];
            int numberCount = calType[2];
            int symbolCount = calType[3];

            // Type scores range from 0 to 70, that is 20 + 20 + 25 + 5 at most.
            score = getLetterScore(upperCaseLetterCount, lowerCaseLetterCount) //
                + getNumberScore(numberCount) //
                + getSymbolScore(symbolCount) //
                + getAwardScore(upperCaseLetterCount, lowerCaseLetterCount, numberCount, symbolCount);
        }

        return score;
    }

    /**
     * get password letter score
     * 
     * @param upperCaseLetterCount
     *            upperCase Letter count
     * @param lowerCaseLetterCount
     *            lowerCase Letter Count
     * @return letter score
     */
    private static int getLetterScore(int upperCaseLetterCount, int lowerCaseLetterCount)
    {
        int score = 0;

        if (upperCaseLetterCount == 0 && lowerCaseLetterCount == 0)
        { // no letter
            score = 0;
        }
        else if (upperCaseLetterCount == 0 && lowerCaseLetterCount > 0)
        { // all is lowerCase letter
            score = SCORE_10;
        }
        else if (upperCaseLetterCount > 0 && lowerCaseLetterCount == 0)
        { // all is upper case letter
            score = SCORE_10;
        }
        else if (upperCaseLetterCount > 0 && lowerCaseLetterCount > 0)
        { // both upper and lower case letter
            score = SCORE_20;
        }

        return score;
    }

    /**
     * get password number score
     * 
     * @param numberCount
     *            number count
     * @return number score
     */
    private static int getNumberScore(int numberCount)
    {
        int score = 0;

        if (numberCount == 0)
        {
            score = 0;
        }
        else if (numberCount == 1)
        {
            score = SCORE_10;
        }
        else if (numberCount >= 2)
        {
            score = SCORE_20;
        }

        return score;
    }

    /**
     * get password symbol score
     * 
     * @param symbolCount
     *            symbol count
     * @return symbol score
     */
    private static int getSymbolScore(int symbolCount)
    {
        // One symbol earns 10, but two or more jump to 25, above the cap of 20 for digits or for
        // letters.
        int score = 0;

        if (symbolCount == 0)
        {
            score = 0;
        }
        else if (symbolCount == 1)
        {
            score = SCORE_10;
        }
        else if (symbolCount > 1)
        {
            score = SCORE_25;
        }

        return score;
    }

    /**
     * get award score
     * 
     * @param upperCaseLetterCount
     *            upper case letter count
     * @param lowerCaseLetterCount
     *            lower case letter count
     * @param numberCount
     *            number count
     * @param symbolCount
     *            symbol count
     * @return awards score
     */
    private static int getAwardScore(int upperCaseLetterCount, int lowerCaseLetterCount, int numberCount, int symbolCount)
    {
        int score = 0;

        // Unlike isPasswordMultiTypes, capitals and small letters count as separate classes here,
        // so "aA1" has three classes and earns AWARD_3. One class or none earns nothing.
        int sum = (upperCaseLetterCount > 0 ? 1 : 0) //
            + (lowerCaseLetterCount > 0 ? 1 : 0) //
            + (numberCount > 0 ? 1 : 0) //
            + (symbolCount > 0 ? 1 : 0);

        switch (sum)
        {
        case 2:
            score = AWARD_2;
            break;
        case 3:
            score = AWARD_3;
            break;
        case 4:
            score = AWARD_5;
            break;
        default:
            score = 0;
            break;
        }

        return score;
    }

    /**
     * get character count array
     * 
     * @param str
     *            input password
     * @return character count array
     */
    public static int[] getCharTypeCount(String str)
    {
        // Each character is tested against all four patterns independently, and each pattern must
        // match the whole one-character string. E4 lists every printable ASCII punctuation mark,
        // the same set GetPwdSecurityLevel counts by code range, while spaces and non-ASCII
        // characters match no pattern. The result order is capitals, small letters, digits,
        // symbols, and both scoring callers read the array by that index.
        String E1 = "[A-Z]";
        String E2 = "[a-z]";
        String E3 = "[0-9]";
        String E4 = "[\\~\\`\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\-\\_\\+\\=\\{\\[\\}\\]\\|\\\\\\;\\:\\'\\\"\\<\\>\\,\\.\\/\\?]";

        int upperCaseLetterCount = 0;
        int lowerCaseLetterCount = 0;
        int numberCount = 0;
        int symbolCount = 0;

        for (int i = 0; i < str.length(); i++)
        {
            String temp = String.valueOf(str.charAt(i));
            if (temp.matches(E1))
            { // 大写字母>
                upperCaseLetterCount++;
            }
            if (temp.matches(E2))
            { // 小写字母>
                lowerCaseLetterCount++;
            }
            if (temp.matches(E3))
            { // 数字>
                numberCount++;
            }
            if (temp.matches(E4))
            { // 特殊符号
                symbolCount++;
            }
        }

        int[] calType = { upperCaseLetterCount, lowerCaseLetterCount, numberCount, symbolCount };

        return calType;
    }
}
