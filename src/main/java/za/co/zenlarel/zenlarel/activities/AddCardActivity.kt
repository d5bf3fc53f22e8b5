/*
 * Collects card details on a form, fetches a checkout id from the backend through
 * PaymentViewModel, checks the card and submits it as a payment transaction to OppPaymentProvider
 * in TEST or LIVE mode, chosen by a stored staging flag. The activity is its own
 * ITransactionListener. A synchronous transaction goes straight to requestPaymentStatus. An
 * asynchronous one opens its redirect URL outside the app, and the app comes back through
 * onNewIntent with its package name as the scheme. requestPaymentStatus sets RESULT_OK, asks the
 * backend for a token for the stored checkoutId and closes the activity whatever the reply, so
 * checkoutId must be set before either status path runs.
 */
package za.co.zenlarel.zenlarel.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.zentero.mobile.connect.exception.PaymentError
import com.zentero.mobile.connect.exception.PaymentException
import com.zentero.mobile.connect.payment.card.CardPaymentParams
import com.zentero.mobile.connect.provider.Connect
import com.zentero.mobile.connect.provider.ITransactionListener
import com.zentero.mobile.connect.provider.OppPaymentProvider
import com.zentero.mobile.connect.provider.ThreeDSWorkflowListener
import com.zentero.mobile.connect.provider.Transaction
import com.zentero.mobile.connect.provider.TransactionType
import com.zentero.mobile.connect.threeds.OppThreeDSConfig
import java.util.Calendar
import org.json.JSONObject
import za.co.zenlarel.zenlarel.R
import za.co.zenlarel.zenlarel.databinding.ZpActivityAddCardBinding
import za.co.zenlarel.zenlarel.services.NetworkResponseListener
import za.co.zenlarel.zenlarel.utils.SharedPreferencesManager
import za.co.zenlarel.zenlarel.viewmodels.PaymentViewModel

/**
 * Form screen that also receives the payment SDK's transactionCompleted and transactionFailed
 * callbacks for the transactions it submits.
 */
class AddCardActivity : BaseActivity(), ITransactionListener {

    lateinit var binding: ZpActivityAddCardBinding
    /**
     * Assigned only in the checkout-id success callback and read by requestPaymentStatus; reading
     * it before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var checkoutId: String
    /**
     * Expiry month and year hold the spinners' current text and are seeded with the first entry,
     * so a value exists even if the user never changes a spinner.
     */
    lateinit var expiryMonth: String
    lateinit var expiryYear: String
    lateinit var spm: SharedPreferencesManager
    private lateinit var months: Array<String>
    private lateinit var years: Array<String>
    private lateinit var model: PaymentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ZpActivityAddCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        spm = SharedPreferencesManager(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        model = ViewModelProvider(this).get(PaymentViewModel::class.java)

        months = resources.getStringArray(R.array.zp_months)
        expiryMonth = months[0]
        // Create an ArrayAdapter using the string array and a default spinner layout
        val monthAdapter = ArrayAdapter(this, R.layout.zp_simple_spinner_layout_dark, months)
        // Specify the layout to use when the list of choices appears
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Apply the adapter to the spinner
        binding.spinnerMonth.adapter = monthAdapter
        binding.spinnerMonth.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View,
                                        position: Int, id: Long) {
                // position indexes the same array handed to the adapter, so it stays within
                // months.
                expiryMonth = months[position]
            }
            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }

        // The current year and the ten following years
        years = Array(11) {
            // A fresh Calendar for each entry, with it running from 0 to 10, so entry 0 is the
            // current year and entry 10 is ten years later.
            val cal = Calendar.getInstance()
            cal.add(Calendar.YEAR, it)
            cal.get(Calendar.YEAR).toString()
        }
        expiryYear = years[0]
        // Create an ArrayAdapter using the string array and a default spinner layout
        val yearAdapter = ArrayAdapter(this, R.layout.zp_simple_spinner_layout_dark, years)
        // Specify the layout to use when the list of choices appears
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Apply the adapter to the spinner
        binding.spinnerYear.adapter = yearAdapter
        binding.spinnerYear.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View,
                                        position: Int, id: Long) {
                expiryYear = years[position]
            }
            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }

        // The button starts disabled, so the check below always takes the else branch and the
        // error text starts visible.
        binding.buttonSubmit.isEnabled = false
        if (binding.buttonSubmit.isEnabled) {
            binding.textError.visibility = View.GONE
        } else {
            binding.textError.visibility = View.VISIBLE
        }

        // Create a TextWatcher
        val watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only emptiness is checked here; format, expiry and CVV rules wait for isValid at
                // submit time. Expiry needs no check because the spinners always hold a value.
                binding.buttonSubmit.isEnabled = binding.editCardHolder.text.toString().isNotEmpty() &&
                        binding.editCardNumber.text.toString().isNotEmpty() &&
                        binding.editCvv.text.toString().isNotEmpty()
                if (binding.buttonSubmit.isEnabled) {
                    binding.textError.visibility = View.GONE
                } else {
                    binding.textError.visibility = View.VISIBLE
                }
            }
        }

        // Add TextWatcher to each EditText
        binding.editCardHolder.addTextChangedListener(watcher)
        binding.editCardNumber.addTextChangedListener(watcher)
        binding.editCvv.addTextChangedListener(watcher)

        binding.buttonSubmit.setOnClickListener {
            // Each click asks for a new checkout id, and the card is checked only after the id
            // arrives.
            model.getPeachCheckoutId(this, object : NetworkResponseListener<String> {
                override fun isLoading(isLoading: Boolean) {
                    onLoading(true)
                }

                override fun success(code: Int, data: String) {

                    // Get checkout ID from your backend.
                    this@AddCardActivity.checkoutId = data

                    val number = binding.editCardNumber.text.toString()
                    val holder = binding.editCardHolder.text.toString()
                    val expiryMonth = this@AddCardActivity.expiryMonth
                    val expiryYear = this@AddCardActivity.expiryYear
                    val cvv = binding.editCvv.text.toString()

                    // On failure isValid has already shown its own dialog, so this branch only
                    // stops the loading state.
                    val isValid = isValid(number, holder, expiryMonth, expiryYear, cvv)
                    if (isValid) {
                        // The checkout id returned by the backend is the first argument, tying
                        // this card to that checkout.
                        val params = CardPaymentParams(
                            data,
                            binding.editCardNumber.text.toString(),
                            binding.editCardHolder.text.toString(),
                            this@AddCardActivity.expiryMonth,
                            this@AddCardActivity.expiryYear,
                            binding.editCvv.text.toString()
                        )

                        params.setShopperResultUrl("${applicationContext.packageName}://callback")

                        try {
                            val provider: OppPaymentProvider
                            // With the default of false the provider runs in LIVE mode unless the
                            // staging flag was stored as true.
                            provider = if (spm.getValueBoolean(SharedPreferencesManager.IS_STAGING, false)) {
                                OppPaymentProvider(this@AddCardActivity, Connect.ProviderMode.TEST)
                            } else {
                                OppPaymentProvider(this@AddCardActivity, Connect.ProviderMode.LIVE)
                            }

                            val transaction = Transaction(params)

                            // The builder gets no settings; a config is built from it each time
                            // the SDK asks for one.
                            val builder = OppThreeDSConfig.Builder()
                            provider.setThreeDSWorkflowListener(object : ThreeDSWorkflowListener {

                                // This activity hosts any 3-D Secure challenge screen.
                                override fun onThreeDSChallengeRequired(): Activity {
                                    return this@AddCardActivity
                                }

                                override fun onThreeDSConfigRequired(): OppThreeDSConfig {
                                    return builder.build()
                                }
                            })
                            // The outcome arrives through transactionCompleted or
                            // transactionFailed on this activity, and the loading state stays on
                            // until then.
                            provider.submitTransaction(transaction, this@AddCardActivity)
                        } catch (e: PaymentException) {
                            Toast.makeText(this@AddCardActivity, e.message, Toast.LENGTH_LONG).show()
                            onLoadingStop()
                        }
                    } else {
                        onLoadingStop()
                    }
                }

                override fun failure(code: Int, errorMessage: String?) {
                    Toast.makeText(this@AddCardActivity, errorMessage, Toast.LENGTH_LONG).show()
                    onLoadingStop()
                }

                override fun notReached() {
                    Toast.makeText(this@AddCardActivity, getString(R.string.zp_server_error), Toast.LENGTH_LONG).show()
                    onLoadingStop()
                }
            })
        }
    }

    /**
     * Runs the checks in a fixed order (number, holder, expiry, CVV) and stops at the first
     * failure with a dialog, so the user sees one problem at a time; isCardExpired is true for a
     * bad card, so unlike the others it is not negated.
     */
    fun isValid(number: String, holder: String, expiryMonth: String, expiryYear: String, cvv: String) : Boolean {

        if (!CardPaymentParams.isNumberValid(number, false)) {
            AlertDialog.Builder(this, R.style.ZPAlertDialog)
                .setTitle(getString(R.string.zp_invalid_number_title))
                .setMessage(getString(R.string.zp_invalid_number_message))
                .setPositiveButton(getString(R.string.zp_ok), null)
                .show()
            return false
        }

        if (!CardPaymentParams.isHolderValid(holder)) {
            AlertDialog.Builder(this, R.style.ZPAlertDialog)
                .setTitle(getString(R.string.zp_invalid_holder_title))
                .setMessage(getString(R.string.zp_invalid_holder_message))
                .setPositiveButton(getString(R.string.zp_ok), null)
                .show()
            return false
        }

        if (CardPaymentParams.isCardExpired(expiryMonth, expiryYear)) {
            AlertDialog.Builder(this, R.style.ZPAlertDialog)
                .setTitle(getString(R.string.zp_invalid_expiry_title))
                .setMessage(getString(R.string.zp_invalid_expiry_message))
                .setPositiveButton(getString(R.string.zp_ok), null)
                .show()
            return false
        }

        if (!CardPaymentParams.isCvvValid(cvv)) {
            AlertDialog.Builder(this, R.style.ZPAlertDialog)
                .setTitle(getString(R.string.zp_invalid_cvv_title))
                .setMessage(getString(R.string.zp_invalid_cvv_message))
                .setPositiveButton(getString(R.string.zp_ok), null)
                .show()
            return false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation closes the screen; the result of super is still returned.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }


    private fun handleTransaction(transaction: Transaction) {
        // SYNC means the result is ready now. Otherwise redirectUrl is opened with ACTION_VIEW and
        // the payment goes on outside the app until the shopper result URL brings it back.
        if (transaction.transactionType == TransactionType.SYNC) {
            requestPaymentStatus()
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(transaction.redirectUrl)))
        }
    }

    private fun requestPaymentStatus() {
        // The result is set before the token request, so the caller gets RESULT_OK even if that
        // request fails, because every callback below finishes the activity.
        setResult(Activity.RESULT_OK)
        model.doGetTokenFromCheckout(this, checkoutId, object : NetworkResponseListener<JSONObject> {
            override fun isLoading(isLoading: Boolean) {
                onLoading(isLoading)
            }

            override fun success(code: Int, data: JSONObject) {
                // All three outcomes close the screen; the returned token data is not used here.
                finish()
            }

            override fun failure(code: Int, errorMessage: String?) {
                finish()
            }

            override fun notReached() {
                finish()
            }
        })

    }

    override fun transactionCompleted(transaction: Transaction) {
        // Only the loading change is posted to the UI thread; handleTransaction runs on whichever
        // thread delivered the callback.
        runOnUiThread {
            onLoading(false)
        }
        handleTransaction(transaction)
    }

    /**
     * A failed transaction shows the SDK's message and stops loading, leaving the form open for
     * another try.
     */
    override fun transactionFailed(transaction: Transaction, error: PaymentError) {
        runOnUiThread {
            Toast.makeText(this@AddCardActivity, error.errorMessage, Toast.LENGTH_LONG).show()
            onLoading(false)
        }
    }

    /**
     * Called with the app's own scheme once an asynchronous payment, completed
     * outside the app, redirects back to the shopper result URL.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this redirect rather than the
        // launch intent.
        setIntent(intent)
        // The !! throws if the intent is null.
        val scheme = intent!!.scheme
        // Only an intent whose scheme equals the package name, as built into the shopper result
        // URL, triggers the status request; other intents are ignored.
        if (applicationContext.packageName == scheme) {
            requestPaymentStatus()
        }
    }
}
