package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.zenlarel.zenlarel.R;

/**
 * The views of R.layout.zp_activity_settings that the code binds.
 */
public final class ZpActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonVehicles;

  @NonNull
  public final Button buttonZipalongs;

  @NonNull
  public final Button buttonAddCard;

  @NonNull
  public final Button buttonLogout;

  private ZpActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonVehicles, @NonNull Button buttonZipalongs, @NonNull Button buttonAddCard, @NonNull Button buttonLogout) {
    this.rootView = rootView;
    this.buttonVehicles = buttonVehicles;
    this.buttonZipalongs = buttonZipalongs;
    this.buttonAddCard = buttonAddCard;
    this.buttonLogout = buttonLogout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZpActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zp_activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_vehicles;
      Button buttonVehicles = ViewBindings.findChildViewById(rootView, id);
      if (buttonVehicles == null) {
        break missingId;
      }

      id = R.id.button_zipalongs;
      Button buttonZipalongs = ViewBindings.findChildViewById(rootView, id);
      if (buttonZipalongs == null) {
        break missingId;
      }

      id = R.id.button_add_card;
      Button buttonAddCard = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddCard == null) {
        break missingId;
      }

      id = R.id.button_logout;
      Button buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      return new ZpActivitySettingsBinding((LinearLayout) rootView, buttonVehicles, buttonZipalongs, buttonAddCard, buttonLogout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
