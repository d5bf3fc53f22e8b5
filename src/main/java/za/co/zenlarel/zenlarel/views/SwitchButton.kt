package za.co.zenlarel.zenlarel.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton

/**
 * Swaps two views of one parent (the trip's origin and destination) on each click, then calls the
 * given listener.
 */
class SwitchButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    fun setUp(listener: View.OnClickListener, first: View, second: View) {
        setOnClickListener {
            val parent = first.parent as ViewGroup
            val firstIndex = parent.indexOfChild(first)
            val secondIndex = parent.indexOfChild(second)
            val (upper, lower) = if (firstIndex < secondIndex) first to second else second to first
            parent.removeView(lower)
            parent.removeView(upper)
            parent.addView(lower, minOf(firstIndex, secondIndex))
            parent.addView(upper, maxOf(firstIndex, secondIndex))
            listener.onClick(it)
        }
    }
}
