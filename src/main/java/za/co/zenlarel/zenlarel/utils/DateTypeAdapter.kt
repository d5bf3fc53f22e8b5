package za.co.zenlarel.zenlarel.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The lift-club API's date format: ISO 8601 in UTC with milliseconds, e.g.
 * "2024-03-01T05:30:00.000Z".
 */
object DateTypeAdapter {
    private fun format(): SimpleDateFormat {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format
    }

    fun toString(date: Date): String = format().format(date)

    fun toDate(string: String): Date = format().parse(string)!!
}
