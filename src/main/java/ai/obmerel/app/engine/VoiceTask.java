/*
 * Turns a spoken Chinese reminder sentence into a date, a time, a repeat kind and the remaining
 * task text, all held in the public fields of one object. getTaskFromText first rewrites Chinese
 * numerals as digits. It then tries holidays, repeat words, weekdays and sentences opening with a
 * period word, in that order, and stops at the first check that reports true; otherwise it reads
 * relative day words, or an explicit date and clock time, with regular expressions. Every helper
 * reads and writes the same fields and the two private certainty flags, and nothing resets them,
 * so each call starts from whatever an earlier call left. finalFix moves afternoon and evening
 * hours to 24-hour form, isOutofdate compares the result with the current minute, and
 * getDateTimeStr formats it.
 */
package ai.obmerel.app.engine;

import ai.obmerel.app.utils.ChineseCalendarHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceTask {
    /**
     * Shared by the clock-time and date matching; isFindTime overwrites both whenever it runs, so
     * getTaskFromText compiles and matches again before each read.
     */
    private Pattern pattern;
    private Matcher matcher;
    /**
     * month runs 1 to 12 and becomes Calendar's 0-based month only where a Calendar is built; hour
     * keeps the spoken hour until finalFix adds 12 for afternoon and evening words.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    //1未重复，2每天，3每周，4每月，5每年
    public int repeat =1;
    /**
     * getTaskFromText reports Error unless both are true at its end; helpers only ever set them to
     * true.
     */
    private boolean isDaySure = false;
    private boolean isTimeSure = false;
    /**
     * Task text left after the date and time words, cut either right after the clock time or a
     * fixed number of characters from the start.
     */
    public String motion = "";
    /**
     * Weekday of a weekly repeat, "0" for Sunday through "6" for Saturday; only the weekly branch
     * of checkRepeat writes it.
     */
    public String week = "";
    /**
     * Empty for text of three characters or fewer, Error when no date or no time was settled,
     * OutOfDate when the settled minute has passed, Success otherwise.
     */
    public enum Status {
        Success,OutOfDate,Error,Empty
    }
    /**
     * Day of the month of the 冬至 term (December) and the 清明 term (April) per year, read by
     * checkHoliday for the current or next year; checkHoliday refuses years past 2100, where the
     * loop below stops.
     */
    private static Map<Integer,Integer> dongZhiMap = new HashMap<>();
    private static Map<Integer,Integer> qingMingMap = new HashMap<>();
    static{
        dongZhiMap.put(2015,22);
        dongZhiMap.put(2016,21);
        dongZhiMap.put(2017,22);
        dongZhiMap.put(2018,22);
        dongZhiMap.put(2019,22);
        dongZhiMap.put(2020,21);
        dongZhiMap.put(2021,21);
        dongZhiMap.put(2022,22);
        dongZhiMap.put(2023,22);
        dongZhiMap.put(2024,21);
        dongZhiMap.put(2025,21);

        qingMingMap.put(2015,5);
        qingMingMap.put(2016,4);
        qingMingMap.put(2017,4);
        qingMingMap.put(2018,5);
        qingMingMap.put(2019,5);
        qingMingMap.put(2020,4);
        qingMingMap.put(2021,4);
        qingMingMap.put(2022,5);
        qingMingMap.put(2023,5);
        qingMingMap.put(2024,4);
        qingMingMap.put(2025,4);

        // Later years come from the solar-term table of the lunar calendar package.
        for(int y=2026;y<=2100;y++)
        {
            qingMingMap.put(y,ChineseCalendarHelper.solarTermDay(y,"清明"));
            dongZhiMap.put(y,ChineseCalendarHelper.solarTermDay(y,"冬至"));
        }
    }

    /**
     * Later checks override earlier ones, so "凌晨" wins over any other period word in the same
     * text. Minute is reset to 0 when a period word is found, and otherwise left as it is.
     */
    boolean setTimeByText(String text)
    {
        // A true result tells callers to skip two more characters when cutting out the task text,
        // so "明天下午开会" gives "开会".
        boolean levelFlag = false;
        if(text.contains("早晨")||text.contains("早上"))
        {
            hour = 7;
            isTimeSure = true;
            levelFlag = true;
        }
        if(text.contains("上午"))
        {
            hour = 10;
            isTimeSure = true;
            levelFlag = true;
        }
        if(text.contains("中午"))
        {
            hour = 12;
            isTimeSure = true;
            levelFlag = true;
        }
        if(text.contains("下午"))
        {
            hour = 15;
            isTimeSure = true;
            levelFlag = true;
        }
        if(text.contains("晚上"))
        {
            hour = 20;
            isTimeSure = true;
            levelFlag = true;
        }
        if(text.contains("凌晨"))
        {
            hour = 2;
            isTimeSure = true;
            levelFlag = true;
        }
        if(levelFlag)
        {
            minute = 0;
        }

        return levelFlag;
    }

    /**
     * Sets the date for a relative day word with a default time: 明天 and 后天 give 10:00, 明早 7:00, 今晚
     * and 明晚 20:00. The words are tried in the order written and the first one found wins, so
     * "明天晚上" takes the 明天 branch and only a later period word sets the evening hour. Returns false
     * only when none of the six words occurs.
     */
    private boolean setDayAndTimeBySureDay(String text)
    {
        boolean findFlag = true;
        Calendar c = Calendar.getInstance();
        if(text.contains("今天"))
        {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH)+1;
            day = c.get(Calendar.DAY_OF_MONTH);
            // From 22:00 on the time is 23:59 today, so that two hours from now does not carry
            // into the next day. Otherwise it is two hours from now, on the hour.
            if(c.get(Calendar.HOUR_OF_DAY)>=22)
            {
                hour = 23;
                minute = 59;
            }
            else {
                // At 14:35 this gives 16:00; at 21:10 it gives 23:00.
                hour = c.get(Calendar.HOUR_OF_DAY)+2;
                minute = 0;
            }
            isTimeSure = true;
        }
        else if(text.contains("今晚"))
        {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH)+1;
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = 20;
            minute = 0;
            isTimeSure = true;
        }
        else if(text.contains("明天"))
        {
            // Adding days through Calendar carries across month and year ends, so 明天 on the last
            // day of December gives month 1, day 1 of the next year.
            c.add(Calendar.DATE, 1);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH)+1;
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = 10;
            minute = 0;
            isTimeSure = true;
        }
        else if(text.contains("明早"))
        {
            c.add(Calendar.DATE, 1);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH)+1;
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = 7;
            minute = 0;
            isTimeSure = true;
        }
        else if(text.contains("明晚"))
        {
            c.add(Calendar.DATE, 1);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH)+1;
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = 20;
            minute = 0;
            isTimeSure = true;
        }
        else if(text.contains("后天"))
        {
            c.add(Calendar.DATE, 2);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH)+1;
            day = c.get(Calendar.DAY_OF_MONTH);
            hour = 10;
            minute = 0;
            isTimeSure = true;
        }
        else {
            findFlag = false;
        }
        return findFlag;
    }

    /**
     * text must not be null, since its length is read first; the length counts Java chars, so the
     * four-character "明天开会" gets past the Empty test.
     */
    public Status getTaskFromText(String text)
    {
        if(text.length() <= 3)
        {
            return Status.Empty;
        }
        Calendar c = Calendar.getInstance();

        // Digits must be Arabic before the checks run, since every pattern below and holiday names
        // such as 7夕 expect them.
        text = initReplace(text);
        System.out.println("text:"+text);
        //判断节假日
        if(checkHoliday(text))
        {
            // A true result from any of these checks returns Success at once and skips the Error
            // and OutOfDate tests at the end, so moving a past time to a later day has to happen
            // inside the check.
            return Status.Success;
        }
        // 检查重复
        if(checkRepeat(text))
        {
            return Status.Success;
        }
        // 检查周几或星期几
        if(checkWeek(text))
        {
            return Status.Success;
        }
        // 检查开头句式是否为上午中午下午开头
        if(checkStart(text))
        {
            return Status.Success;
        }
        //常见语句里的日期
        if (text.contains("今天") || text.contains("今晚") || text.contains("明天") || text.contains("后天") || text.contains("明早") || text.contains("明晚")) {
            isDaySure = true;
            // This value is replaced just below by whether a period word was found, and that is
            // what the later cut of the task text depends on.
            boolean levelFlag = setDayAndTimeBySureDay(text);
            // 含有早上、下午等字眼时，事项内容从第4个字开始
            if (setTimeByText(text)) {
                levelFlag = true;
            } else {
                levelFlag = false;
            }
            // 匹配1-2位时+（点或时）+1-2位分
            pattern = Pattern.compile("[0-9]{1,2}[点时]([0-9]{1,2})?[分]?");
            matcher = pattern.matcher(text);

            if (matcher.find()) {
                isTimeSure = true;
                String dateStr = matcher.group(0);
                if (dateStr != null) {
                    // Splitting on 点, 时, 分 and 钟 drops trailing empty pieces: "3点20分" gives
                    // ["3","20"] and "8点" gives ["8"], so the length tells whether minutes were
                    // spoken.
                    String[] arr = dateStr.split("(点|时|分|钟)");
                    hour = Integer.parseInt(arr[0]);
                    if (arr.length >= 2) {
                        minute = Integer.parseInt(arr[1]);
                        // The search for the minute digits starts after the hour digits, so the
                        // hour is not found again. In "明天3点30分开会" the match starts at 2, "30" is
                        // found at 4, 分 follows at 6, and the task text becomes "开会"; 分钟 skips one
                        // more character.
                        int index = text.indexOf(arr[1], matcher.start() + arr[0].length());
                        int len = arr[1].length();
                        if (text.startsWith("分", index + len)) {
                            motion = text.substring(index + len + 1);
                            if (text.startsWith("分钟", index + len)) {
                                motion = text.substring(index + len + 2);
                            }
                        } else {
                            motion = text.substring(index + len);
                        }

                    } else {
                        minute = 0;
                        // Without minutes the task text starts after the first 点 anywhere in the
                        // text, or after the first 时 if there is no 点.
                        int index = text.indexOf("点");
                        if (index == -1) {
                            index = text.indexOf("时");
                        }
                        motion = text.substring(index + 1);
                    }
                }
            } else {
                // Without a clock time the cut counts from the start of the text: two characters
                // for the day word and two more for a period word, which fits only when those
                // words open the sentence.
                if (levelFlag == true) {
                    motion = text.substring(4);
                }
                if (levelFlag == false) {
                    motion = text.substring(2);
                }
            }
        }
        else {
            // 匹配可选的4位年+（年）+1-2位月+（月）+1-2位日+（日）
            pattern = Pattern.compile("([0-9]{4}[年])?[0-9]{1,2}[月][0-9]{1,2}[日]");
            matcher = pattern.matcher(text);

            if (matcher.find()) {
                isDaySure = true;
                String dateStr = matcher.group(0);
                if (dateStr != null) {
                    // A leading 4-digit year gives three pieces; "5月1日" gives two, and the current
                    // year is used.
                    String[] arr = dateStr.split("(年|月|日)");
                    if (arr.length <= 2) {
                        year = c.get(Calendar.YEAR);
                        month = Integer.parseInt(arr[0]);
                        day = Integer.parseInt(arr[1]);
                    } else {
                        year = Integer.parseInt(arr[0]);
                        month = Integer.parseInt(arr[1]);
                        day = Integer.parseInt(arr[2]);
                    }
                }
            }

            // 匹配1-2位时+（点或时）+1-2位分
            pattern = Pattern.compile("[0-9]{1,2}[点时]([0-9]{1,2})?[分]?");
            matcher = pattern.matcher(text);

            if (matcher.find()) {
                // A clock time without a date means today.
                if (isDaySure == false) {
                    isDaySure = true;
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH) + 1;
                    day = c.get(Calendar.DAY_OF_MONTH);
                }
                isTimeSure = true;
                String dateStr = matcher.group(0);
                if (dateStr != null) {
                    String[] arr = dateStr.split("(点|时|分|钟)");
                    hour = Integer.parseInt(arr[0]);
                    if (arr.length >= 2) {
                        minute = Integer.parseInt(arr[1]);
                        int index = text.indexOf(arr[1], matcher.start() + arr[0].length());
                        int len = arr[1].length();
                        if (text.startsWith("分", index + len)) {
                            motion = text.substring(index + len + 1);
                            if (text.startsWith("分钟", index + len)) {
                                motion = text.substring(index + len + 2);
                            }
                        } else {
                            motion = text.substring(index + len);
                        }

                    } else {
                        minute = 0;
                        int index = text.indexOf("点");
                        if (index == -1) {
                            index = text.indexOf("时");
                        }
                        motion = text.substring(index + 1);
                    }
                }
            } else {

                // A date without a clock time defaults to 10:00, and the task text starts after
                // the first 日 in the text.
                if (isDaySure) {
                    int index = text.indexOf("日");
                    if (index != -1) {
                        hour = 10;
                        minute = 0;
                        motion = text.substring(index + 1);
                        isTimeSure = true;
                    }
                }
            }
        }
        if(isDaySure == false || isTimeSure == false)
        {
            return Status.Error;
        }
        else
        {
            // On this path a past time is reported as OutOfDate, not moved to a later day;
            // finalFix runs first, so "下午3点" is compared as 15:00.
            finalFix(text);
            if(isOutofdate()) {
                return Status.OutOfDate;
            }
            else
            {
                return Status.Success;
            }
        }


    }
    /*
     * @docRoot :
     *	检查上午中午等字眼出现在开头的情况
     */
    private boolean checkStart(String text) {
        // Sets today's date, the period hour and any clock time, then moves to tomorrow once that
        // time has passed. Its result is false, so getTaskFromText goes on with these fields: for
        // "下午3点开会" at 16:00 the date becomes tomorrow here, the plain path finds no date, reads 3点
        // and keeps that date because isDaySure is set, and finalFix turns 3 into 15.
        if((text.startsWith("上午") || text.startsWith("中午") || text.startsWith("下午") || text.startsWith("晚上") || text.startsWith("凌晨")))
        {
            isDaySure = true;
            isTimeSure = true;
            Calendar cTmpp = Calendar.getInstance();
            year = cTmpp.get(Calendar.YEAR);
            month = cTmpp.get(Calendar.MONTH) + 1;
            day = cTmpp.get(Calendar.DAY_OF_MONTH);
            setTimeByText(text);
            if (!isFindTime(text)) {
                motion = text.substring(2);
            }
            cTmpp.set(Calendar.HOUR_OF_DAY,hour);
            cTmpp.set(Calendar.MINUTE,minute);
            finalFix(text);
            if(isOutofdate())
            {
                cTmpp.add(Calendar.DATE, 1);
                year = cTmpp.get(Calendar.YEAR);
                month = cTmpp.get(Calendar.MONTH) + 1;
                day = cTmpp.get(Calendar.DAY_OF_MONTH);
            }
        }
        return false;
    }

    /*
     * @docRoot :
     *	检查周几或星期几的场景
     */
    private boolean checkWeek(String text) {
        // The first bracket is a character class, so a match is one of 周, 星, 期 or | followed by
        // one or two of 1 to 6, 日, 天 or |; in "星期3" the match is "期3".
        Pattern pattern = Pattern.compile("[周|星期][1-6|日|天]{1,2}");
        Matcher matcher = pattern.matcher(text);
        if(matcher.find())
        {
            Calendar cInit = Calendar.getInstance();
            year = cInit.get(Calendar.YEAR);
            month = cInit.get(Calendar.MONTH)+1;
            day = cInit.get(Calendar.DAY_OF_MONTH);
            // Defaults to 7:00 today; a period word and then a clock time override this before the
            // day is shifted.
            hour = 7;
            minute = 0;
            isDaySure = true;
            isTimeSure = true;
            boolean levelFlag = setTimeByText(text);
            // Without a clock time the cut skips 周N (two characters) or 星期N (three), plus two for
            // a period word, counted from the start of the text.
            if(!isFindTime(text))
            {
                if(levelFlag) {
                    motion = text.substring(4);
                    if(text.contains("星期")) {
                        motion = text.substring(5);
                    }
                }
                else {
                    motion = text.substring(2);
                    if(text.contains("星期")) {
                        motion = text.substring(3);
                    }
                }
            }

            finalFix(text);
            String dateStr = matcher.group(0);
            if(dateStr!=null)
            {
                // "期3" splits into ["","3"]. Anything other than 1 to 6, such as 日 or 天, becomes 0
                // for Sunday. A match holding neither 周 nor 期 leaves one piece; the index error is
                // caught and printed, and false is returned with the fields already changed.
                String[] ss= dateStr.split("(周|期)");
                try {
                    String taskWeekStr = ss[1];
                    if(!"1".equals(taskWeekStr) && !"2".equals(taskWeekStr) && !"3".equals(taskWeekStr) && !"4".equals(taskWeekStr) && !"5".equals(taskWeekStr) && !"6".equals(taskWeekStr))
                        taskWeekStr = "0";

                    int taskWeek = Integer.parseInt(taskWeekStr);
                    Calendar weekC = Calendar.getInstance();
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives
                    // the same 0 to 6 scale as taskWeek.
                    int dayOfWeek = weekC.get(Calendar.DAY_OF_WEEK)-1;

                    // A weekday later this week, or today, is reached by adding the offset; an
                    // earlier one wraps to next week. On a Wednesday (3), 周5 adds 2 days, while 周1
                    // gives -2, so 5 days are added.
                    int offsetDay = taskWeek-dayOfWeek;
                    if(offsetDay>=0)
                    {
                        Calendar c1= Calendar.getInstance();
                        c1.set(year, month - 1, day, hour, minute);
                        c1.add(Calendar.DATE, offsetDay);
                        year = c1.get(Calendar.YEAR);
                        month = c1.get(Calendar.MONTH) + 1;
                        day = c1.get(Calendar.DAY_OF_MONTH);
                        hour = c1.get(Calendar.HOUR_OF_DAY);
                        minute = c1.get(Calendar.MINUTE);
                    }
                    else
                    {
                        Calendar c2= Calendar.getInstance();
                        c2.set(year, month-1, day, hour, minute);
                        c2.add(Calendar.DATE, offsetDay+7);
                        year = c2.get(Calendar.YEAR);
                        month = c2.get(Calendar.MONTH)+1;
                        day = c2.get(Calendar.DAY_OF_MONTH);
                        hour = c2.get(Calendar.HOUR_OF_DAY);
                        minute = c2.get(Calendar.MINUTE);
                    }

                    // A target of today whose time has passed moves a full week on.
                    if(isOutofdate())
                    {
                        Calendar c3= Calendar.getInstance();
                        c3.set(year, month-1, day, hour, minute);
                        c3.add(Calendar.DATE, 7);
                        year = c3.get(Calendar.YEAR);
                        month = c3.get(Calendar.MONTH)+1;
                        day = c3.get(Calendar.DAY_OF_MONTH);
                        hour = c3.get(Calendar.HOUR_OF_DAY);
                        minute = c3.get(Calendar.MINUTE);
                    }
                    return true;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
        }
        return false;

    }

    /**
     * A bare hour in an afternoon or evening sentence becomes 24-hour: "下午3点" gives 15, and
     * "中午1点" gives 13 while "中午11点" stays. Hours already 12 or above are left as they are, so a
     * second call has no effect.
     */
    private void finalFix(String text)
    {
        if((text.contains("下午") || text.contains("晚上") || text.contains("今晚") || text.contains("明晚")
                || (text.contains("中午") && hour<11)) && hour<12)
        {
            hour+=12;
        }

    }

    /*
     * @docRoot :
     *	如果语句里含有节假日的字眼(汉字版）
     */
    private boolean checkHoliday(String text) {
        // Tries four groups of holiday words in turn: lunar new year and its eve, the two solar
        // terms, other lunar festivals, and fixed solar-calendar days; inside a group the first
        // name found decides the date. false for a past date lets getTaskFromText go on, with the
        // fields already written.
        if(text.contains("春节")||text.contains("过年")||text.contains("新年")||text.contains("除夕"))
        {
            boolean levelFlag = LundarFunc(text, 1,1);
            // The eve is the day before lunar 1/1 as LundarFunc resolved it, so it follows that
            // date's choice of year.
            if(text.contains("除夕"))
            {
                Calendar cChuxi = Calendar.getInstance();
                cChuxi.set(year, month-1, day, hour, minute);
                cChuxi.add(Calendar.DATE, -1);
                year = cChuxi.get(Calendar.YEAR);
                month = cChuxi.get(Calendar.MONTH)+1;
                day = cChuxi.get(Calendar.DAY_OF_MONTH);
                hour = cChuxi.get(Calendar.HOUR_OF_DAY);
                minute = cChuxi.get(Calendar.MINUTE);
            }
            // A clock time found here replaces the hour and the task text; otherwise the holiday
            // word (two characters) and any period word (two more) are cut from the start.
            if(!isFindTime(text))
            {
                if(levelFlag) {
                    motion = text.substring(4);
                }
                else {
                    motion = text.substring(2);
                }

            }
            if(isOutofdate())
            {
                return false;
            }
            else
            {
                finalFix(text);
                return true;
            }
        }
        else if (text.contains("清明")||text.contains("冬至"))
        {
            isDaySure = true;
            isTimeSure = true;
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            // 节气日期表只覆盖到2100年
            if(year>2100)
                return false;

            if(text.contains("清明"))
            {
                month = 4;
                day = qingMingMap.get(year);
            }
            else
            {
                month = 12;
                day = dongZhiMap.get(year);
            }
            // Using the current hour and minute makes the test below date-only: a term falling
            // today counts as not past and stays in this year.
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);

            if(isOutofdate())
            {
                year+=1;
                if(year>2100)
                    return false;

                if(text.contains("清明"))
                {
                    month = 4;
                    day = qingMingMap.get(year);
                }
                else
                {
                    month = 12;
                    day = dongZhiMap.get(year);
                }
            }

            // After the year is chosen the time defaults to 8:00, so the second test can still
            // refuse today's term once 8:00 has passed.
            hour = 8;
            minute = 0;
            boolean levelFlag= setTimeByText(text);

            if(!isFindTime(text))
            {
                if(levelFlag) {
                    // Any 节 in the text, as in 清明节, adds one character to the cut.
                    if(!text.contains("节")) {
                        motion = text.substring(4);
                    }
                    else
                    {
                        motion = text.substring(5);
                    }
                }
                else {
                    if(!text.contains("节")) {
                        motion = text.substring(2);
                    }
                    else
                    {
                        motion = text.substring(3);
                    }
                }
            }
            if(isOutofdate())
            {
                return false;
            }
            else
            {
                finalFix(text);
                return true;
            }

        }
        else if(text.contains("元宵节")||text.contains("端午")||text.contains("中秋")||text.contains("7夕")||text.contains("重阳节"))
        {
            // Each festival is a fixed lunar month and day, turned into this year's or next year's
            // solar date by LundarFunc.
            boolean levelFlag = false;
            if(text.contains("元宵节"))
            {
                levelFlag = LundarFunc(text, 1,15);
            }
            else if(text.contains("端午"))
            {
                levelFlag = LundarFunc(text, 5,5);
            }
            else if(text.contains("中秋"))
            {
                levelFlag = LundarFunc(text, 8,15);
            }
            else if(text.contains("7夕"))
            {
                // The text holds 7夕 because initReplace turns 七 into 7.
                levelFlag = LundarFunc(text, 7,7);
            }
            else if(text.contains("重阳节"))
            {
                levelFlag =LundarFunc(text, 9,9);
            }

            if(!isFindTime(text))
            {
                if(levelFlag) {
                    if(!text.contains("节")) {
                        motion = text.substring(4);
                    }
                    else
                    {
                        motion = text.substring(5);
                    }
                }
                else {
                    if(!text.contains("节")){
                        motion = text.substring(2);
                    }
                    else
                    {
                        motion = text.substring(3);
                    }
                }
            }


            if(isOutofdate())
            {
                return false;
            }
            else {
                finalFix(text);
                return true;
            }
        }
        else if(text.contains("元旦")||text.contains("劳动节")||text.contains("国庆")||text.contains("圣诞节")||text.contains("万圣节")
                ||text.contains("情人节")||text.contains("妇女节")||text.contains("愚人节")||text.contains("青年节")||text.contains("儿童节")||text.contains("建党节")
                ||text.contains("建军节")||text.contains("教师节")||text.contains("光棍节"))
        {
            // Each name maps to a fixed solar month and day; solarFunc picks this year or next.
            boolean levelFlag = false;
            if(text.contains("元旦"))
            {
                levelFlag = solarFunc(text,1,1);
            }
            else if(text.contains("劳动节"))
            {
                levelFlag = solarFunc(text,5,1);
            }
            else if(text.contains("国庆"))
            {
                levelFlag = solarFunc(text, 10,1);
            }
            else if(text.contains("圣诞节"))
            {
                levelFlag = solarFunc(text, 12,25);
            }
            else  if(text.contains("万圣节"))
            {
                levelFlag = solarFunc(text, 11,1);
            }
            else  if(text.contains("情人节"))
            {
                levelFlag = solarFunc(text, 2,14);
            }
            else  if(text.contains("妇女节"))
            {
                levelFlag = solarFunc(text, 3,8);
            }
            else  if(text.contains("愚人节"))
            {
                levelFlag = solarFunc(text, 4,1);
            }
            else  if(text.contains("青年节"))
            {
                levelFlag = solarFunc(text, 5,4);
            }
            else   if(text.contains("儿童节"))
            {
                levelFlag = solarFunc(text, 6,1);
            }
            else  if(text.contains("建党节"))
            {
                levelFlag = solarFunc(text, 7,1);
            }
            else   if(text.contains("建军节"))
            {
                levelFlag = solarFunc(text, 8,1);
            }
            else  if(text.contains("教师节"))
            {
                levelFlag = solarFunc(text, 9,10);
            }
            else  if(text.contains("光棍节"))
            {
                levelFlag = solarFunc(text, 11,11);
            }


            if(!isFindTime(text))
            {
                if(levelFlag) {
                    if(!text.contains("节")) {
                        motion = text.substring(4);
                    }
                    else
                    {
                        motion = text.substring(5);
                    }
                }
                else {
                    if(!text.contains("节")) {
                        motion = text.substring(2);
                    }
                    else
                    {
                        motion = text.substring(3);
                    }
                }
            }

            if(isOutofdate())
            {
                return false;
            }
            else {
                finalFix(text);
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the given month and day in the current year, or next year when that date is before
     * today; today itself stays, because the current hour and minute are used for the test. On the
     * second day of October, 国庆 (10, 1) moves to next year. The time then defaults to 8:00 unless
     * a period word sets it, and the period-word result is returned for the caller's text cut.
     */
    private boolean solarFunc(String text, int m,int d) {
        isDaySure = true;
        isTimeSure = true;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = m;
        day = d;
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        if(isOutofdate())
        {
            year+=1;
            month = m;
            day = d;

        }
        hour = 8;
        minute = 0;
        boolean levelFlag=setTimeByText(text);

        return levelFlag;
    }

    private boolean LundarFunc(String text,int m, int d) {
        isDaySure = true;
        isTimeSure = true;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Only the month and day of the helper's result are read; year stays as set here.
        ChineseCalendarHelper.DateInfo dateInfo = ChineseCalendarHelper.Lundar2Solar(year, m, d);
        month = dateInfo.month;
        day = dateInfo.day;
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        if(isOutofdate())
        {
            year+=1;
            dateInfo = ChineseCalendarHelper.Lundar2Solar(year, m, d);
            month = dateInfo.month;
            day = dateInfo.day;
        }
        hour = 8;
        minute = 0;
        boolean levelFlag=setTimeByText(text);

        return levelFlag;
    }

    /**
     * Seconds and milliseconds of now are zeroed, so a time within the current minute counts as
     * not past. Calendar is lenient by default, so out-of-range fields such as month 13 or day 31
     * of a 30-day month roll forward instead of failing.
     */
    private boolean isOutofdate()
    {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        Calendar someTime = Calendar.getInstance();
        someTime.set(year, month-1, day, hour, minute, 0);
        return someTime.before(now);
    }

    /**
     * 解析语句，检查是否存在重复字眼
     */
    private boolean checkRepeat(String text) {
        // Every kind reads its time through repeatCommon; the daily kind lets repeatCommon set the
        // date, the others set it here.
        if(text.contains("每天") || text.contains("每日")) {
            repeat = 2;
            repeatCommon(text,true);
            return true;
        }
        else if(text.contains("每周") || text.contains("每星期")) {
            repeat = 3;
            repeatCommon(text,false);
            int index = text.indexOf("每周");
            int len = 2;
            if (index == -1) {
                index = text.indexOf("每星期");
                len = 3;
            }
            // The weekday is the single character right after 每周 or 每星期; 日, 天 and any other
            // character outside 1 to 6 give "0".
            String weekStr = text.substring(index+len,index+len+1);
            if(weekStr.equals("日") || weekStr.equals("天")) {
                week = "0";
            } else if(weekStr.equals("1") || weekStr.equals("2") || weekStr.equals("3") || weekStr.equals("4") || weekStr.equals("5") || weekStr.equals("6")){
                week = weekStr;
            } else {
                week = "0";
            }
            Calendar weekC = Calendar.getInstance();
            int dayOfWeek = weekC.get(Calendar.DAY_OF_WEEK)-1;
            int destWeek = Integer.parseInt(week);
            // On a Friday (5), 每周1 gives -4, and the else branch adds 3 days to reach Monday. The
            // base date is whatever repeatCommon left, which on a fresh object is today.
            int offsetDay = destWeek - dayOfWeek;
            // Today's weekday at a time already past starts next week.
            if(offsetDay>0 || (offsetDay==0 && !isOutofdate())) {
                Calendar c1= Calendar.getInstance();
                c1.set(year, month - 1, day, hour, minute);
                c1.add(Calendar.DATE, offsetDay);
                year = c1.get(Calendar.YEAR);
                month = c1.get(Calendar.MONTH) + 1;
                day = c1.get(Calendar.DAY_OF_MONTH);
                hour = c1.get(Calendar.HOUR_OF_DAY);
                minute = c1.get(Calendar.MINUTE);
            } else {
                Calendar c2= Calendar.getInstance();
                c2.set(year, month-1, day, hour, minute);
                c2.add(Calendar.DATE, offsetDay+7);
                year = c2.get(Calendar.YEAR);
                month = c2.get(Calendar.MONTH)+1;
                day = c2.get(Calendar.DAY_OF_MONTH);
                hour = c2.get(Calendar.HOUR_OF_DAY);
                minute = c2.get(Calendar.MINUTE);
            }
            return true;
        }
        else if(text.contains("每月")) {
            repeat = 4;
            repeatCommon(text,false);
            // The day defaults to 1 when no number follows 每月; "每月15日" splits into ["","15"].
            Pattern pattern = Pattern.compile("每月[0-9]{1,2}[日|号]");
            Matcher matcher = pattern.matcher(text);
            int dayOfMonth = 1;
            if(matcher.find()) {
                String dateStr = matcher.group(0);
                String[] arr=null;
                if(dateStr!=null) {
                    arr = dateStr.split("(每月|日|号)");
                }
                try {
                    dayOfMonth = Integer.parseInt(arr[1]);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // A day already past this month moves to next month, wrapping 12 to 1 of the next
            // year: on the 20th, 每月15日 gives the 15th of next month.
            day = dayOfMonth;
            if(isOutofdate()) {
                month+=1;
                if(month==13)
                {
                    month=1;
                    year+=1;
                }
            }
            everyMonthAndYearFix();
            return true;
        } else if(text.contains("每年")) {
            repeat = 5;
            repeatCommon(text, false);
            // "每年5月20日" splits into ["","5","20"]; without a match the month and day stay as
            // repeatCommon left them.
            Pattern pattern = Pattern.compile("每年[0-9]{1,2}[月][0-9]{1,2}[日|号]");
            Matcher matcher = pattern.matcher(text);
            if(matcher.find()) {
                String dateStr = matcher.group(0);
                String[] arr = null;
                if (dateStr != null) {
                    arr = dateStr.split("(每年|日|月|号)");
                }
                try {
                    int getMonth = Integer.parseInt(arr[1]);
                    int getDay = Integer.parseInt(arr[2]);
                    month = getMonth;
                    day = getDay;
                    if(isOutofdate()) {
                        year+=1;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            everyMonthAndYearFix();
            return true;
        }
        return false;
    }

    /*
     *每月 和每年处理
     */
    private void everyMonthAndYearFix()
    {
        // For "每年5月20日开会", repeatCommon leaves "5月20日开会" as the task text, and this cuts it after
        // the first 日 to "开会".
        Pattern pat = Pattern.compile("\\d{1,2}[月]{1}\\d{1,2}[日]");
        Matcher match = pat.matcher(motion);
        if(match.find())
        {
            int ind = motion.indexOf("日");
            motion = motion.substring(ind+1);
        }
    }

    /**
     * Reads the first clock time into hour and minute and cuts the task text after it, in the same
     * way as the two inline copies in getTaskFromText; returns true when a time was found. The
     * hour stays as spoken until finalFix.
     */
    private boolean isFindTime(String text) {
        // 匹配1-2位时+（点或时）+1-2位分
        pattern = Pattern.compile("[0-9]{1,2}[点时]([0-9]{1,2})?[分]?");
        matcher = pattern.matcher(text);

        if(matcher.find()) {
            isTimeSure = true;
            String dateStr = matcher.group(0);
            if (dateStr != null) {
                String[] arr = dateStr.split("(点|时|分|钟)");
                hour = Integer.parseInt(arr[0]);
                if (arr.length >= 2) {
                    minute = Integer.parseInt(arr[1]);
                    int index = text.indexOf(arr[1], matcher.start() + arr[0].length());
                    int len = arr[1].length();
                    if (text.startsWith("分", index + len)) {
                        motion = text.substring(index + len + 1);
                        if (text.startsWith("分钟", index + len)) {
                            motion = text.substring(index + len + 2);
                        }
                    } else {
                        motion = text.substring(index + len);
                    }

                } else {
                    minute = 0;
                    int index = text.indexOf("点");
                    if (index == -1) {
                        index = text.indexOf("时");
                    }
                    motion = text.substring(index + 1);
                }
            }
            return true;
        }


        return false;
    }
    /*
     * @docRoot :
     *	重复任务的公共处理
     */
    private void repeatCommon(String text,boolean isDay) {
        // The default is 7:00; a period word and then a clock time override it, in that order, so
        // a spoken clock time wins.
        hour = 7;
        minute = 0;
        isDaySure = true;
        isTimeSure = true;


        boolean levelFlag = setTimeByText(text);
        if(!isFindTime(text))
        {
            if (levelFlag) {
                motion = text.substring(4);
            } else {
                motion = text.substring(2);
            }
        }

        // With isDay false the date fields keep what they held; the zero date of a fresh object
        // counts as past, so the branch below then sets today.
        if(isDay) {
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH) + 1;
            day = now.get(Calendar.DAY_OF_MONTH);
        }

        // Runs before the past test so "每天下午3点" is compared as 15:00; once that has passed today,
        // the daily repeat starts tomorrow.
        finalFix(text);

        if (isOutofdate()) {
            Calendar calendar = Calendar.getInstance();
            if(isDay)
            {
                calendar.add(Calendar.DATE, 1);
            }

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        finalFix(text);
    }

    /**
     * Formats as year, month, day, hour and minute without separators: month 5, day 1, hour 15,
     * minute 0 end the string in 05011500. Out-of-range fields roll over through the lenient
     * Calendar first.
     */
    public String getDateTimeStr()
    {
        Calendar c= Calendar.getInstance();
        c.set(year, month-1, day, hour, minute);

        Date d = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        return df.format(d);
    }

    /*
     * @docRoot :
     *	处理替换情况
     */
    private String initReplace(String text) {

        // Each numeral is replaced everywhere, inside holiday and weekday words too, so 星期一
        // becomes 星期1 and 七夕 becomes 7夕 before any check runs.
        text = text.replaceAll("一","1");
        text = text.replaceAll("二","2");
        text = text.replaceAll("三","3");
        text = text.replaceAll("四","4");
        text = text.replaceAll("五","5");
        text = text.replaceAll("六","6");
        text = text.replaceAll("七","7");
        text = text.replaceAll("八","8");
        text = text.replaceAll("九","9");
        text = text.replaceAll("零","0");
        // Only the first colon, the first 号 and the first 半 are rewritten: "3:30" becomes "3点30",
        // and "5月1号" becomes "5月1日" for the date pattern.
        text = text.replaceFirst(":","点");
        text = text.replaceFirst("号","日");
        text = text.replaceAll("两","2");
        // These run after the numerals became digits, so "3点一刻" has already become "3点1刻" and now
        // becomes "3点15分".
        text = text.replaceFirst("1刻","15分");
        text = text.replaceFirst("2刻","30分");
        text = text.replaceFirst("3刻","45分");
        // "3点半" becomes "3点30分", which the clock-time pattern reads as 3:30.
        text = text.replaceFirst("半","30分");
        text = text.replace("小时","点");
        // A 十 between two non-digits stands alone and becomes 10: "明天十点" gives "明天10点". Each of
        // these four rewrites replaces the first 十 in the text, wherever the pattern matched.
        Pattern pattern = Pattern.compile("\\D+[十]{1}\\D+");
        Matcher matcher = pattern.matcher(text);
        if(matcher.find()) {
            text = text.replaceFirst("十","10");
        }
        // A 十 after a non-digit and before a digit is the tens of a teen: "3月十5日" becomes "3月15日".
        pattern = Pattern.compile("\\D+[十]{1}\\d");
        matcher = pattern.matcher(text);

        if(matcher.find()) {
            text = text.replaceFirst("十","1");
        }
        System.out.println("xhw:"+text);
        // A digit before 十 and a non-digit after it give whole tens: "2十日" becomes "20日".
        pattern = Pattern.compile("\\d{1}[十]{1}\\D+");
        matcher = pattern.matcher(text);
        if(matcher.find()) {
            text = text.replaceFirst("十","0");
        }
        // With a digit on both sides the 十 is dropped: "2十5" becomes "25".
        pattern = Pattern.compile("\\d{1}[十]{1}\\d{1}");
        matcher = pattern.matcher(text);
        if(matcher.find()) {
            text = text.replaceFirst("十","");
        }


        return text;
    }


}
