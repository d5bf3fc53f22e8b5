package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.zenlarel.zenlarel.R;

/**
 * The views of R.layout.zp_activity_create_rider_request that the code binds.
 */
public final class ZpActivityCreateRiderRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editDescription;

  @NonNull
  public final TextView textError;

  @NonNull
  public final Button buttonCreate;

  private ZpActivityCreateRiderRequestBinding(@NonNull LinearLayout rootView, @NonNull EditText editDescription, @NonNull TextView textError, @NonNull Button buttonCreate) {
    this.rootView = rootView;
    this.editDescription = editDescription;
    this.textError = textError;
    this.buttonCreate = buttonCreate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZpActivityCreateRiderRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpActivityCreateRiderRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zp_activity_create_rider_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpActivityCreateRiderRequestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_description;
      EditText editDescription = ViewBindings.findChildViewById(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.button_create;
      Button buttonCreate = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreate == null) {
        break missingId;
      }

      return new ZpActivityCreateRiderRequestBinding((LinearLayout) rootView, editDescription, textError, buttonCreate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
