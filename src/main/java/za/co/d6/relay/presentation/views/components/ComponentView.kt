package za.co.d6.relay.presentation.views.components

import android.content.Context
import android.widget.LinearLayout
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.UUID
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The view of one component of a notice.
 */
abstract class ComponentView(context: Context) : LinearLayout(context), KoinComponent {

    val firebaseAnalytics: FirebaseAnalytics = get()

    init {
        orientation = VERTICAL
    }

    abstract fun setNotice(noticeId: UUID, componentId: UUID, component: Any)
}
