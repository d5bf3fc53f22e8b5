/*
 * Gives typed access to the views of the payment summary screen: a RelativeLayout root with a pay
 * button, a payment methods list, a summary items list, a loader overlay and a total label. Either
 * inflate overload creates the root and passes it to bind. bind resolves the five children by ID
 * in a fixed order and returns a binding only when all of them are present. The first missing
 * child stops the lookups and raises a NullPointerException that names its resource.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

public final class FragmentPaymentSummaryBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it with the narrowed RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonPay;

  @NonNull
  public final RecyclerView listPaymentMethods;

  @NonNull
  public final RecyclerView listPaymentSummaryItem;

  /**
   * Held as a RelativeLayout, so the view with this ID must be one; a different widget type there
   * fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final RelativeLayout loader;

  @NonNull
  public final TextView textTotal;

  private FragmentPaymentSummaryBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonPay, @NonNull RecyclerView listPaymentMethods,
      @NonNull RecyclerView listPaymentSummaryItem, @NonNull RelativeLayout loader,
      @NonNull TextView textTotal) {
    this.rootView = rootView;
    this.buttonPay = buttonPay;
    this.listPaymentMethods = listPaymentMethods;
    this.listPaymentSummaryItem = listPaymentSummaryItem;
    this.loader = loader;
    this.textTotal = textTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attachment happens below, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_payment_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentSummaryBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // button_pay is checked first, so a layout missing both button_pay and text_total reports
      // button_pay.
      id = com.d6.ridgewaymuslimschool.R.id.button_pay;
      Button buttonPay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPay == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.list_payment_methods;
      RecyclerView listPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (listPaymentMethods == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.list_payment_summary_item;
      RecyclerView listPaymentSummaryItem = ViewBindings.findChildViewById(rootView, id);
      if (listPaymentSummaryItem == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.loader;
      RelativeLayout loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_total;
      TextView textTotal = ViewBindings.findChildViewById(rootView, id);
      if (textTotal == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException.
      return new FragmentPaymentSummaryBinding((RelativeLayout) rootView, buttonPay,
          listPaymentMethods, listPaymentSummaryItem, loader, textTotal);
    }
    // Reached only by a break, so id is the ID whose lookup failed; its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
