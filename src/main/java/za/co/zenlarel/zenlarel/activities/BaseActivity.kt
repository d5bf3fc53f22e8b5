package za.co.zenlarel.zenlarel.activities

import android.app.Dialog
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity

/**
 * The module's screens: a blocking progress dialog while a call is out.
 */
open class BaseActivity : AppCompatActivity() {
    private var loading: Dialog? = null

    fun onLoading(isLoading: Boolean) {
        if (!isLoading) {
            onLoadingStop()
            return
        }
        if (loading == null) {
            loading = Dialog(this)
            loading!!.setContentView(ProgressBar(this))
            loading!!.setCancelable(false)
        }
        if (!isFinishing) {
            loading!!.show()
        }
    }

    fun onLoadingStop() {
        loading?.dismiss()
    }
}
