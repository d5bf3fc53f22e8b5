package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.zenlarel.zenlarel.R;

/**
 * The views of R.layout.zp_activity_create_trip that the code binds.
 */
public final class ZpActivityCreateTripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView headingLine1;

  @NonNull
  public final TextView headingLine2;

  @NonNull
  public final FrameLayout containerFragment;

  private ZpActivityCreateTripBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView headingLine1, @NonNull TextView headingLine2, @NonNull FrameLayout containerFragment) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.headingLine1 = headingLine1;
    this.headingLine2 = headingLine2;
    this.containerFragment = containerFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZpActivityCreateTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpActivityCreateTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zp_activity_create_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpActivityCreateTripBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.heading_line_1;
      TextView headingLine1 = ViewBindings.findChildViewById(rootView, id);
      if (headingLine1 == null) {
        break missingId;
      }

      id = R.id.heading_line_2;
      TextView headingLine2 = ViewBindings.findChildViewById(rootView, id);
      if (headingLine2 == null) {
        break missingId;
      }

      id = R.id.container_fragment;
      FrameLayout containerFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerFragment == null) {
        break missingId;
      }

      return new ZpActivityCreateTripBinding((LinearLayout) rootView, toolbar, headingLine1, headingLine2, containerFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
