/*
 * Renders one album component of a notice: an album title shown only when present, and a two-row,
 * sideways-scrolling grid of the latest media with a count of further items. Tapping an item in
 * the grid or tapping the whole view both open the album screen for the component's id. Only the
 * whole-view tap also logs a select_content analytics event first. The init block only inflates
 * the layout, so nothing is filled in until setNotice is called with an AlbumComponent.
 */
package za.co.d6.relay.presentation.views.components

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.util.UUID
import za.co.d6.relay.R
import za.co.d6.relay.RelayApplication
import za.co.d6.relay.domain.models.components.AlbumComponent
import za.co.d6.relay.presentation.adapters.AlbumComponentAdapter
import za.co.d6.relay.presentation.fragments.ViewNoticeFragmentDirections

class AlbumComponentView(context: Context) : ComponentView(context) {
    var onRecordActionListener: OnClickListener? = null
    var onViewListener: OnClickListener? = null

    init {
        View.inflate(context, R.layout.component_album, this)
    }

    override fun setNotice(noticeId: UUID, componentId: UUID, component: Any) {
        // The cast throws ClassCastException if the caller passes any other component type.
        val component = component as AlbumComponent

        // The non-null branch sets VISIBLE explicitly, so a title hidden by an earlier call
        // appears again; a null name uses GONE, so the title takes no space.
        if (component.albumName != null) {
            findViewById<TextView>(R.id.text_album_name).text = component.albumName
            findViewById<TextView>(R.id.text_album_name).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.text_album_name).visibility = View.GONE
        }

        // With HORIZONTAL orientation the span count of 2 means two rows that scroll sideways, not
        // two columns.
        findViewById<RecyclerView>(R.id.grid_album).layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)

        findViewById<RecyclerView>(R.id.grid_album).adapter = AlbumComponentAdapter(
                context,
                component.latestMedias,
                component.moreCount,
                OnClickListener {
                    // This is the same navigation the whole-view click below performs, so a grid
                    // tap opens the album without logging the analytics event.
                    val action =
                            ViewNoticeFragmentDirections.actionViewNoticeFragmentViewAlbumFragment(
                                    componentId
                            )
                    // The cast fails if the view was built with a Context that is not an Activity;
                    // the nav host id comes from the com.d6.ridgewaymuslimschool R class.
                    Navigation.findNavController(
                                    context as Activity,
                                    com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment
                            )
                            .navigate(action, RelayApplication.navOptions)
                }
        )

        setOnClickListener {
            val bundle =
                    Bundle().apply {
                        putString("content_type", "album")
                        putString("item_id", componentId.toString())
                    }
            firebaseAnalytics.logEvent("select_content", bundle)

            val action =
                    ViewNoticeFragmentDirections.actionViewNoticeFragmentViewAlbumFragment(
                            componentId
                    )
            Navigation.findNavController(
                            context as Activity,
                            com.d6.ridgewaymuslimschool.R.id.nav_host_drawer_fragment
                    )
                    .navigate(action, RelayApplication.navOptions)
        }
    }
}
