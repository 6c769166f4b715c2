/*
 * Formats date strings in fixed patterns: the current moment with milliseconds, or a day boundary
 * (today, tomorrow, 1970-01-01, 2100-01-01) whose time part is a literal 00:00:00.000.
 */
package util

import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TvTimeUtils {

    companion object {
        fun getNowString():String
        {
              // Digits in the pattern are literal, so only the date varies and the time part is
              // always 00:00:00.000.
              return  TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd 00:00:00.000"));
        }

        fun getNowStringhhmmss():String
        {
              // Uses the 24-hour clock with milliseconds, and getBaseMessage uses it as the
              // message timestamp.
              return TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
        }


        fun get1970():String
        {

            // This pattern has two spaces before the time part, unlike getNowString.
            val format = SimpleDateFormat("yyyy-MM-dd  00:00:00.000");
            //设置所需的为数据
            return format.format(Date(70, 0, 1));
        }

        fun get2100():String
        {

            val format = SimpleDateFormat("yyyy-MM-dd  00:00:00.000");
            //设置所需的为数据
            return format.format(Date(200, 0, 1));
        }


        fun getTomorrowString():String
        {
            val date = Date()
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Adding one day rolls over month and year ends, and the pattern then replaces the
            // clock time with a literal midnight.
            calendar.add(Calendar.DATE, 1)

            return SimpleDateFormat("yyyy-MM-dd  00:00:00.000").format(calendar.time);
        }

    }

}
