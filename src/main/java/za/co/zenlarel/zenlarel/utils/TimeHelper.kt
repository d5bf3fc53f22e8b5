package za.co.zenlarel.zenlarel.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object TimeHelper {
    /**
     * Formats the moment in South African time (UTC+2), whatever the device's zone.
     */
    fun toUTC2String(millis: Long, format: SimpleDateFormat): String {
        format.timeZone = TimeZone.getTimeZone("GMT+2")
        return format.format(Date(millis))
    }
}
