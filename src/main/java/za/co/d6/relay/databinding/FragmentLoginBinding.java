/*
 * Binds the fragment_login layout: the buttons and text views around the phone entry, a
 * CountryCodePicker, an EditText, a ScrollView section, and four views that may be absent. Either
 * inflate method leads to bind, which looks up every view once and passes them to the private
 * constructor. Required views stop binding at the first one missing. Optional views simply become
 * null fields, so code that uses imageLogo, videoBg, viewFake or viewPlaceholder must check them
 * for null first.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hbb20.CountryCodePicker;

import za.co.d6.relay.R;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Unlike the other bindings, this field is typed as plain View and bind stores the root without
   * a cast. As a result, any root element type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView buttonAction;

  @NonNull
  public final TextView buttonEnv;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final TextView buttonSwitchMethod;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final EditText editPhoneNumber;

  /**
   * This field is null whenever the inflated layout has no image_logo view. bind does not treat
   * that as an error.
   */
  @Nullable
  public final ImageView imageLogo;

  @NonNull
  public final ScrollView sectionTop;

  @NonNull
  public final TextView textAndroid;

  @NonNull
  public final TextView textDebug;

  @NonNull
  public final TextView textModeEnv;

  @NonNull
  public final TextView textPrompt;

  @NonNull
  public final TextView textVersion;

  /**
   * This field is null when the layout has no video_bg view. Any caller that sets up a TextureView
   * surface must skip that step when the field is null.
   */
  @Nullable
  public final TextureView videoBg;

  @Nullable
  public final View viewFake;

  @Nullable
  public final View viewPlaceholder;

  /**
   * The constructor stores the references as given. It performs no checks, so the null and
   * non-null split depends entirely on bind.
   */
  private FragmentLoginBinding(@NonNull View rootView, @NonNull TextView buttonAction,
      @NonNull TextView buttonEnv, @NonNull Button buttonNext, @NonNull TextView buttonSwitchMethod,
      @NonNull CountryCodePicker countryCodePicker, @NonNull EditText editPhoneNumber,
      @Nullable ImageView imageLogo, @NonNull ScrollView sectionTop, @NonNull TextView textAndroid,
      @NonNull TextView textDebug, @NonNull TextView textModeEnv, @NonNull TextView textPrompt,
      @NonNull TextView textVersion, @Nullable TextureView videoBg, @Nullable View viewFake,
      @Nullable View viewPlaceholder) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.buttonEnv = buttonEnv;
    this.buttonNext = buttonNext;
    this.buttonSwitchMethod = buttonSwitchMethod;
    this.countryCodePicker = countryCodePicker;
    this.editPhoneNumber = editPhoneNumber;
    this.imageLogo = imageLogo;
    this.sectionTop = sectionTop;
    this.textAndroid = textAndroid;
    this.textDebug = textDebug;
    this.textModeEnv = textModeEnv;
    this.textPrompt = textPrompt;
    this.textVersion = textVersion;
    this.videoBg = videoBg;
    this.viewFake = viewFake;
    this.viewPlaceholder = viewPlaceholder;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout params are generated for the root and it is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used to build the root's layout params. When attachToParent is true,
    // parent.addView requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    // The logo, background video and placeholder views are optional.
    int id;
    // Required lookups set id before searching, so a break reports that ID. The optional lookups
    // below pass their IDs directly and never touch id, which keeps the error pointing at a
    // required view.
    missingId: {
      id = R.id.button_action;
      TextView buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.button_env;
      TextView buttonEnv = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnv == null) {
        break missingId;
      }

      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_switch_method;
      TextView buttonSwitchMethod = ViewBindings.findChildViewById(rootView, id);
      if (buttonSwitchMethod == null) {
        break missingId;
      }

      id = R.id.country_code_picker;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.edit_phone_number;
      EditText editPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (editPhoneNumber == null) {
        break missingId;
      }

      // A null result here does not break, and binding continues to section_top. For example, if
      // both image_logo and section_top are absent, the exception names section_top only.
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, R.id.image_logo);

      id = R.id.section_top;
      ScrollView sectionTop = ViewBindings.findChildViewById(rootView, id);
      if (sectionTop == null) {
        break missingId;
      }

      id = R.id.text_android;
      TextView textAndroid = ViewBindings.findChildViewById(rootView, id);
      if (textAndroid == null) {
        break missingId;
      }

      id = R.id.text_debug;
      TextView textDebug = ViewBindings.findChildViewById(rootView, id);
      if (textDebug == null) {
        break missingId;
      }

      id = R.id.text_mode_env;
      TextView textModeEnv = ViewBindings.findChildViewById(rootView, id);
      if (textModeEnv == null) {
        break missingId;
      }

      id = R.id.text_prompt;
      TextView textPrompt = ViewBindings.findChildViewById(rootView, id);
      if (textPrompt == null) {
        break missingId;
      }

      id = R.id.text_version;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      // These three lookups come after every required check has passed, so they only run when
      // binding is certain to succeed. Each may store null.
      TextureView videoBg = ViewBindings.findChildViewById(rootView, R.id.video_bg);

      View viewFake = ViewBindings.findChildViewById(rootView, R.id.view_fake);

      View viewPlaceholder = ViewBindings.findChildViewById(rootView, R.id.view_placeholder);

      // All fourteen required lookups returned views, and any of the three optional views may be
      // null. rootView is passed without a cast.
      return new FragmentLoginBinding(rootView, buttonAction, buttonEnv, buttonNext,
          buttonSwitchMethod, countryCodePicker, editPhoneNumber, imageLogo, sectionTop, textAndroid,
          textDebug, textModeEnv, textPrompt, textVersion, videoBg, viewFake, viewPlaceholder);
    }
    // This runs only after a break from the block above. At that point id holds a required view's
    // ID, which is turned into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
