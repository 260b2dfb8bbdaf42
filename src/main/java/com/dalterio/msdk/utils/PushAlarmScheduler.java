/*
 * Schedules an alarm for the coming midnight, measured by the time read from the HTTP Date header
 * of public web servers. The alarm arrives as a FILTER_ACTION_PUSH broadcast to PushMsgReceiver
 * that carries the target time. startTimeSync runs startAlarm on a new thread because each time
 * lookup makes blocking network requests. startAlarm first calls initAlarm, which sets the
 * pendingIntent and alarmManager fields that startAlarm and cancelAlarm then use. When both
 * servers fail, the device clock is used as network time.
 */
package com.dalterio.msdk.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推送闹钟
 */

public class PushAlarmScheduler {

    /**
     * Repeat interval, used only by the setRepeating branch for API levels below 19.
     */
    private static final long oneDayMillis = 24*60*60*1000;
    private static final String timeUrl = "http://www.ntsc.ac.cn/";
    private static final String backupUrl = "https://www.baidu.com/";
    /**
     * Must equal the action string that PushMsgReceiver compares against, or the receiver ignores
     * the broadcast.
     */
    private static final String filterAction = "FILTER_ACTION_PUSH";

    private PendingIntent pendingIntent = null;
    private long pushTime;

    private static PushAlarmScheduler instance;
    /**
     * Set only by the first getInstance call; Activity arguments in later calls are ignored.
     */
    private static Activity activity;
    private AlarmManager alarmManager;

    private PushAlarmScheduler() {

    }

    /**
     * Double-checked locking: the class lock is taken only while no instance exists yet.
     */
    public static PushAlarmScheduler getInstance(Activity act) {
        if (instance == null) {
            synchronized (PushAlarmScheduler.class) {
                if (instance == null) {
                    activity = act;
                    instance = new PushAlarmScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Computes the next-midnight target and puts it in the broadcast intent as push_time. With
     * request code 0 and FLAG_UPDATE_CURRENT, a repeat call reuses the same PendingIntent and
     * replaces its push_time extra.
     */
    private void initAlarm() {
        pushTime = getPushTime();
        Intent intent = new Intent(activity, PushMsgReceiver.class);
        intent.putExtra("push_time", pushTime);
        intent.setAction(filterAction);
        try {
            pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            SjoysLogger.logWarn("sjoys_alarm", "failed to start PushMsgReceiver");
        }
        alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
    }

    public void startAlarm() {
        initAlarm();
        System.out.println("sjoys_alarm ----> alarm start...");
        // clockOffset is device time minus network time, so adding it moves the network-time
        // target onto the device clock that AlarmManager.RTC uses. Example: a device running 30000
        // ms fast gives an offset of 30000, so a midnight target fires at 00:00:30 device time,
        // which is midnight by network time.
        long clockOffset = System.currentTimeMillis() - getNetworkTimeMillis();
        SjoysLogger.logWarn("sjoys_alarm", "clockOffset:" + clockOffset);
        // Only the branch for API levels below 19 repeats; from API 19 on the alarm fires once, so
        // each further day needs another startAlarm call. From API 23, setExactAndAllowWhileIdle
        // also fires while the device idles; API 19 to 22 use a 100 ms window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, clockOffset + pushTime, pendingIntent);
            SjoysLogger.logWarn("sjoys_alarm", "SDK VERSION >=23");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SjoysLogger.logWarn("sjoys_alarm", "SDK VERSION >=19");
            alarmManager.setWindow(AlarmManager.RTC, clockOffset + pushTime, 100, pendingIntent);
        } else {
            SjoysLogger.logWarn("sjoys_alarm", "SDK VERSION <19");
            alarmManager.setRepeating(AlarmManager.RTC, clockOffset + pushTime, oneDayMillis, pendingIntent);
        }
    }

    /**
     * Does nothing until startAlarm, through initAlarm, has set both fields.
     */
    public void cancelAlarm() {
        SjoysLogger.logWarn("sjoys_alarm", "alarm cancel...");
        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Parses in the device's default time zone; a string it cannot parse yields 0 instead of an
     * exception.
     */
    private static long parseTime(String time) {
        long millisTime = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dateFormat.parse(time);
            millisTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millisTime;
    }


    public void startTimeSync() {
        new Thread(new AlarmStartTask(this)).start();
    }

    /**
     * 当前网络时间（ms）
     * @return
     */
    public static long getNetworkTimeMillis() {
        // Second precision only, because the time string carries no milliseconds.
        String realTime = getCurrentTime();
        SjoysLogger.logWarn("sjoys_alarm", "realtime:" + realTime);
        return parseTime(realTime);
    }

    /**
     * Reads the date fields at fixed offsets of the yyyy-MM-dd HH:mm:ss string and builds the next
     * day at 00:00:00; a day field of 09 becomes 10. SimpleDateFormat parses leniently by default,
     * so a day past the month's end, such as 32, rolls over into the next month.
     */
    public static long getPushTime() {
        String current = getCurrentTime();
        String year = current.substring(0, 4);
        String month = current.substring(5, 7);
        String day = current.substring(8, 10);
        day = String.valueOf(Integer.parseInt(day) + 1);
        String pushTime = year + "-" + month + "-" + day + " " + "00:00:00";
        SjoysLogger.logWarn("sjoys_alarm", "push time...:" + pushTime);
        return parseTime(pushTime);
    }

    /**
     * 取得网络时间
     *
     * @return
     */
    public static String fetchNetworkTime() {
        // Reads the Date header from timeUrl; a result of 0, meaning no header, triggers one more
        // request to the same address. An IOException switches to backupUrl. When that also fails,
        // or a URL is malformed, the device clock is formatted instead.
        long ld = 0;
        try {
            URL url=new URL(timeUrl);
            URLConnection uc=url.openConnection();
            uc.connect();
            ld = uc.getDate();
            if (ld == 0) {
                uc = new URL(timeUrl).openConnection();
                uc.connect();
                ld = uc.getDate();
            }
            Date date=new Date(ld);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            try {
                URL url=new URL(backupUrl);
                URLConnection uc=url.openConnection();
                uc.connect();
                ld = uc.getDate();
                Date date=new Date(ld);
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * The length check matches the 19 characters of yyyy-MM-dd HH:mm:ss, which the substring
     * offsets in getPushTime rely on.
     */
    public static String getCurrentTime() {
        String currentTime = fetchNetworkTime();
        if (currentTime == null || TextUtils.isEmpty(currentTime) || currentTime.length() != 19) {
            currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        }
        return currentTime;
    }

}
