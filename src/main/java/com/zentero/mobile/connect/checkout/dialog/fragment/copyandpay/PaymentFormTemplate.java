/*
 * Fills a payment form markup template by swapping placeholder tokens for values from the checkout
 * settings, the brand validation data, string resources and the accent color. replacePlaceholders
 * builds a fresh map through getPlaceholders on every call. That map is filled with checkout
 * values first, then the color, then the labels, and each entry is applied as a literal text
 * replacement. All state is final and set in the constructor.
 */
package com.zentero.mobile.connect.checkout.dialog.fragment.copyandpay;

import android.content.Context;

import com.zentero.mobile.connect.R;
import com.zentero.mobile.connect.checkout.dialog.CheckoutHelper;
import com.zentero.mobile.connect.checkout.meta.CheckoutSettings;
import com.zentero.mobile.connect.checkout.meta.CheckoutSkipCVVMode;
import com.zentero.mobile.connect.payment.BrandsValidation;
import com.zentero.mobile.connect.provider.BaseUrlMapping;

import java.util.HashMap;
import java.util.Map;

class PaymentFormTemplate {

    /**
     * The context.
     */
    private final Context context;

    /**
     * Checkout settings.
     */
    private final CheckoutSettings checkoutSettings;

    /**
     * Brands validation mapping.
     */
    private final BrandsValidation brandsValidation;

    /**
     * Supported brands that will be used if no priorities are set.
     */
    private final String[] brands;

    /**
     * Whether the form is a token form.
     */
    private final boolean tokenForm;

    /**
     * Instantiates a new Payment form template.
     *
     * @param context           the context
     * @param checkoutSettings  the checkout settings
     * @param brandsValidation  the brands validation
     * @param brands            the supported brands
     * @param isTokenForm       whether the form is a token form
     */
    public PaymentFormTemplate(
            Context context,
            CheckoutSettings checkoutSettings,
            BrandsValidation brandsValidation,
            String[] brands,
            boolean isTokenForm) {
        this.context = context;
        this.checkoutSettings = checkoutSettings;
        this.brandsValidation = brandsValidation;
        this.brands = brands;
        this.tokenForm = isTokenForm;
    }

    /**
     * Get template with all placeholders replaced by relevant values.
     *
     * @param template the template markup
     * @return the markup
     */
    public String replacePlaceholders(String template) {
        // The map is rebuilt on every call, so settings and resources are read again each time.
        // HashMap iteration order is unspecified, so no value should itself contain another
        // placeholder key, or the result depends on that order.
        for (Map.Entry<String, String> placeholder : getPlaceholders().entrySet()) {
            String placeholderKey = placeholder.getKey();
            if (placeholderKey != null) {
                // A missing value, such as an unset shopper result URL, becomes an empty string.
                // This removes the token from the markup, and String.replace would throw a
                // NullPointerException on a null replacement.
                String placeholderValue = placeholder.getValue() != null ? placeholder.getValue() : "";
                // String.replace matches literally rather than as a regex, so the braces need no
                // escaping, and every occurrence of the key is replaced.
                template = template.replace(placeholderKey, placeholderValue);
            }
        }
        return template;
    }

    /**
     * Builds brands priority JSON string. If brand priority detection is not set explicitly then
     * all {@code brands}  will be used if applicable.
     *
     * @return JSON string representing the brand priority detection.
     */
    protected String getBrandPriorityJson() {
        // An explicit detection priority list takes precedence over the constructor brands. For
        // example, with no priority set and brands {"VISA","MASTER"}, the result is
        // ["VISA","MASTER"].
        String[] priority = brandsValidation.getBrandDetectionPriority() != null
                ? brandsValidation.getBrandDetectionPriority().toArray(new String[0])
                : brands;
        // Names are quoted and joined with "," without escaping. An empty array produces [""], a
        // list holding one empty string.
        return "[\"" + String.join("\",\"", priority) + "\"]";
    }

    /**
     * Resolves map of all placeholders mapped by their key.
     *
     * @return map of all available placeholders.
     */
    protected Map<String, String> getPlaceholders() {
        Map<String, String> placeholders = new HashMap<>();

        putCheckoutValues(placeholders);
        putColors(placeholders);
        putLabels(placeholders);

        return placeholders;
    }

    private void putLabels(Map<String, String> placeholders) {
        placeholders.put("{checkout_layout_hint_card_number}", context.getString(R.string.checkout_layout_hint_card_number));
        placeholders.put("{checkout_layout_hint_card_holder}", context.getString(R.string.checkout_layout_hint_card_holder));
        placeholders.put("{checkout_layout_hint_card_expiration_date}", context.getString(R.string.checkout_layout_hint_card_expiration_date));
        placeholders.put("{checkout_layout_hint_card_cvv}", context.getString(R.string.checkout_layout_hint_card_cvv));

        placeholders.put("{checkout_helper_card_number}", context.getString(R.string.checkout_helper_card_number));
        placeholders.put("{checkout_helper_card_holder}", context.getString(R.string.checkout_helper_card_holder));
        placeholders.put("{checkout_helper_expiry_date}", context.getString(R.string.checkout_helper_expiry_date));
        placeholders.put("{checkout_helper_cvv}", context.getString(R.string.checkout_helper_cvv));

        placeholders.put("{checkout_error_card_number_invalid}", context.getString(R.string.checkout_error_card_number_invalid));
        placeholders.put("{checkout_error_card_holder_invalid}", context.getString(R.string.checkout_error_card_holder_invalid));
        placeholders.put("{checkout_error_expiry_date_invalid}", context.getString(R.string.checkout_error_expiry_date_invalid));
        placeholders.put("{checkout_error_cvv_invalid}", context.getString(R.string.checkout_error_cvv_invalid));

        placeholders.put("{payNow}", context.getString(R.string.checkout_layout_text_pay));
    }

    private void putColors(Map<String, String> placeholders) {
        // getColor returns an ARGB int, and the mask drops the alpha byte. For example, 0xFF3F51B5
        // becomes 0x3F51B5.
        int color = context.getResources().getColor(R.color.checkout_color_accent) & 0x00ffffff;
        // %06x zero-pads to six lowercase hex digits, so 0x0000FF gives "#0000ff" rather than
        // "#ff".
        placeholders.put("{checkout_color_accent}", String.format("#%06x", color));
    }

    private void putCheckoutValues(Map<String, String> placeholders) {
        CheckoutSkipCVVMode skipCVVMode = checkoutSettings.getSkipCVVMode();

        // Under NEVER both flags are true. Under FOR_STORED_CARDS only requireCvv is true. Under
        // any other mode both are false.
        boolean requireCvv = skipCVVMode == CheckoutSkipCVVMode.NEVER || skipCVVMode == CheckoutSkipCVVMode.FOR_STORED_CARDS;
        boolean requireRegistrationCvv = skipCVVMode == CheckoutSkipCVVMode.NEVER;

        placeholders.put("{checkoutId}", checkoutSettings.getCheckoutId());
        placeholders.put("{baseUrl}", resolveBaseUrl());
        placeholders.put("{shopperResultUrl}", checkoutSettings.getShopperResultUrl());
        placeholders.put("{locale}", normalizeLocale(checkoutSettings.getLocale()));
        placeholders.put("{brandDetectionPriority}", getBrandPriorityJson());
        // Brands are space-separated here, unlike the JSON array used for detection priority.
        placeholders.put("{brands}", String.join(" ", brands));
        // Booleans are written as the literal text "true" or "false" for the template to read.
        placeholders.put("{isTokenForm}", String.valueOf(tokenForm));
        placeholders.put("{requireCvv}", String.valueOf(requireCvv));
        placeholders.put("{registrations.requireCvv}", String.valueOf(requireRegistrationCvv));
    }

    private String resolveBaseUrl() {
        return BaseUrlMapping.getBaseUrl(checkoutSettings.getProviderMode(), checkoutSettings.getProviderDomain());
    }

    protected String normalizeLocale(String locale) {
        // A null locale falls back to the device's system locale.
        locale = locale != null ? locale : CheckoutHelper.getSystemLocale(context);
        // Only the first two characters are kept, so "en_US" becomes "en" and "DE" becomes "de".
        // Strings of two characters or fewer, including an empty one, pass through unchanged apart
        // from lowercasing.
        locale = locale.length() > 2 ? locale.substring(0, 2) : locale;
        return locale.toLowerCase();
    }

}
