package za.co.zenlarel.zenlarel.utils

import android.content.Context
import androidx.viewpager.widget.ViewPager

object CarouselViewPagerHelper {
    /**
     * Shows the neighbouring pages at the sides, pageMarginDp apart, and reports each page that
     * becomes the current one.
     */
    fun setUpCarouselViewPager(context: Context, viewPager: ViewPager, pageMarginDp: Int, onSelected: (Int) -> Unit) {
        val density = context.resources.displayMetrics.density
        val sidePadding = (48 * density).toInt()
        viewPager.clipToPadding = false
        viewPager.setPadding(sidePadding, 0, sidePadding, 0)
        viewPager.pageMargin = (pageMarginDp * density).toInt()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onSelected(position)
            }
        })
    }
}
