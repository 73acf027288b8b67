/*
 * Turns a Gregorian day into a lunar date by counting whole days from a base date, subtracting
 * lunar year lengths and then month lengths read from a packed table, and placing the leap month
 * straight after its regular month. setCalendar must run first: it stores the year, month, day,
 * leap flag and day stem, and each getter and toString only formats those fields or looks them up
 * in the name tables.
 */
package com.meta.ringplus.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Chinese lunar date of a Gregorian day (1900-01-31 to 2101-01-28), its year's 干支 and animal, and
 * the day's deity directions.
 */
public class LunarCalendar {
    /**
     * One word a lunar year from 1900 to 2100: bits 15..4 the sizes of months 1..12 (1 = 30 days),
     * bits 3..0 the leap month (0 = none), bit 16 the size of the leap month.
     */
    private static final int[] YEAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    // Directions of 喜神, 福神 and 财神 for the day stems 甲 to 癸.
    private static final String[] JOY = {"东北", "西北", "西南", "正南", "东南", "东北", "西北", "西南", "正南", "东南"};
    private static final String[] LUCK = {"东南", "东南", "正东", "正东", "正北", "正南", "西南", "西南", "西北", "正西"};
    private static final String[] WEALTH = {"东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南"};

    /**
     * Set only by setCalendar, so no getter has meaningful input before it runs: month counts 1 to
     * 12, day 1 to 30, leap marks the year's extra month, and dayStem runs 0 to 9 in the order 甲
     * to 癸.
     */
    private int year, month, day, dayStem;
    private boolean leap;

    public void setCalendar(Calendar cld) {
        // Whole days since 1900-01-31, 正月初一 of 1900 and a 甲 day, counted in UTC so no DST shift.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes every time field, so both instants fall at midnight and their difference is
        // an exact multiple of 86400000 ms; the later set keeps that midnight.
        utc.clear();
        utc.set(1900, Calendar.JANUARY, 31);
        long base = utc.getTimeInMillis();
        // Only the caller's date fields are copied, so its time of day and time zone don't change
        // the count. Precondition: the day is on or after the base, so offset is never negative.
        utc.set(cld.get(Calendar.YEAR), cld.get(Calendar.MONTH), cld.get(Calendar.DAY_OF_MONTH));
        int offset = (int) ((utc.getTimeInMillis() - base) / 86400000L);
        // Stems repeat every ten days: offset 10 gives 0 again, and offset 13 gives 3, 丁.
        dayStem = offset % 10;
        year = 1900;
        // Subtracts whole lunar years until the remaining offset falls inside one; the year < 2100
        // cap stops at the table's last entry, index 200.
        while (year < 2100 && offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        int leapMonth = YEAR_INFO[year - 1900] & 0xf;
        month = 1;
        leap = false;
        // Walks the months in calendar order, taking the leap month straight after its regular
        // month: with leapMonth 4 the order is 1, 2, 3, 4, 闰4, 5 and so on. With leapMonth 0 no
        // month equals it, so leap stays false.
        while (offset >= (leap ? leapDays(year) : monthDays(year, month))) {
            offset -= leap ? leapDays(year) : monthDays(year, month);
            // After the regular month that has a leap copy, switch to that copy without advancing
            // month; after the copy, clear leap and move on.
            if (!leap && month == leapMonth) {
                leap = true;
            } else {
                leap = false;
                month++;
            }
        }
        // The remainder is the zero-based day in the month, so 0 becomes 初一.
        day = offset + 1;
    }

    private static int monthDays(int y, int m) {
        // 0x10000 >> m tests bit 16 − m: month 1 tests bit 15 (0x8000) and month 12 tests bit 4
        // (0x10).
        return (YEAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    private static int leapDays(int y) {
        // Returns 0 for a year with no leap month, so yearDays can always add it.
        if ((YEAR_INFO[y - 1900] & 0xf) == 0) {
            return 0;
        }
        return (YEAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int yearDays(int y) {
        int sum = leapDays(y);
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(y, m);
        }
        return sum;
    }

    // The year's 干支, e.g. 丙午
    public String getLunarYear() {
        // Year 4 maps to 甲子 and the cycle counts from there: 2026 gives 2022, 2022 % 10 = 2 for 丙
        // and 2022 % 12 = 6 for 午.
        return STEMS[(year - 4) % 10] + BRANCHES[(year - 4) % 12];
    }

    public String getZodiac() {
        // Uses the branch index: 2026 gives 6, 马.
        return ANIMALS[(year - 4) % 12];
    }

    public String getGodInfo() {
        // All three tables are indexed by the day stem, so the answer repeats every ten days.
        return "喜神：" + JOY[dayStem] + "  福神：" + LUCK[dayStem] + "  财神：" + WEALTH[dayStem];
    }

    // Month and day, e.g. 十月廿七 or 闰二月初一
    @Override
    public String toString() {
        String d;
        // Round tens get their own forms: 10 is 初十, 20 is 二十, 30 is 三十.
        if (day == 10 || day == 20 || day == 30) {
            d = (day == 10 ? "初" : day == 20 ? "二" : "三") + "十";
        } else {
            // Other days take a prefix by tens plus the unit digit: 5 is 初五, 15 is 十五, 27 is 廿七.
            d = (day < 10 ? "初" : day < 20 ? "十" : "廿") + DIGITS[day % 10];
        }
        // MONTHS is zero-based, so month 11 gives 冬 and 12 gives 腊; a leap month is prefixed with
        // 闰.
        return (leap ? "闰" : "") + MONTHS[month - 1] + "月" + d;
    }
}
