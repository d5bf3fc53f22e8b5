package za.co.zenlarel.zenlarel.utils

object Globals {
    // A trip's direction: driving to the event, or home from it
    const val TO = "to"
    const val FROM = "from"

    // The result a screen gives when the screen that started it should reload
    const val RESULT_REFRESH = 2
}
