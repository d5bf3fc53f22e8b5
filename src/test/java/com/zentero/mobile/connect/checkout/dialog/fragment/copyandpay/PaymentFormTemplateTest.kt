package com.zentero.mobile.connect.checkout.dialog.fragment.copyandpay

import com.zentero.mobile.connect.checkout.meta.CheckoutSettings
import com.zentero.mobile.connect.checkout.meta.CheckoutSkipCVVMode
import com.zentero.mobile.connect.payment.BrandsValidation
import com.zentero.mobile.connect.provider.Connect
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PaymentFormTemplateTest {
    @Test
    fun fillsTheFormsPlaceholders() {
        val settings = CheckoutSettings("checkout-1", Connect.ProviderMode.TEST, "pay.example", CheckoutSkipCVVMode.FOR_STORED_CARDS, null, "en_ZA")
        val brands = arrayOf("VISA", "MASTER")
        val template = "{checkoutId}|{baseUrl}|{shopperResultUrl}|{locale}|{brandDetectionPriority}|{brands}|{isTokenForm}|" +
            "{requireCvv}|{registrations.requireCvv}|{checkout_color_accent}|{payNow}"

        val form = PaymentFormTemplate(RuntimeEnvironment.getApplication(), settings, BrandsValidation(null), brands, true)

        assertEquals("checkout-1|https://test.pay.example||en|[\"VISA\",\"MASTER\"]|VISA MASTER|true|true|false|#2196f3|Pay now",
            form.replacePlaceholders(template))
        assertEquals("[\"MASTER\"]", PaymentFormTemplate(RuntimeEnvironment.getApplication(), settings, BrandsValidation(listOf("MASTER")), brands, false).brandPriorityJson)
    }
}
