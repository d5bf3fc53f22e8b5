package za.co.zenlarel.zenlarel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.zenlarel.zenlarel.R;

/**
 * The views of R.layout.zp_activity_book_trip that the code binds.
 */
public final class ZpActivityBookTripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textTrip;

  @NonNull
  public final Spinner spinnerNumSeats;

  @NonNull
  public final TextView textCost;

  @NonNull
  public final Button buttonBook;

  private ZpActivityBookTripBinding(@NonNull LinearLayout rootView, @NonNull TextView textTrip, @NonNull Spinner spinnerNumSeats, @NonNull TextView textCost, @NonNull Button buttonBook) {
    this.rootView = rootView;
    this.textTrip = textTrip;
    this.spinnerNumSeats = spinnerNumSeats;
    this.textCost = textCost;
    this.buttonBook = buttonBook;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZpActivityBookTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZpActivityBookTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zp_activity_book_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZpActivityBookTripBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_trip;
      TextView textTrip = ViewBindings.findChildViewById(rootView, id);
      if (textTrip == null) {
        break missingId;
      }

      id = R.id.spinner_num_seats;
      Spinner spinnerNumSeats = ViewBindings.findChildViewById(rootView, id);
      if (spinnerNumSeats == null) {
        break missingId;
      }

      id = R.id.text_cost;
      TextView textCost = ViewBindings.findChildViewById(rootView, id);
      if (textCost == null) {
        break missingId;
      }

      id = R.id.button_book;
      Button buttonBook = ViewBindings.findChildViewById(rootView, id);
      if (buttonBook == null) {
        break missingId;
      }

      return new ZpActivityBookTripBinding((LinearLayout) rootView, textTrip, spinnerNumSeats, textCost, buttonBook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
