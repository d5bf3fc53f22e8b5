/*
 * Gives typed access to the views of the migration video screen: a ScrollView root holding a skip
 * button, a logo, a welcome text and a YouTube player view. Both inflate overloads end in bind,
 * which looks up each child by ID and builds the binding only when all four are found. Otherwise
 * it throws and names the first missing ID. The fields are final and assigned once, in the private
 * constructor that only bind calls.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import za.co.d6.relay.R;

public final class FragmentMigrationVideoBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, whose narrowed return type gives callers a
   * ScrollView without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout buttonSkip;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final TextView textWelcome;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  private FragmentMigrationVideoBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout buttonSkip, @NonNull ImageView imageLogo,
      @NonNull TextView textWelcome, @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.buttonSkip = buttonSkip;
    this.imageLogo = imageLogo;
    this.textWelcome = textWelcome;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMigrationVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMigrationVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params are generated for the root. Attaching is
    // left to addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_migration_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMigrationVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, so a layout lacking both image_logo and text_welcome reports
      // image_logo.
      id = com.d6.ridgewaymuslimschool.R.id.button_skip;
      LinearLayout buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_welcome;
      TextView textWelcome = ViewBindings.findChildViewById(rootView, id);
      if (textWelcome == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      // The root must be a ScrollView; another root type fails here with ClassCastException
      // instead of the missing-view message.
      return new FragmentMigrationVideoBinding((ScrollView) rootView, buttonSkip, imageLogo,
          textWelcome, youtubePlayerView);
    }
    // Reached only through a break, so id is the ID whose lookup returned null; getResourceName
    // turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
