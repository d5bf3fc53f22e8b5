package za.co.zenlarel.zenlarel.adapters.pagerAdapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.models.Vehicle

/**
 * The driver's vehicles as pages of the create-trip carousel; currentPosition is the chosen one.
 */
class CreateTripVehicleAdapter(private val activity: FragmentActivity, private val vehicles: List<Vehicle>) : PagerAdapter() {
    var currentPosition: Int = 0

    override fun getCount(): Int = vehicles.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val vehicle = vehicles[position]
        val view = activity.layoutInflater.inflate(R.layout.zp_item_vehicle, container, false)
        view.findViewById<TextView>(R.id.text_vehicle).text = activity.getString(
            R.string.zp_vehicle, vehicle.make, vehicle.model, vehicle.registration, vehicle.numPassengerSeats)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
