package za.co.zenlarel.zenlarel.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import org.json.JSONObject
import za.co.zenlarel.zenlarel.repositories.PaymentRepository
import za.co.zenlarel.zenlarel.services.NetworkResponseListener

class PaymentViewModel : ViewModel() {
    /**
     * Opens a card checkout on the API and hands on its id.
     */
    fun getPeachCheckoutId(context: Context, networkResponseListener: NetworkResponseListener<String>) {
        PaymentRepository(context).createCheckout(networkResponseListener)
    }

    /**
     * The checkout's payment status and, once paid, the card's token.
     */
    fun doGetTokenFromCheckout(context: Context, checkoutId: String, networkResponseListener: NetworkResponseListener<JSONObject>) {
        PaymentRepository(context).getCheckout(checkoutId, networkResponseListener)
    }
}
