/*
 * Inflates or wraps the view_zenlarel_event layout, whose LinearLayout root holds trip and request
 * buttons, a settings button, a create-trip container and count and label text views. inflate
 * always passes the new root to bind, which looks up every child under it in a fixed order and
 * builds the binding only when all are found. A missing child ends bind with a
 * NullPointerException naming that child's resource. Callers then use getRoot to place the layout
 * and the public final fields to set text and click handlers.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

/**
 * Holds the eleven child views of R.layout.view_zenlarel_event plus the LinearLayout root. bind
 * throws rather than return a partly filled instance.
 */
public final class ViewZenlarelEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is assigned once by the private constructor, which only bind calls. A
   * reference therefore stays tied to the hierarchy it was bound from.
   */
  @NonNull
  public final Button buttonBookTrip;

  @NonNull
  public final Button buttonHelpOut;

  @NonNull
  public final Button buttonLearnMore;

  @NonNull
  public final LinearLayout buttonMyTrips;

  @NonNull
  public final Button buttonRequestTrip;

  @NonNull
  public final ImageButton buttonSettings;

  @NonNull
  public final LinearLayout containerCreateTrip;

  @NonNull
  public final TextView textNumRequests;

  @NonNull
  public final TextView textNumTrips;

  @NonNull
  public final TextView textRequests;

  @NonNull
  public final TextView textTrips;

  private ViewZenlarelEventBinding(@NonNull LinearLayout rootView, @NonNull Button buttonBookTrip,
      @NonNull Button buttonHelpOut, @NonNull Button buttonLearnMore,
      @NonNull LinearLayout buttonMyTrips, @NonNull Button buttonRequestTrip,
      @NonNull ImageButton buttonSettings, @NonNull LinearLayout containerCreateTrip,
      @NonNull TextView textNumRequests, @NonNull TextView textNumTrips,
      @NonNull TextView textRequests, @NonNull TextView textTrips) {
    this.rootView = rootView;
    this.buttonBookTrip = buttonBookTrip;
    this.buttonHelpOut = buttonHelpOut;
    this.buttonLearnMore = buttonLearnMore;
    this.buttonMyTrips = buttonMyTrips;
    this.buttonRequestTrip = buttonRequestTrip;
    this.buttonSettings = buttonSettings;
    this.containerCreateTrip = containerCreateTrip;
    this.textNumRequests = textNumRequests;
    this.textNumTrips = textNumTrips;
    this.textRequests = textRequests;
    this.textTrips = textTrips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewZenlarelEventBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload supplies a null parent and false. The root is inflated without parent-derived
    // layout params and is left unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewZenlarelEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. parent, when given, only shapes the root's layout
    // params, and addView attaches it only when attachToParent is true. A true flag with a null
    // parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_zenlarel_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does all child lookups, so inflating and binding an existing view share one validation
    // path.
    return bind(root);
  }

  @NonNull
  public static ViewZenlarelEventBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The block is left either by the return at its end or by a break on the first null lookup.
    // Any break lands on the throw, with id holding the last value assigned.
    missingId: {
      // The order of these eleven lookups decides what is reported. For example, if both
      // text_num_trips and text_trips are absent, the message names text_num_trips, because it is
      // checked first.
      id = com.d6.ridgewaymuslimschool.R.id.button_book_trip;
      Button buttonBookTrip = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.button_book_trip);
      if (buttonBookTrip == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_help_out;
      Button buttonHelpOut = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.button_help_out);
      if (buttonHelpOut == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_learn_more;
      Button buttonLearnMore = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.button_learn_more);
      if (buttonLearnMore == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_my_trips;
      LinearLayout buttonMyTrips = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.button_my_trips);
      if (buttonMyTrips == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_request_trip;
      Button buttonRequestTrip = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.button_request_trip);
      if (buttonRequestTrip == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_settings;
      ImageButton buttonSettings = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.button_settings);
      if (buttonSettings == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_create_trip;
      LinearLayout containerCreateTrip = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.container_create_trip);
      if (containerCreateTrip == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_num_requests;
      TextView textNumRequests = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.text_num_requests);
      if (textNumRequests == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_num_trips;
      TextView textNumTrips = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.text_num_trips);
      if (textNumTrips == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_requests;
      TextView textRequests = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.text_requests);
      if (textRequests == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_trips;
      TextView textTrips = ViewBindings.findChildViewById(rootView, com.d6.ridgewaymuslimschool.R.id.text_trips);
      if (textTrips == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eleven lookups succeed. A root of another
      // type therefore fails with ClassCastException only once every child has been found.
      return new ViewZenlarelEventBinding((LinearLayout) rootView, buttonBookTrip, buttonHelpOut,
          buttonLearnMore, buttonMyTrips, buttonRequestTrip, buttonSettings, containerCreateTrip,
          textNumRequests, textNumTrips, textRequests, textTrips);
    }
    // getResourceName converts the int id into a package:type/entry name through the root's
    // Resources. An id they do not hold throws Resources.NotFoundException before the message is
    // built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
