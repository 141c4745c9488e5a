/*
 * Produces and converts date and time strings for game scheduling, winnings history and tracking.
 * The current-time methods read TrueTime.now() and format it in the America/Los_Angeles zone,
 * building a new SimpleDateFormat on each call so no formatter is shared between threads. The
 * converter methods parse one string pattern and print another. Those that never call setTimeZone
 * parse and print in the device's default zone, so their clock digits pass through unchanged. On a
 * parse failure the converters print the stack trace and return null, an empty string or 0 rather
 * than throwing.
 */
package com.alnora.vwords.utilities;

import android.util.Log;

import com.instacart.library.truetime.TrueTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    // current pst date and time
    public static String getCurrentPstDateTime() {
        // There is no try block here, so anything TrueTime.now() throws goes to the caller;
        // getCurrentPstDateTimeForGame, nextGameDateList and the day getters catch it instead.
        Date date = TrueTime.now();
        TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");

        //12hour format
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        sdf.setTimeZone(tz);
        return sdf.format(date);//current pst date and time
    }

    // current pst date and time
    public static String getCurrentPstDatePriorgames() {
        Date date = TrueTime.now();
        TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");

        //12hour format
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        sdf.setTimeZone(tz);
        return sdf.format(date);//current pst date and time
    }

    public static String currentPSTNextGame() {
        //current date with PST timezone
        Date date = TrueTime.now();
        TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
        // Only the Los Angeles calendar day is kept, which near midnight can differ from the day
        // on a device set to another zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }

    //    getcurrent pst date for game
    public static String getCurrentPstDateTimeForGame() {
        String dateTime = "";
        try {
            Date date = TrueTime.now();
            TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
            // HH is 24-hour and SSS is milliseconds; the quoted T and Z are literal letters, so
            // the digits are Los Angeles clock time and no zone is encoded. Any exception leaves
            // the empty string set above.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(tz);
            dateTime = sdf.format(date);//current pst date
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    //    put the next 15 dates in a list
    public static ArrayList<String> nextGameDateList() {
        ArrayList<String> datelist = new ArrayList<>();
        try {
            Date dates = TrueTime.now();
            TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            sdf.setTimeZone(tz);
            String date = sdf.format(dates);
            // Formatting and then parsing with the same Los Angeles formatter truncates now to
            // midnight of today's Los Angeles date, so each added day lands on a whole calendar
            // date.
            Date localtime = sdf.parse(date);
            // Using i + 1 skips today, so the list holds 15 entries from tomorrow to the 15th day
            // ahead; on a month's last day the first entry is the 1st of the next month. If an
            // exception is thrown, the list comes back with whatever was added, possibly empty.
            for (int i = 0; i < 15; i++) {
                Calendar c = Calendar.getInstance();
                c.setTime(localtime);
                c.add(Calendar.DATE, i + 1);
                datelist.add(sdf.format(c.getTimeInMillis()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return datelist;
    }

    //    log the given timestamp (epoch milliseconds) reformatted in pst
    public static void reformattedDatePST(String timestamp) {
        // Only ParseException is caught, so a timestamp that is not a base-10 long makes
        // Long.parseLong throw NumberFormatException to the caller.
        try {
            TrueTime.now();
            TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
            sdfDate.setTimeZone(tz);
            String originalDate = sdfDate.format(new Date(Long.parseLong(timestamp)));
            // Parsing the printed text back drops the milliseconds; the second log shows that Date
            // through Date.toString.
            Date date1 = sdfDate.parse(originalDate);
            Log.e("REoriginalDate", "===>" + originalDate);
            Log.e("RETimeDate", "===>" + date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // convert current date string to date
    public static Date stringDateToDate(String strDate) {
        Date dateToReturn = null;
        try {
            TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            sdf.setTimeZone(tz);
            // Yields midnight Los Angeles time of the given dd-MM-yyyy day, or null when the text
            // does not parse.
            dateToReturn = sdf.parse(strDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToReturn;
    }


    public static long stringDateToTimeStamp(String strDate) {
        long dateToReturn = 0;
        // No zone is set, so the text is read as device-local time; text that fails to parse gives
        // 0, the epoch, rather than an exception.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        try {
            Date date = sdf.parse(strDate);
            dateToReturn = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToReturn;
    }

    //    parse a date-time string
    public static Date strDateToDateFormat(String currentDate) {
        Date date = null;
        // Parsed in the device's default zone; null if the text is not in the day-first 12-hour
        // pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        try {
            date = dateFormat.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //    parse a date-time string
    public static Date strDateToDateFormatPriorGames(String currentDate) {
        Date date = null;
        // Same pattern, zone and null result as strDateToDateFormat.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        try {
            date = dateFormat.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //    parse a date-time string for well done
    public static Date strDateToDateFormatWellDOne(String currentDate) {
        Date date = null;
        // No locale is given, so the AM/PM text expected is that of the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        try {
            date = dateFormat.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDate(String strDate) {
        String strReturn = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            Date date = sdf.parse(strDate);
            // Both formatters use the device zone, so only the field order changes: day 05 of
            // month 11 comes out as 11/05 with the same year.
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            strReturn = sdf1.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strReturn;
    }

    public static String formatTime(String strTime) {
        String strReturn = "";
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.US);
        try {
            Date date = sdf.parse(strTime);
            // Drops the seconds: 07:45:30 PM becomes 07:45 PM.
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            strReturn = timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strReturn;
    }

    public static String getDayPST() {
        String dateTime = "";
        try {
            Date date = TrueTime.now();
            TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
            // Two-digit Los Angeles day of the month, such as 05.
            SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.US);
            sdf.setTimeZone(tz);
            dateTime = sdf.format(date);//current pst day
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    //current pst month and year with a leading dash
    public static String getDayBeforePST() {
        String dateTime = "";
        try {
            Date date = TrueTime.now();
            TimeZone tz = TimeZone.getTimeZone("America/Los_Angeles");
            // Putting a two-digit day such as the getDayPST result in front of this value gives a
            // dd-MM-yyyy string.
            SimpleDateFormat sdf = new SimpleDateFormat("-MM-yyyy", Locale.US);
            sdf.setTimeZone(tz);
            dateTime = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    //    Well DOne time format
    public static String getWellDoneTimeFormatDate(String givenDateString) {
        String strDate = "";
        try {
            // Reads the shape made by getCurrentPstDateTimeForGame. Both formatters use the device
            // zone, so only the clock notation changes: 19:05:30.250 becomes 07:05:30 PM, with the
            // milliseconds dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'");
            Date date = sdf.parse(givenDateString);
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            strDate = sdfDisplay.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return strDate;
    }

    //    winning history date
    public static String getWinningsHistoryDate(String givenDateString) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'");
            Date date = sdf.parse(givenDateString);
            // Keeps only the day-first date part of the same input.
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd-MM-yyyy");
            strDate = sdfDisplay.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return strDate;
    }

    //    winning history end time
    public static String getWinningsHistoryEndTime(String givenDateString) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'");
            Date date = sdf.parse(givenDateString);
            // Gives the same output as getWellDoneTimeFormatDate.
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            strDate = sdfDisplay.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return strDate;
    }

    //    winning history date format
    public static String getWinningsHistoryDateFormat(String givenDateString) {
        String strDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            Date date = sdf.parse(givenDateString);
            // Switches to month first and drops the seconds; aa prints the same AM/PM marker as a
            // single a.
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
            strDate = sdfDisplay.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return strDate;
    }

    //    get milliseconds as three digits
    public static String getMilliSeconds3Digit(String strDate) {
        String strReturn = "";
        // This input is year-first, unlike the day-first game strings. SSS prints the millisecond
        // field padded to three digits, so .045 gives "045".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            Date date = sdf.parse(strDate);
            SimpleDateFormat milliFormat = new SimpleDateFormat("SSS");
            strReturn = milliFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strReturn;
    }



    //    date from string for date picker
    public static Date getDateFromString(String strDate, String pickerFormat) {
        Date date = null;
        try {
            // The pattern comes from the caller; an invalid pattern makes the SimpleDateFormat
            // constructor throw IllegalArgumentException, which is not caught here.
            SimpleDateFormat sdf = new SimpleDateFormat(pickerFormat, Locale.US);
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //    convert date format to date
    public static Date strDateToDateFormatWinningsHistory(String currentDate) {
        Date date = null;
        // Parses the getCurrentPstDateTimeForGame shape in the device zone, keeping the
        // milliseconds; null if the text does not match.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'", Locale.US);
        try {
            date = dateFormat.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //    Tracking start date
    public static String getTrackingStartDateFormat(String givenDateString) {
        String strDate = "";
        try {
            // The start is recorded in UTC (Utility.getCurrentUTCTime); it is given back day-first,
            // 12-hour, in Los Angeles time like the game times it is compared with.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // Reading in UTC and printing in Los Angeles moves the clock back 7 or 8 hours with
            // daylight saving: 08:15 UTC prints as 01:15 AM in summer or 12:15 AM in winter, and
            // an early UTC time falls on the previous day.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(givenDateString);
            SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            sdfDisplay.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            strDate = sdfDisplay.format(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return strDate;
    }

}
