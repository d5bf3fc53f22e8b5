/*
 * Declares the data-binding contract for the OTP entry layout: final references to eight views
 * plus two bindable strings, phone and email. The setters are abstract, so the subclass decides
 * how a new value is stored and pushed to the views. The getters here only read the protected
 * fields. Every inflate and bind overload funnels into the ViewDataBinding base with the
 * fragment_o_t_p layout, using either the default binding component or one supplied by the caller.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import za.co.d6.relay.R;

public abstract class FragmentOTPBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonResend;

  @NonNull
  public final LinearLayout containerResendOtp;

  @NonNull
  public final LinearLayout containerTimer;

  @NonNull
  public final EditText editOtp;

  @NonNull
  public final LinearLayout sectionBottom;

  @NonNull
  public final TextView textDebug;

  @NonNull
  public final TextView textTcs;

  @NonNull
  public final TextView textTime;

  /**
   * Protected so the subclass setter can assign it; getPhone returns it unchanged, so it stays
   * null until setPhone runs.
   */
  @Bindable
  protected String mPhone;

  @Bindable
  protected String mEmail;

  protected FragmentOTPBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView buttonResend, LinearLayout containerResendOtp, LinearLayout containerTimer,
      EditText editOtp, LinearLayout sectionBottom, TextView textDebug, TextView textTcs,
      TextView textTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonResend = buttonResend;
    this.containerResendOtp = containerResendOtp;
    this.containerTimer = containerTimer;
    this.editOtp = editOtp;
    this.sectionBottom = sectionBottom;
    this.textDebug = textDebug;
    this.textTcs = textTcs;
    this.textTime = textTime;
  }

  /**
   * In FragmentOTPBindingImpl this stores the value, marks the phone bit dirty and schedules a
   * rebind.
   */
  public abstract void setPhone(@Nullable String Phone);

  @Nullable
  public String getPhone() {
    return mPhone;
  }

  public abstract void setEmail(@Nullable String Email);

  @Nullable
  public String getEmail() {
    return mEmail;
  }

  @NonNull
  public static FragmentOTPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so that the four-argument overload does the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOTPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through the base class, which returns the binding object created for
    // fragment_o_t_p. Here the attachToRoot flag is passed straight through, not handled with a
    // separate addView.
    return ViewDataBinding.<FragmentOTPBinding>inflateInternal(inflater, R.layout.fragment_o_t_p, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOTPBinding inflate(@NonNull LayoutInflater inflater) {
    // Same route as above with no parent and no attachment, so the caller places the root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOTPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOTPBinding>inflateInternal(inflater, R.layout.fragment_o_t_p, null, false, component);
  }

  public static FragmentOTPBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOTPBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID is passed so the base can build the binding for fragment_o_t_p from an already
    // inflated view; the result is cast to this type.
    return (FragmentOTPBinding)bind(component, view, R.layout.fragment_o_t_p);
  }
}
