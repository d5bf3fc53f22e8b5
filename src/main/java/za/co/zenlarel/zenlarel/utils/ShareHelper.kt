package za.co.zenlarel.zenlarel.utils

import android.content.Context
import android.content.Intent
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.models.DrivingTrip
import za.co.zenlarel.zenlarel.models.RiderRequest

/**
 * Shares links into the host app (DEEP_LINK_URL with the app's ?type= queries) through the
 * system's share sheet.
 */
object ShareHelper {
    fun shareDrivingTrip(context: Context, trip: DrivingTrip) {
        val link = link(context) + "?type=book_trip&trip_id=${trip.id}&org_id=${trip.organisationId}"
        share(context, context.getString(R.string.zp_share_trip_message, trip.description, link))
    }

    /**
     * One trip per date: the link opens the organisation's trips, and the message lists the dates.
     */
    fun shareDrivingTrip(context: Context, trip: DrivingTrip, organisationId: UUID, dates: List<String>) {
        val format = SimpleDateFormat("EEE dd MMM yyyy, kk:mm", Locale.ENGLISH)
        val days = dates.joinToString("\n") { TimeHelper.toUTC2String(DateTypeAdapter.toDate(it).time, format) }
        val link = link(context) + "?type=book_trip&org_id=$organisationId"
        share(context, context.getString(R.string.zp_share_trips_message, trip.description, days, link))
    }

    /**
     * The link drivers open to drive for the rider request.
     */
    fun shareRiderRequest(context: Context, riderRequest: RiderRequest) {
        val link = link(context) + "?type=trip_request&request_id=${riderRequest.id}"
        share(context, context.getString(R.string.zp_share_request_message, riderRequest.description, link))
    }

    private fun link(context: Context) =
        SharedPreferencesManager(context).getValueString(SharedPreferencesManager.DEEP_LINK_URL)

    private fun share(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.zp_share)))
    }
}
