/*
 * Inflates or wraps the view_splash hierarchy and exposes its ad image, logo, block-message
 * container, action button and title and body text as final fields. inflate always delegates to
 * bind, which resolves every child under the root before the private constructor runs, so an
 * instance either has all fields set or is never created. The root must be a ConstraintLayout,
 * kept privately for getRoot and also exposed as loaderLogo. Callers place getRoot in their
 * hierarchy and use the fields to fill and wire individual views.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

public final class ViewSplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adSplash;

  @NonNull
  public final Button buttonAction;

  @NonNull
  public final LinearLayout containerAdSplash;

  @NonNull
  public final LinearLayout containerBlockMessage;

  @NonNull
  public final ImageView imageLogo;

  /**
   * Refers to the root view itself rather than to a separate child, as bind assigns it by casting
   * rootView.
   */
  @NonNull
  public final ConstraintLayout loaderLogo;

  @NonNull
  public final TextView textBody;

  @NonNull
  public final TextView textTitle;

  private ViewSplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView adSplash,
      @NonNull Button buttonAction, @NonNull LinearLayout containerAdSplash,
      @NonNull LinearLayout containerBlockMessage, @NonNull ImageView imageLogo,
      @NonNull ConstraintLayout loaderLogo, @NonNull TextView textBody, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.adSplash = adSplash;
    this.buttonAction = buttonAction;
    this.containerAdSplash = containerAdSplash;
    this.containerBlockMessage = containerBlockMessage;
    this.imageLogo = imageLogo;
    this.loaderLogo = loaderLogo;
    this.textBody = textBody;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so XML layout params on the root are not
    // applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The hierarchy is inflated unattached even when attachToParent is true. The parent is used
    // only for layout params, and attaching happens through addView, which throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.view_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each null lookup jumps past the return to the throw after this block. For example, if both
    // container_ad_splash and image_logo are absent, only container_ad_splash is named, since it
    // is checked first.
    missingId: {
      id = com.d6.ridgewaymuslimschool.R.id.ad_splash;
      ImageView adSplash = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.ad_splash);
      if (adSplash == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_action;
      Button buttonAction = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.button_action);
      if (buttonAction == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_ad_splash;
      LinearLayout containerAdSplash = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.container_ad_splash);
      if (containerAdSplash == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_block_message;
      LinearLayout containerBlockMessage = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.container_block_message);
      if (containerBlockMessage == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.image_logo);
      if (imageLogo == null) {
        break missingId;
      }

      // The root is cast without a lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, after the first five lookups have already passed.
      ConstraintLayout loaderLogo = (ConstraintLayout) rootView;

      id = com.d6.ridgewaymuslimschool.R.id.text_body;
      TextView textBody = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.text_body);
      if (textBody == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.text_title);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast a second time for the private field. Both casts yield the same object
      // that loaderLogo holds.
      return new ViewSplashBinding((ConstraintLayout) rootView, adSplash, buttonAction,
          containerAdSplash, containerBlockMessage, imageLogo, loaderLogo, textBody, textTitle);
    }
    // The recorded id is resolved through the root's Resources into its full resource name for the
    // message. An id those resources cannot resolve throws Resources.NotFoundException rather than
    // the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
