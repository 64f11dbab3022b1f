/*
 * Formats, parses and counts dates and durations as Chinese-labelled strings for display, mostly
 * in the device's default time zone. The pattern factories build a fresh SimpleDateFormat on each
 * call. The relative-time helpers pass epoch millis through those factories via formatMillis, and
 * return an empty string, 0 or null when the input is zero or fails to parse. getTodayStartMillis
 * is the shared local-midnight anchor for the day-based branches. Three groups of methods agree on
 * text shapes: getNextDaysWithWeekday yields "M月d日 星期X" labels, buildHalfHourSlots yields "H:mm"
 * slots, and parseDateTimeMillis or getNextOccurrenceMillis turn a chosen pair back into millis.
 */
package com.selvolio.needu.common.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tencent.imsdk.TIMManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * Millisecond spans that the relative-time branches compare differences against; DAY_MILLIS
     * works out to 86,400,000.
     */
    public static final long MINUTE_MILLIS = 60 * 1000L;

    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;


    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;


    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday is index 0 and Saturday is index 6.
     */
    public static final String[] WEEKDAY_NAMES = { "星期日", "星期一", "星期二",
            "星期三", "星期四", "星期五", "星期六" };


    /**
     * formatWeekdayAndPeriod picks index 0 for hours 0 through 12 and index 1 for hours 13 through
     * 23.
     */
    public static final String[] AM_PM_NAMES = { "上午", "下午" };

    private static final Locale LOCALE = new Locale("zh", "ZN");

    /**
     * Each factory returns a new SimpleDateFormat, so callers never share one instance's mutable
     * state across calls.
     */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", LOCALE);
    }

    public static SimpleDateFormat getCompactDateFormat() {
        return new SimpleDateFormat("yyyyMMdd", LOCALE);
    }

    public static SimpleDateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm", LOCALE);
    }

    public static SimpleDateFormat getShortDateTimeFormat() {
        return new SimpleDateFormat("MM-dd HH:mm", LOCALE);
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", LOCALE);
    }

    public static SimpleDateFormat getChineseMonthDayFormat() {
        return new SimpleDateFormat("MM月dd日", LOCALE);
    }

    public static SimpleDateFormat getDateTimeSecondsFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LOCALE);
    }

    public static SimpleDateFormat getChineseDateTimeFormat() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", LOCALE);
    }

    public static SimpleDateFormat getTimeMillisFormat() {
        return new SimpleDateFormat("HHmmss.SSS", LOCALE);
    }

    public static SimpleDateFormat getChineseDateFormat() {
        return new SimpleDateFormat("yyyy年MM月dd日", LOCALE);
    }

    public static SimpleDateFormat getSlashMonthDayFormat() {
        return new SimpleDateFormat("MM/dd", LOCALE);
    }


    /**
     * Picks the coarsest label that still fits. A time before yesterday gives "MM-dd HH:mm",
     * yesterday gives "昨天" plus "HH:mm", and earlier today but over an hour ago gives "HH:mm";
     * after that come whole minutes or seconds ago. Example at 15:00 with a target of 14:30 today:
     * the first three tests fail, diff is 1,800,000 and the result is "30分钟前". A zero time gives
     * "", and a future time falls through every branch to "0秒前".
     */
    public static String getFriendlyTime(long targetMillis) {
        if (targetMillis == 0) {
            return "";
        }
        long nowMillis = System.currentTimeMillis();
        long diff = nowMillis - targetMillis;

        long todayStart = getTodayStartMillis();
        // Anything before yesterday's midnight; each later test relies on the earlier ones having
        // failed, so the branch order matters.
        if (targetMillis < todayStart - DAY_MILLIS) {
            return formatMillis(getShortDateTimeFormat(), targetMillis);
        } else if (targetMillis < todayStart) {
            return "昨天" + formatMillis(getTimeFormat(), targetMillis);
        } else if (targetMillis < nowMillis - HOUR_MILLIS) {
            return formatMillis(getTimeFormat(), targetMillis);
        } else if (targetMillis < nowMillis  - 1 * MINUTE_MILLIS) {
            return (diff / MINUTE_MILLIS) + "分钟前";
        } else if (targetMillis <= nowMillis) {
            return  (diff / 1000) + "秒前";
        }

        return "0秒前";
    }


    /**
     * Minutes are floored but hours are rounded up, so 90 minutes gives "2小时前" while 59.9 minutes
     * gives "59分钟前". From one day on, only "MM/dd" is shown. A future time has a negative diff and
     * reads "刚刚".
     */
    public static String getShortRelativeTime(long targetMillis) {
        if (targetMillis == 0) {
            return "";
        }
        long diff = System.currentTimeMillis() - targetMillis;
        if (diff < MINUTE_MILLIS) {
            return "刚刚";
        } else if (diff < HOUR_MILLIS) {

            return (int) Math.floor(diff * 1.0 / MINUTE_MILLIS) + "分钟前";
        } else if (diff < DAY_MILLIS) {

            return (int) Math.ceil(diff * 1.0 / HOUR_MILLIS) + "小时前";
        } else {

            return formatMillis(getSlashMonthDayFormat(), targetMillis);
        }
    }

    /**
     * Returns 0 when the text does not match the pattern, so 0 doubles as the failure value.
     */
    public static long parseMillis(SimpleDateFormat format, String dateTimeStr) {
        long millis = 0;
        try {
            Date date = format.parse(dateTimeStr);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Returns null on a parse failure, so callers must check it before using the Date.
     */
    public static Date parseDate(SimpleDateFormat format, String dateTimeStr) {
        Date date = null;
        try {
            date = format.parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Unlike formatMillis, this also formats zero and negative times, as dates around 1970 in the
     * local zone.
     */
    public static String formatDateTime(long timeMillis) {
        SimpleDateFormat sdf = getDateTimeFormat();
        String time = "";
        try {
            Date date = new Date(timeMillis);
            time = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Zero or negative times give "", which the relative helpers use as the result for missing
     * timestamps.
     */
    public static String formatMillis(SimpleDateFormat format, long timeMillis) {
        String time = "";
        if (timeMillis > 0) {
            try {
                Date date = new Date(timeMillis);
                time = format.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }


    /**
     * Counts calendar days rather than 24-hour spans. Both times are cut to local midnight by
     * formatting and reparsing as yyyy-MM-dd, and then one is added so that the same day counts as
     * day 1. Example: from 23:00 yesterday to 01:00 today the gap is 1 day, so this returns 2. A
     * zero time returns 1, and any exception returns 0.
     */
    public static int getDaysSince(long timeMillis) {
        int days = 1;
        if (timeMillis == 0) {

            return days;
        }

        try {
            Date oldTime = new Date(timeMillis);
            Date nowTime = new Date();
            String oldTimeStr = getDateFormat().format(oldTime);

            String nowTimeStr = getDateFormat().format(nowTime);
            Date d1 = getDateFormat().parse(oldTimeStr);
            Date d2 = getDateFormat().parse(nowTimeStr);
            days = daysBetween(d1, d2);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return days + 1;
    }

    /**
     * A 0 from getDaysSince means the computation failed and is shown as an empty string; counts
     * over 999 are capped at "999+天".
     */
    public static String formatDaysSince(long timeMillis) {
        int days = getDaysSince(timeMillis);
        if (days > 999) {
            return "999+" + "天";
        } else if (days == 0) {
            return "";
        } else {
            return days + "天";
        }
    }


    /**
     * The long division truncates before Math.ceil sees the value, so a gap of 36 hours gives 1.
     */
    public static int daysBetween(Date now, Date returnDate) {
        long difMillis = returnDate.getTime() - now.getTime();
        return (int) Math.ceil(difMillis / DAY_MILLIS);
    }

    /**
     * Builds "星期X 上午" or "星期X 下午" from the local weekday and hour; hour 12 still counts as 上午
     * because the test is <= 12.
     */
    public static String formatWeekdayAndPeriod(long timeMillis) {
        StringBuilder timeInfo = new StringBuilder();
        Date date = null;
        try {
            date = new Date(timeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 lines up with WEEKDAY_NAMES; the
        // clamp keeps the index in range.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekday < 0 || weekday > 6) {
            weekday = 6;
        }
        try {
            timeInfo.append(WEEKDAY_NAMES[weekday]);
        } catch (Exception e) {
            timeInfo.append(WEEKDAY_NAMES[6]);
        }
        timeInfo.append(" ");

        if (calendar.get(Calendar.HOUR_OF_DAY) <= 12) {
            timeInfo.append(AM_PM_NAMES[0]);
        } else {
            timeInfo.append(AM_PM_NAMES[1]);
        }

        return timeInfo.toString();
    }


    /**
     * Returns whole days (capped at 30), hours or minutes since the time, each truncated. Exactly
     * 24 hours is not over a day, so it reads "24小时前". Under a minute, or a future time, reads
     * "刚刚". Only a negative time gives "".
     */
    public static String formatTimeAgo(long timeStampMillis) {
        if (timeStampMillis < 0) {
            return "";
        }
        Date oldTime = new Date(timeStampMillis);
        Date newTime = new Date();
        long day = newTime.getTime() - oldTime.getTime();
        long d = day / (24 * 60 * 60 * 1000);
        String strday = "";
        if (day > 24 * 60 * 60 * 1000) {
            strday = (d <= 30 ? d : 30) +  "天前";
        } else if (day > 60 * 60 * 1000) {
            strday = ( day / (60 * 60 * 1000)) +  "小时前";
        } else if (day > 60 * 1000) {
            strday = ( day / (60 * 1000)) +   "分钟前";
        } else {
            strday = "刚刚";
        }
        return strday;
    }

    /**
     * Local midnight today in the default time zone; the day-based branches in this class measure
     * from it.
     */
    public static long getTodayStartMillis() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * Uses the default locale, unlike the factories above.
     */
    public static String formatMonthDotDay(long targetMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());
        return dateFormat.format(new Date(targetMillis));
    }


    /**
     * Splits the span into days, hours and minutes, drops the zero parts, and shows seconds only
     * when nothing larger is present. Example: 3,723,000 ms is 1 hour, 2 minutes and 3 seconds,
     * printed as "1小时2分钟"; 45,000 ms gives "45秒钟". Zero or negative input gives "1秒种", while a
     * positive span under one second gives "".
     */
    public static String formatDuration(long durationMillis) {
        if (durationMillis <= 0) {
            return "1秒种";
        }
        // The arithmetic runs in float, so very long spans lose millisecond precision before they
        // are split into parts.
        float floatDurationMillis = durationMillis;
        int day = (int) Math.floor((floatDurationMillis) / (24 * 60 * 60 * 1000));
        float leftMillis = floatDurationMillis - day * (DAY_MILLIS);
        int hour = (int) Math.floor((leftMillis / (1 * HOUR_MILLIS)));
        leftMillis -= hour * (1 * HOUR_MILLIS);
        int minute = (int) Math.floor((leftMillis / (1 * MINUTE_MILLIS)));
        leftMillis -= minute * (1 * MINUTE_MILLIS);
        int second = (int) leftMillis / 1000;

        StringBuilder duration = new StringBuilder();
        if (day != 0) {
            duration.append(day).append("天");
        }
        if (hour != 0) {
            duration.append(hour).append("小时");
        }
        if (minute != 0) {
            duration.append(minute).append("分钟");
        }
        if (second != 0 && duration.length() == 0) {
            duration.append(second).append("秒钟");
        }

        return duration.toString();
    }


    /**
     * Minutes are not wrapped at 60, so 3,725,000 ms gives "62:05"; both parts are zero-padded to
     * at least two digits.
     */
    public static String formatMinutesSeconds(long durationMillis) {
        if (durationMillis < 0) {
            return "00:00";
        }

        StringBuilder time = new StringBuilder();
        long minutes = durationMillis / MINUTE_MILLIS;
        time.append(minutes < 10 ? "0" : "").append(minutes).append(":");
        long seconds = durationMillis / 1000 % 60;
        time.append(seconds < 10 ? "0" : "").append(seconds);

        return time.toString();
    }


    /**
     * Gives "今天" for today in the local zone, otherwise "MM月dd日".
     */
    public static String formatDayLabel(long timeMillis) {
        String dayLabel;
        if (DateUtils.isToday(timeMillis)) {
            dayLabel = "今天";
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            dayLabel = dateFormat.format(new Date(timeMillis));
        }
        return dayLabel;
    }

    /**
     * Formats in the default time zone and slices fixed offsets of "yyyy-MM-dd HH:mm:ss":
     * characters 8 to 10 are the day, 11 to 13 the hour and 14 to 16 the minute, as the next two
     * methods also use.
     */
    public static String getDayOfMonth(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String newTime = sdf.format(timeInMillis);
        return newTime.substring(8,10);

    }

    public static String getHourField(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String newTime = sdf.format(timeInMillis);
        return newTime.substring(11,13);
    }

    public static String getMinuteField(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String newTime = sdf.format(timeInMillis);
        return newTime.substring(14,16);
    }


    public static String formatHourMinute(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(timeInMillis);
    }


    /**
     * Hours are not wrapped at 24, and minutes are what is left after whole hours, so 3,725,000 ms
     * gives "01:02:05"; negative input gives "00:00:00".
     */
    public static String formatHhMmSs(long durationMillis) {
        if (durationMillis < 0) {
            return "00:00:00";
        }

        long hour = durationMillis / (1 * HOUR_MILLIS);
        long min = durationMillis / (1 * MINUTE_MILLIS) - hour * 60;
        long second = durationMillis / 1000 % 60;

        return (hour < 10 ? "0" : "") + hour + ":" + (min < 10 ? "0" : "")
                + min + ":" + (second < 10 ? "0" : "") + second;
    }


    /**
     * Has only three labels. Anything before today's midnight reads "昨天", and anything after
     * tomorrow's midnight reads "明天". The rest, including exactly tomorrow's midnight, reads "今天".
     * Zero gives "".
     */
    public static String formatRelativeDay(long timeStampMills) {
        if (timeStampMills == 0) {
            return "";
        }

        long todayStart = DateTimeUtils.getTodayStartMillis();
        if (timeStampMills > todayStart + DAY_MILLIS) {
            return "明天";
        } else if (timeStampMills < todayStart) {
            return "昨天";
        } else {
            return "今天";
        }
    }


    public static String formatDateTimeSeconds(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(timeMillis);
    }


    /**
     * Joins "MM月dd日", the weekday name and "HH:mm" with spaces, giving the shape "03月05日 星期X
     * 14:30". For non-positive times the date and time parts become "", while the weekday is still
     * computed.
     */
    public static String formatFullDateTime(long timeMillis) {
        StringBuilder timeInfo = new StringBuilder();
        Date date = null;
        try {
            date = new Date(timeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeInfo.append(formatMillis(getChineseMonthDayFormat(), timeMillis))
                .append(" ").append(getWeekdayName(date)).append(" ")
                .append(formatMillis(getTimeFormat(), timeMillis));
        return timeInfo.toString();
    }

    public static String getWeekdayName(Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekday < 0 || weekday > 6) {
            weekday = 6;
        }
        String weekdayName;
        try {
            weekdayName = WEEKDAY_NAMES[weekday];
        } catch (Exception e) {
            weekdayName = WEEKDAY_NAMES[6];
        }
        return weekdayName;
    }


    /**
     * Lists dayNum dates starting today as "yyyy年M月d日", without zero padding. Each date adds i to
     * today's day of month; if the sum passes the month's length, it carries once into the next
     * month. Example: on January 30, i = 3 gives 33 - 31 = 2, so the label reads "2月2日". The carry
     * is applied only once, into the following month.
     */
    public static List<String> getNextDays(int dayNum) {
        List<String> days = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        try {
            // Year, month and day are read after switching to GMT+8, so the list follows that
            // zone's calendar date rather than the device's.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            for (int i = 0; i < dayNum; i++) {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) + i;
                int diff = dayOfMonth - getDaysInMonth(year, month);
                if (diff > 0) {
                    dayOfMonth = diff;
                    month += 1;
                    if (month > 12) {
                        year += 1;
                        month = 1;
                    }
                }
                days.add(year +   "年" + month + "月" + dayOfMonth + "日");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }


    /**
     * month is 1-based; clear() resets the other fields, so getActualMaximum depends only on year
     * and month, e.g. February in a leap year gives 29.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


    /**
     * Returns epoch millis as a decimal string: "0" for empty input and null when parsing fails.
     */
    public static String toTimestampString(String timestamp, String format) {
        if(TextUtils.isEmpty(timestamp)){
            return "0";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String date = null;
        try {
            date = String.valueOf(sdf.parse(timestamp).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Calendar is lenient, so setting DATE past the end of the month rolls over: January 30 plus 5
     * becomes February 4. The result is the shifted local date as "yyyy-MM-dd".
     */
    public static String addDays(long date, int day) {
        Date time = new Date(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) + day);
        Date result = null;
        try {
            result = getDateFormat().parse(getDateFormat().format(cal.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getDateFormat().format(result);
    }

    /**
     * Same as parseMinuteSecondString: "3分20秒" gives 200.
     */
    public static int parseClockToSeconds(String clock) {
        return parseMinuteSecondString(clock);
    }

    /**
     * A day from getNextDaysWithWeekday ("M月d日 星期X") and a slot from buildHalfHourSlots ("H:mm")
     * as milliseconds, in the current year or, for a day already past, the next one; 0 when they
     * do not parse.
     */
    public static long parseDateTimeMillis(String date, String time) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) return 0L;
        // Only the part before the first space is kept, which drops the weekday, so "3月5日 星期二"
        // becomes "3月5日".
        String day = date.trim().split(" ")[0];
        Calendar now = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 H:mm", LOCALE);
        try {
            long millis = format.parse(now.get(Calendar.YEAR) + "年" + day + " " + time.trim()).getTime();
            // A date that falls before today's midnight in the current year is taken to mean next
            // year, such as a January date picked in December.
            if (millis < getTodayStartMillis()) {
                millis = format.parse((now.get(Calendar.YEAR) + 1) + "年" + day + " " + time.trim()).getTime();
            }
            return millis;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * When a user was last active, as formatTimeAgo; the time may be in seconds or milliseconds.
     */
    public static String formatActiveTime(long actionTime) {
        if (actionTime <= 0) return "";
        // Values below 100,000,000,000 are treated as seconds and scaled up, e.g. 1,700,000,000
        // becomes 1,700,000,000,000 ms.
        return formatTimeAgo(actionTime < 100000000000L ? actionTime * 1000 : actionTime);
    }

    /**
     * Splits on "分" and then on "秒": "3分20秒" gives minute 3 and second 20, hence 200. Text without
     * "分" has no second element, so the index throws and the catch returns 0; empty text also
     * returns 0.
     */
    public static int parseMinuteSecondString(String miniuteSecondStr){
        int number = 0;

        try {
            if(TextUtils.isEmpty(miniuteSecondStr)){
                return 0;
            }

            String []miniuteSecondArray = miniuteSecondStr.split("分");
            if(miniuteSecondArray.length <= 0) return 0;
            int miniute = NumberParser.getInstance().parseInt(miniuteSecondArray[0]);
            String []secondNumArray = miniuteSecondArray[1].split("秒");
            int second = NumberParser.getInstance().parseInt(secondNumArray[0]);
            // With zero minutes the seconds stand alone, so "0分45秒" gives 45.
            if(miniute > 0){
                second = miniute * 60 + second;
            }
            number = second;
        }catch(Exception e){
            e.printStackTrace();
        }
        return number;
    }

    /**
     * Hours wrap at 24 and appear only when non-zero: 3,725 gives "01:02:05" and 125 gives
     * "02:05".
     */
    public static String formatSecondsToClock(int seconds) {
        String clock = "";
        long hour = seconds % (24 * 3600) / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            if (hour < 10) {
                clock += "0";
            }
            clock += hour + ":";
        }
        if (minute < 10) {
            clock += "0";
        }
        clock += minute + ":";

        if (second < 10) {
            clock += "0";
        }
        clock += second;
        return clock;
    }

    /**
     * With a day or more, only days and hours are shown, so 90,061,000 ms gives "1天1小时". Otherwise
     * hours appear when non-zero and minutes always appear, so 59 seconds gives "0分". Seconds
     * never appear in the output.
     */
    public static String formatDurationChinese(long ms) {

        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        StringBuffer sb = new StringBuffer();

        if (day > 0) {
            sb.append(day + "天");
            if (hour > 0) {
                sb.append(hour + "小时");
            }
        } else {
            if (hour > 0) {
                sb.append(hour + "小时");
            }
            if (minute > 0) {
                sb.append(minute + "分");
            } else {
                sb.append("0分");
            }
        }

        return sb.toString();
    }


    public static long getServerTimeMillis(){
        // The IM SDK's server offset is multiplied by 1000, so it is taken as seconds before being
        // added to the local clock.
        return System.currentTimeMillis() + TIMManager.getInstance().getServerTimeDiff() * 1000L;
    }


    //日期字符串 转为毫秒 yyyy-MM-dd
    public  static long parseDateMillis(String dateStr){
        // Gives local midnight of that date, or 0 when the text does not match.
        SimpleDateFormat sdf = getDateFormat();
        long millis = 0;
        try {
            Date date = sdf.parse(dateStr);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    //获得未来 dayNum-1 天的日期和星期  中文 x月x日 星期x
    public static List<String> getNextDaysWithWeekday(int dayNum) {
        List<String> days = new ArrayList<String>();
        // getNextDays(dayNum - 1) yields dayNum - 1 dates from today. Each is reparsed with the
        // yyyy年MM月dd日 pattern, which also accepts unpadded numbers, to find its weekday. The year
        // prefix is then cut off, leaving "M月d日 星期X".
        List<String> dateList = getNextDays(dayNum - 1);
        try {
            for(String day : dateList){
                Date date = getChineseDateFormat().parse(day);
                String weekdayName = getWeekdayName(date);
                String []array = day.split("年");
                if(array.length != 2){
                    days.add(day + " " + weekdayName);
                }else{
                    days.add(array[1] + " " + weekdayName);
                }
            }
        }catch(ParseException e){
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Produces 48 labels from "0:00" to "23:30" with unpadded hours, the time shape that
     * parseDateTimeMillis and getNextOccurrenceMillis expect.
     */
    public static List<String>  buildHalfHourSlots(){
        List<String> daysList = new ArrayList<>();
        for (int i = 0; i < 24; i++){
            daysList.add(i + ":00");
            daysList.add(i + ":30");
        }
        return daysList;
    }

    /**
     * Expects a date such as "3月5日 星期二": after splitting on "月", the rest split on "日" must give
     * exactly two parts. A bare "3月5日" therefore returns the current time, as does empty input. A
     * month earlier than the current one rolls into next year, and the rebuilt "yyyy-M-d H:mm"
     * text is parsed through toTimestampString.
     */
    public static long getNextOccurrenceMillis(String date, String time){
        Calendar calendar = Calendar.getInstance();
        if(TextUtils.isEmpty(date) || TextUtils.isEmpty(time)){
            return System.currentTimeMillis();
        }
        String []dateArray = date.split("月");
        if(dateArray.length != 2) {
            return System.currentTimeMillis();
        }
        int year = calendar.get(Calendar.YEAR);
        if(NumberParser.getInstance().parseInt(dateArray[0]) < (calendar.get(Calendar.MONTH) + 1)){
            year += 1;
        }

        String []dayArray = dateArray[1].split("日");

        if(dayArray.length != 2) {
            return System.currentTimeMillis();
        }

        return Long.valueOf(toTimestampString(year + "-" + dateArray[0] + "-" + dayArray[0] + " " + time, "yyyy-MM-dd HH:mm"));
    }


    /**
     * Steps back to the Monday of the current week, treating Sunday as the week's last day.
     * Wednesday (4) moves 2 - 4 = -2 days, Monday (2) stays put, and Sunday (1) moves 2 - 8 = -6.
     * The time is then cleared to local midnight.
     */
    public static long getNextWeekStartMillis() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        //周日 特殊处理，回到前一个周一
        calendar.add(Calendar.DATE, 2 - (dayOfWeek == 1 ? dayOfWeek + 7 : dayOfWeek));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
