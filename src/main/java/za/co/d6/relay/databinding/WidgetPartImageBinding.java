/*
 * Inflates or wraps the widget_part_image layout, whose CoordinatorLayout root contains an
 * ImageView exposed as imageThumb. The root is both the private getRoot value and the public
 * container field. inflate always delegates to bind, which checks for image_thumb before
 * constructing the binding.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

public final class WidgetPartImageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the same object as rootView, since bind assigns it by casting the root.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final ImageView imageThumb;

  private WidgetPartImageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull ImageView imageThumb) {
    this.rootView = rootView;
    this.container = container;
    this.imageThumb = imageThumb;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPartImageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the view gets no parent layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPartImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only shapes layout params. Attaching happens through
    // addView, which throws NullPointerException when parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.widget_part_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPartImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast comes before any lookup. A non-CoordinatorLayout root throws ClassCastException
      // before image_thumb is searched for.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = com.d6.ridgewaymuslimschool.R.id.image_thumb;
      ImageView imageThumb = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.image_thumb);
      if (imageThumb == null) {
        break missingId;
      }

      return new WidgetPartImageBinding((CoordinatorLayout) rootView, container, imageThumb);
    }
    // Only image_thumb can reach this line. Its int id is resolved through the root's Resources
    // into a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
