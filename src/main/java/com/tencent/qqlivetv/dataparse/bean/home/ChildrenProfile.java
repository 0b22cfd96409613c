/*
 * Stores a child's birth year, month and gender, and turns them into an age, an age label and
 * request parameters. The reference year and month are read once from a Calendar when the class
 * loads, so convertToAge measures against that moment, not the time of the call. equals and
 * hashCode use the same three fields, which keeps them consistent in hash-based collections.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import com.tencent.qqliveaudiobox.log.TvLog;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

public class ChildrenProfile implements Serializable {
    private static final String TAG = "ChildrenProfile";
    private static final Calendar sCalender;

    static {
        sCalender = Calendar.getInstance();
    }

    public static final int DEFAULT_YEAR = sCalender.get(Calendar.YEAR);
    /**
     * Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
     */
    public static final int DEFAULT_MONTH = sCalender.get(Calendar.MONTH) + 1;

    public static final Gender DEFAULT_GENDER = Gender.BOY;

    public enum Gender {
        BOY,
        GIRL
    }

    @Override
    public String toString() {
        return "ChildrenProfile{" +
                "birthYear=" + birthYear +
                ", birthMonth=" + birthMonth +
                ", gender='" + gender + '\'' +
                '}';
    }

    public int birthYear;
    public int birthMonth;
    public Gender gender;

    public ChildrenProfile() {
        birthYear = 0;
        birthMonth = 0;
        gender = DEFAULT_GENDER;
    }

    /**
     * Its fields are private, but ChildrenProfile reads and writes them, which nesting allows; no
     * other class can reach them.
     */
    public static class Age {
        private int year;
        private int month;
    }

    /**
     * A month is borrowed from the year when the month difference is negative. For example,
     * current month 3 and birthMonth 5 give ageMonth -2, so one year is taken off and ageMonth
     * becomes 10. A birth date later than the reference date is logged and clamped to 0 years 0
     * months.
     */
    public Age convertToAge() {
        int year = DEFAULT_YEAR;
        int month = DEFAULT_MONTH;

        int ageYear = year - this.birthYear;
        int ageMonth = month - this.birthMonth;

        if (ageMonth < 0) {
            ageYear--;
            ageMonth = 12 + ageMonth;
        }
        if (ageYear < 0) {
            TvLog.error(TAG, "The selected birthday is later than the current date");
            ageYear = 0;
            ageMonth = 0;
        }
        Age age = new Age();
        age.year = ageYear;
        age.month = ageMonth;
        return age;
    }

    /**
     * Formats the age as years then months, for example 3岁10个月.
     */
    public String convertToAgeString() {
        Age age = this.convertToAge();
        return age.year + "岁" + age.month + "个月";
    }

    /**
     * 拼接儿童模式请求的接口参数
     */
    public String convertToRequestParamModeArgs() {
        // Any gender other than BOY, including null, is sent as g.
        return "birthyear=" + this.birthYear + "&birthmonth=" + this.birthMonth + "&gender=" +
                (this.gender == Gender.BOY ? "b" : "g");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChildrenProfile that = (ChildrenProfile) o;
        return birthYear == that.birthYear &&
                birthMonth == that.birthMonth &&
                Objects.equals(gender, that.gender);
    }

    @Override
    public int hashCode() {
        return Objects.hash(birthYear, birthMonth, gender);
    }
}
