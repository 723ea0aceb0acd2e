/*
 * Static helpers for compact yyyyMMddHHmmss timestamps: one rewrites a value containing Z as
 * readable text, the other tests whether 24 hours have passed and records the check time in
 * currentTime.
 */
package app.db;

import app.config.ApiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public  static long currentTime;


    public static String formatTime(String date,String type){
        String pattern = null;
        if (ApiHelper.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        String validity = date;
        // Only text containing Z is converted: the part before the first Z is parsed, moved 8
        // hours on and formatted as yyyy-MM-dd HH:mm:ss, so hour 20 becomes 04 of the next day. On
        // a parse failure the Z-stripped text is returned.
        if(validity.contains("Z")) {
            validity = validity.substring(0, validity.indexOf("Z"));
            SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                Date validityDate = defaultFormat.parse(validity);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(validityDate.getTime());
                // UTC 转为东八区时间
                calendar.add(Calendar.HOUR, 8);
                SimpleDateFormat outFormat = new SimpleDateFormat(pattern);
                Date outDate = calendar.getTime();
                validity = outFormat.format(outDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return validity;
    }

    public static boolean isExpired(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d;
        // Stays 0 if parsing fails, which makes the gap the whole epoch time and the result true;
        // a future time gives a negative gap and false.
        long timedate = 0;
        try {

            d = format.parse(date);
            timedate = d.getTime();
            ApiHelper.logInfo("--时间转换->>","结果："+timedate);
        } catch (ParseException e) {
            ApiHelper.logInfo("--时间转换->>","失败");
            e.printStackTrace();

        }
        currentTime = System.currentTimeMillis();
        ApiHelper.logInfo("--当前时间->>","结果："+currentTime);
        // 距该时间已过去的毫秒数
        long timeLost = currentTime-timedate;
        return timeLost >= 86400000; // 24 * 60 * 60 * 1000
    }
}
