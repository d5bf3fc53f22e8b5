/*
 * Inflates or wraps the widget_part_single_file layout, a LinearLayout root containing an
 * AppCompatImageView exposed as imageFileType. Both inflate overloads pass the new root to bind,
 * which requires image_file_type under it and builds the binding only when it is present.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

public final class WidgetPartSingleFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imageFileType;

  private WidgetPartSingleFileBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imageFileType) {
    this.rootView = rootView;
    this.imageFileType = imageFileType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPartSingleFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies a null parent and false. No parent layout params are generated and the root is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPartSingleFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached regardless of the flag. A true attachToParent then adds it
    // with addView, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.widget_part_single_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPartSingleFileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = com.d6.ridgewaymuslimschool.R.id.image_file_type;
      // If image_file_type is absent, the break goes straight to the throw, and the root is never
      // cast.
      AppCompatImageView imageFileType = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.image_file_type);
      if (imageFileType == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after the lookup succeeds, so a root of another type
      // throws ClassCastException here.
      return new WidgetPartSingleFileBinding((LinearLayout) rootView, imageFileType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name found through the root's Resources. An
    // unresolvable id throws Resources.NotFoundException first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
