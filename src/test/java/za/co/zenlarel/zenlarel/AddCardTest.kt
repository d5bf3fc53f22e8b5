package za.co.zenlarel.zenlarel

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.zentero.mobile.connect.payment.card.CardPaymentParams
import com.zentero.mobile.connect.provider.Transaction
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import za.co.zenlarel.zenlarel.activities.AddCardActivity

@RunWith(RobolectricTestRunner::class)
class AddCardTest : LiftClubTest() {
    @Test
    fun theCardGoesToThePaymentServiceWhichAnswersUnpaidUnlessATestCompletesIt() {
        logIn(server.addUser("Thandi", "Mokoena", null))
        val activity = Robolectric.buildActivity(AddCardActivity::class.java).setup().get()
        val submit = activity.findViewById<Button>(R.id.button_submit)
        assertFalse(submit.isEnabled)
        activity.findViewById<EditText>(R.id.edit_card_holder).setText("Thandi Mokoena")
        activity.findViewById<EditText>(R.id.edit_card_number).setText("4111111111111111")
        assertFalse(submit.isEnabled)
        activity.findViewById<EditText>(R.id.edit_cvv).setText("123")
        assertTrue(submit.isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.text_error).visibility)
        val nextYear = (Calendar.getInstance().get(Calendar.YEAR) + 1).toString()
        activity.findViewById<Spinner>(R.id.spinner_year).setSelection(1)
        await { activity.expiryYear == nextYear }

        submit.performClick()
        await { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The payment was not made"))
        val checkout = server.checkouts.single()
        assertEquals(checkout.id.toString(), activity.checkoutId)
        assertFalse(activity.isFinishing)

        server.payCheckout(checkout.id)
        activity.transactionCompleted(Transaction(CardPaymentParams(activity.checkoutId, "4111111111111111", "Thandi Mokoena", "01", nextYear, "123")))
        await { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun theCardChecksRefuseInOrderWithTheirOwnMessage() {
        val activity = Robolectric.buildActivity(AddCardActivity::class.java).setup().get()
        val nextYear = (Calendar.getInstance().get(Calendar.YEAR) + 1).toString()
        val refusals = listOf(
            listOf("4111111111111112", "Thandi Mokoena", "01", nextYear, "123") to "Invalid card number",
            listOf("4111111111111111", "", "01", nextYear, "12") to "Invalid card holder",
            listOf("4111111111111111", "Thandi Mokoena", "12", "2020", "12") to "Card expired",
            listOf("4111111111111111", "Thandi Mokoena", "01", nextYear, "12") to "Invalid CVV")
        for ((card, title) in refusals) {
            assertFalse(activity.isValid(card[0], card[1], card[2], card[3], card[4]))
            assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        }
        assertTrue(activity.isValid("4111 1111 1111 1111", "Thandi Mokoena", "01", nextYear, "1234"))
    }
}
