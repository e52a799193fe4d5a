/*
 * Converts between date strings and Unix timestamps, and builds localized relative-time text. The
 * parsing methods read a string with a fixed or given pattern and return whole seconds as a
 * string, or null when parsing fails. The formatting methods take seconds as a decimal string,
 * scale them to milliseconds and format them in the default time zone. The weekday helpers map
 * Calendar.DAY_OF_WEEK to Chinese names. The two plural helpers build Resources for the SDK's
 * chosen locale before looking up strings by name through MCHInflaterUtils.
 */
package com.fenrevo.paysdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.fenrevo.open.HcplayApiFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeConvertUtils {
    
    /**
     * Uses the device default locale and time zone; like the other methods here, it builds a new
     * formatter on every call and keeps no formatter between calls.
     */
    public static String getTodayDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    
    /*
     * 将时间转换为时间戳
     */
    public String data(String time) {
        // Expects text such as "2020年01月02日03时04分05秒"; the unit characters must be present for the
        // parse to succeed.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒",
                Locale.CHINA);
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            // The millisecond value in whole seconds: "1700000000123" becomes "1700000000".
            times = String.valueOf(l / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    
    /*
     * 将时间转换为时间戳
     */
    public static String data1(String time) {
        // Same steps as data, but static and for text such as "2020.01.02 03:04:05".
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss",
                Locale.CHINA);
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            times = String.valueOf(l / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    
    public static String getTodayDateTimes() {
        return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date());
    }

    
    /**
     * Dash-separated form that dataOne and weekOne parse back.
     */
    public static String getCurrentTime_Today() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return df.format(new Date());
    }

    
    public static String getCurrentTime1() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(new Date());
    }

    
    /**
     * Returns milliseconds (13 digits today), not the 10-digit seconds that the parsing methods
     * return.
     */
    public static String getNowTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    
    /*
     * 将时间转换为时间戳
     */
    public static String dataOne(String time) {
        // Parses the output of getCurrentTime_Today back into whole seconds.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
                Locale.CHINA);
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            times = String.valueOf(l / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    
    /**
     * tp is the caller's SimpleDateFormat pattern; an invalid pattern makes the constructor throw
     * IllegalArgumentException, which is outside the try and reaches the caller.
     */
    public static String getTimestamp(String time, String tp) {
        SimpleDateFormat sdr = new SimpleDateFormat(tp, Locale.CHINA);
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            times = String.valueOf(l / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    
    /*
     * 将时间戳转换为时间
     */
    public static String times(String s) {
        // 声明变量并赋值
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

        Long.valueOf(s);

        // The input must be whole seconds; Integer.parseInt throws NumberFormatException for
        // non-digits and for values above 2147483647, and nothing here catches it.
        int i = Integer.parseInt(s);
        String dates;

        // The 1000L literal makes the product a long, so 1700000000 becomes 1700000000000 ms
        // without int overflow.
        dates = sdf.format(new Date(i * 1000L));

        return dates;
    }

    public static String timedate(String s) {
        // Same seconds-to-text path as times(String), producing "yyyy-MM-dd HH:mm:ss" in the
        // default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long.valueOf(s);

        int i = Integer.parseInt(s);
        String dates;

        dates = sdf.format(new Date(i * 1000L));

        return dates;
    }

    public static String timedate2(String s) {
        // Omits the year, so timestamps exactly a year apart can format alike.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        Long.valueOf(s);

        int i = Integer.parseInt(s);
        String dates;

        dates = sdf.format(new Date(i * 1000L));

        return dates;
    }

    public static String timedate3(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long.valueOf(s);

        int i = Integer.parseInt(s);
        String dates;

        dates = sdf.format(new Date(i * 1000L));

        return dates;
    }

    public static String timet(String s) {
        // This pattern puts two spaces between the date and the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
        Long.valueOf(s);

        int i = Integer.parseInt(s);
        String dates;

        dates = sdf.format(new Date(i * 1000L));

        return dates;
    }

    public static String timeslash(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd,HH:mm");
        Long.valueOf(s);

        int i = Integer.parseInt(s);
        String dates;

        dates = sdf.format(new Date(i * 1000L));

        return dates;
    }

    public static String timeslashData(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // Parses the input as a long, so unlike its siblings it also accepts seconds beyond the
        // int range.
        long l = Long.valueOf(s);
        String res = sdf.format(new Date(l * 1000L));
        return res;
    }

    public static String timeMinute(String s) {
        // Keeps only the hour and minute of the given seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Long.valueOf(s);

        int i = Integer.parseInt(s);
        String dates;

        dates = sdf.format(new Date(i * 1000L));

        return dates;
    }

    public static String tim(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
        Long.valueOf(s);

        int i = Integer.parseInt(s);
        String dates;

        dates = sdf.format(new Date(i * 1000L));

        return dates;
    }

    public static String time(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Long.valueOf(s);

        int i = Integer.parseInt(s);
        String dates;

        dates = sdf.format(new Date(i * 1000L));

        return dates;
    }

    /**
     * 时间戳转换成字符窜
     */
    public static String times(long time) {
        // Takes milliseconds. The # passes through formatting as a literal because it is not a
        // pattern letter, and replaceAll then puts the weekday in its place: 2020-01-05 10:30
        // gives "01月05日  周日  10:30".
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日  #  HH:mm");
        return format.format(new Date(time)).replaceAll("#",getWeek(time));
    }

    private static String getWeek(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so each value maps to one name; week
        // would stay null only outside that range.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        String week = null;
        if (weekDay == 1) {
            week = "周日";
        } else if (weekDay == 2) {
            week = "周一";
        } else if (weekDay == 3) {
            week = "周二";
        } else if (weekDay == 4) {
            week = "周三";
        } else if (weekDay == 5) {
            week = "周四";
        } else if (weekDay == 6) {
            week = "周五";
        } else if (weekDay == 7) {
            week = "周六";
        }
        return week;
    }


    public String timesOne(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Long.valueOf(s);

        // 得到10位的时间戳
        int i = Integer.parseInt(s);
        String dates;

        dates = sdf.format(new Date(i * 1000L));

        return dates;
    }

    public static String timesTwo(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long.valueOf(s);

        // 得到10位的时间戳
        int i = Integer.parseInt(s);
        String dates;

        dates = sdf.format(new Date(i * 1000L));
        return dates;
    }


    /*
     * 将时间戳转换为时间
     */
    public static String[] timestamp(String s) {
        // 声明变量并赋值
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

        String division[];

        Long.valueOf(s);

        // 得到10位的时间戳
        int i = Integer.parseInt(s);
        String dates;
        // Same seconds-to-text step as times(String), before the text is split.
        dates = sdf.format(new Date(i * 1000L));

        // 将字符串分隔转换为数组division
        division = dates.split("[年月日时分秒]");
        return division;
    }

    public static String getDateTimeByMillisecond(String timestamp, String format) {
        // Unlike the seconds-based methods, timestamp here is in milliseconds and is parsed as a
        // long.
        Date date = new Date(Long.valueOf(timestamp));
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(date);
    }

    public String[] division(String s) {
        String division[];
        division = s.split("[年月日时分秒]");
        return division;
    }


    /*
     * 将时间戳转换为星期
     */
    public static String changeweek(String s) {
        // 声明变量并赋值
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

        String dates;
        Long.valueOf(s);

        // 得到10位时间戳
        int i = Integer.parseInt(s);

        dates = sdf.format(new Date(i * 1000L));

        String str = null;
        int date = 0;
        try {
            // Formats the seconds to text and parses that text straight back, which gives a Date
            // whose weekday is read next.
            Date d = sdf.parse(dates);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            date = cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // date stays 0 if the parse failed; 0 matches no branch, so str is returned as null.
        if (date == 1) {
            str = "星期日";
        } else if (date == 2) {
            str = "星期一";
        } else if (date == 3) {
            str = "星期二";
        } else if (date == 4) {
            str = "星期三";
        } else if (date == 5) {
            str = "星期四";
        } else if (date == 6) {
            str = "星期五";
        } else if (date == 7) {
            str = "星期六";
        }

        return str;
    }

    /*
     * 将时间戳转换为日期+星期
     */
    public static String getDateAndWeek(String timeStamp, String format) {
        // Appending "000" turns seconds into milliseconds for getDateTimeByMillisecond, so
        // "1700000000" becomes "1700000000000", while changeweekOne receives the original seconds.
        return getDateTimeByMillisecond(timeStamp + "000", format) + "  " + changeweekOne(timeStamp);
    }

    /*
     * 将时间戳转换为星期
     */
    public static String changeweekOne(String s) {
        // 声明变量并赋值
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        String dates;
        Long.valueOf(s);

        // 得到10位时间戳
        int i = Integer.parseInt(s);

        // Same format-then-parse round trip as changeweek, but through the dash pattern.
        dates = sdf.format(new Date(i * 1000L));

        String str = null;
        int date = 0;
        try {
            Date d = sdf.parse(dates);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            date = cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (date == 1) {
            str = "星期日";
        } else if (date == 2) {
            str = "星期一";
        } else if (date == 3) {
            str = "星期二";
        } else if (date == 4) {
            str = "星期三";
        } else if (date == 5) {
            str = "星期四";
        } else if (date == 6) {
            str = "星期五";
        } else if (date == 7) {
            str = "星期六";
        }

        return str;
    }

    /**
     * 获取当前时间 年月日 时分
     */
    public static String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(new Date());
    }

    /*
     * 将时间字符串转换为星期
     */
    public String week(String s) {
        // 声明变量并赋值
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

        String dates;
        // s must already be in the 年月日 form; a mismatch leaves date at 0 and the method returns
        // null.
        dates = s;

        String str = null;
        int date = 0;
        try {
            Date d = sdf.parse(dates);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            date = cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (date == 1) {
            str = "星期日";
        } else if (date == 2) {
            str = "星期一";
        } else if (date == 3) {
            str = "星期二";
        } else if (date == 4) {
            str = "星期三";
        } else if (date == 5) {
            str = "星期四";
        } else if (date == 6) {
            str = "星期五";
        } else if (date == 7) {
            str = "星期六";
        }

        return str;

    }

    /*
     * 将时间字符串转换为星期
     */
    public String weekOne(String s) {
        // 声明变量并赋值
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        String dates;
        dates = s;

        String str = null;
        int date = 0;
        try {
            // Expects the form produced by getCurrentTime_Today.
            Date d = sdf.parse(dates);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            date = cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (date == 1) {
            str = "星期日";
        } else if (date == 2) {
            str = "星期一";
        } else if (date == 3) {
            str = "星期二";
        } else if (date == 4) {
            str = "星期三";
        } else if (date == 5) {
            str = "星期四";
        } else if (date == 6) {
            str = "星期五";
        } else if (date == 7) {
            str = "星期六";
        }

        return str;

    }


    /**
     * 获取时间描述
     */
    public static String getQuantumForString(Context context, long first, long second) {
        // 取绝对值
        long secs = Math.abs(first - second) / 1000;

        // Example: a gap of 90061000 ms is 90061 s, so days = 1, hours = 3661 / 3600 = 1 and mins
        // = 61 / 60 = 1. Only the days branch is used, giving the "days_ago" text for 1.
        long days = secs / (60 * 60 * 24);
        long hours = (secs % (60 * 60 * 24)) / (60 * 60);
        long mins = (secs % (60 * 60)) / 60;

        String language = HcplayApiFactory.getInstance().getLocale();
        // An empty SDK locale falls back to English; any other tag is passed to
        // Locale.forLanguageTag as stored.
        Locale locale = Locale.forLanguageTag(language.equals("")?"en":language);
        Resources resources1 = context.getResources();
        Configuration config = new Configuration(resources1.getConfiguration());
        config.setLocale(locale);
        // The configuration context supplies resources in that locale without changing the
        // caller's context.
        Context copy = context.createConfigurationContext(config);
        Resources resources = copy.getResources();


        // Only the largest nonzero unit is reported; the int cast chooses the plural form and the
        // long fills the format argument.
        if (days > 0) {
            return resources.getQuantityString(MCHInflaterUtils.getIdByName(context, "plurals", "days_ago"), (int) days, days);
        } else if (hours > 0) {
            return resources.getQuantityString(MCHInflaterUtils.getIdByName(context, "plurals", "hours_ago"), (int) hours, hours);
        } else if (mins > 0) {
            return resources.getQuantityString(MCHInflaterUtils.getIdByName(context, "plurals", "minutes_ago"), (int) mins, mins);
        }

        // Reached when the gap is under one minute, including identical times.
        return MCHInflaterUtils.getStringByLanguageTag(context, "just_now");
    }

    public static String getShortSecs(Context context, long secs) {
        String language = HcplayApiFactory.getInstance().getLocale();
        Locale locale = Locale.forLanguageTag(language.equals("")?"en":language);
        Resources resources1 = context.getResources();
        Configuration config = new Configuration(resources1.getConfiguration());
        config.setLocale(locale);
        Context copy = context.createConfigurationContext(config);
        Resources resources = copy.getResources();
        // The id is looked up through the original context; resource ids are the same in every
        // configuration, so the localized Resources can use it.
        return resources.getQuantityString(MCHInflaterUtils.getIdByName(context, "plurals", "sec_fmt"), (int) secs, secs);
    }

    /**
     * Pairs a language code, in underscore form such as zh_CN, with the language's name written in
     * that language.
     */
    public enum Language {
        EN("en", "English"),
        ZH_CN("zh_CN", "简体中文"),
        ZH_TW("zh_TW", "繁體中文"),
        PT("pt", "Português");

        private final String code;
        private final String displayName;

        Language(String code, String displayName) {
            this.code = code;
            this.displayName = displayName;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

}
