package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.zenlarel.zenlarel.R;

/**
 * The views of R.layout.zp_activity_search_trips that the code binds.
 */
public final class ZpActivitySearchTripsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner spinnerZipalongs;

  @NonNull
  public final Spinner spinnerDirection;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final ListView listTrips;

  private ZpActivitySearchTripsBinding(@NonNull LinearLayout rootView, @NonNull Spinner spinnerZipalongs, @NonNull Spinner spinnerDirection, @NonNull TextView textEmpty, @NonNull ListView listTrips) {
    this.rootView = rootView;
    this.spinnerZipalongs = spinnerZipalongs;
    this.spinnerDirection = spinnerDirection;
    this.textEmpty = textEmpty;
    this.listTrips = listTrips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZpActivitySearchTripsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpActivitySearchTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zp_activity_search_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpActivitySearchTripsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.spinner_zipalongs;
      Spinner spinnerZipalongs = ViewBindings.findChildViewById(rootView, id);
      if (spinnerZipalongs == null) {
        break missingId;
      }

      id = R.id.spinner_direction;
      Spinner spinnerDirection = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDirection == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.list_trips;
      ListView listTrips = ViewBindings.findChildViewById(rootView, id);
      if (listTrips == null) {
        break missingId;
      }

      return new ZpActivitySearchTripsBinding((LinearLayout) rootView, spinnerZipalongs, spinnerDirection, textEmpty, listTrips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
