package util

import java.text.SimpleDateFormat
import java.util.Date

object DateTimeUtil {

    /**
     * Local time of the given epoch milliseconds, e.g. "2024-05-01 08:30:00.123", the form the
     * other timestamps use.
     */
    @JvmStatic
    fun getTimeString(millis: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date(millis))
    }

}
