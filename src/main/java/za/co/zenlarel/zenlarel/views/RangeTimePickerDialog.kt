package za.co.zenlarel.zenlarel.views

import android.app.TimePickerDialog
import android.content.Context

/**
 * The trip's time of day.
 */
class RangeTimePickerDialog(
    context: Context,
    listener: OnTimeSetListener,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean
) : TimePickerDialog(context, listener, hourOfDay, minute, is24HourView)
