/*
 * Inflates or wraps the view_empty_state hierarchy and exposes its animation, buttons, containers
 * and title and body text as final fields. Both inflate overloads end in bind, which finds each
 * child under the root and calls the private constructor only after all are present, so no field
 * is ever null on a built instance. The root must be a NestedScrollView. It is kept privately for
 * getRoot and is also handed out as containerEmpty.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import za.co.d6.relay.R;

public final class ViewEmptyStateBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final Button buttonAction;

  @NonNull
  public final RelativeLayout buttonVideo;

  /**
   * This is the same object as rootView, because bind casts the root itself rather than searching
   * for a child.
   */
  @NonNull
  public final NestedScrollView containerEmpty;

  @NonNull
  public final LinearLayout containerText;

  @NonNull
  public final TextView textBody;

  @NonNull
  public final TextView textTitle;

  private ViewEmptyStateBinding(@NonNull NestedScrollView rootView,
      @NonNull LottieAnimationView animationView, @NonNull Button buttonAction,
      @NonNull RelativeLayout buttonVideo, @NonNull NestedScrollView containerEmpty,
      @NonNull LinearLayout containerText, @NonNull TextView textBody,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.buttonAction = buttonAction;
    this.buttonVideo = buttonVideo;
    this.containerEmpty = containerEmpty;
    this.containerText = containerText;
    this.textBody = textBody;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means no parent layout params are generated and the view stays
    // detached until the caller adds getRoot somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params and the addView
    // below does any attaching. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyStateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block to the throw below. Lookups therefore stop at the
    // first missing view and only that id is reported, while full success leaves through the
    // return inside.
    missingId: {
      id = za.co.sticitt.pay.sdk.R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, za.co.sticitt.pay.sdk.R.id.animation_view);
      if (animationView == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_action;
      Button buttonAction = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.button_action);
      if (buttonAction == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_video;
      RelativeLayout buttonVideo = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.button_video);
      if (buttonVideo == null) {
        break missingId;
      }

      // This is a cast, not a lookup. A root of any other type throws ClassCastException here,
      // before the remaining lookups run.
      NestedScrollView containerEmpty = (NestedScrollView) rootView;

      id = R.id.container_text;
      LinearLayout containerText = ViewBindings.findChildViewById(rootView, R.id.container_text);
      if (containerText == null) {
        break missingId;
      }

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

      return new ViewEmptyStateBinding((NestedScrollView) rootView, animationView, buttonAction,
          buttonVideo, containerEmpty, containerText, textBody, textTitle);
    }
    // getResourceName turns the recorded int into a package:type/entry name through the root's
    // Resources. An id unknown to those resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
