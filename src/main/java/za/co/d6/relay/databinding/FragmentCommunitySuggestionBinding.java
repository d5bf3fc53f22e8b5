/*
 * Binds the fragment_community_suggestion layout to typed view references. inflate builds the view
 * tree from the layout, bind finds ten required descendants by id, and the private constructor
 * stores them together with the NestedScrollView root. The only way to get an instance is through
 * bind, so each public field is assigned once and never changes afterwards. If the layout lacks
 * any of the ten ids, bind throws instead of returning a partly filled binding.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.d6.relay.R;

public final class FragmentCommunitySuggestionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView buttonAction;

  @NonNull
  public final TextView buttonLogout;

  @NonNull
  public final TextView buttonMoreCommunities;

  /**
   * buttonNext is the only field typed as Button. buttonAction, buttonLogout and
   * buttonMoreCommunities are plain TextViews, so code that uses them can rely only on the
   * TextView API.
   */
  @NonNull
  public final Button buttonNext;

  /**
   * containerEmpty is a TextView rather than a ViewGroup, so whatever it shows has to be its own
   * text, not child views.
   */
  @NonNull
  public final TextView containerEmpty;

  @NonNull
  public final LinearLayout containerList;

  @NonNull
  public final RecyclerView listCommunities;

  @NonNull
  public final ProgressBar loaderList;

  @NonNull
  public final LinearLayout sectionBottom;

  @NonNull
  public final TextView textSub;

  private FragmentCommunitySuggestionBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView buttonAction, @NonNull TextView buttonLogout,
      @NonNull TextView buttonMoreCommunities, @NonNull Button buttonNext,
      @NonNull TextView containerEmpty, @NonNull LinearLayout containerList,
      @NonNull RecyclerView listCommunities, @NonNull ProgressBar loaderList,
      @NonNull LinearLayout sectionBottom, @NonNull TextView textSub) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.buttonLogout = buttonLogout;
    this.buttonMoreCommunities = buttonMoreCommunities;
    this.buttonNext = buttonNext;
    this.containerEmpty = containerEmpty;
    this.containerList = containerList;
    this.listCommunities = listCommunities;
    this.loaderList = loaderList;
    this.sectionBottom = sectionBottom;
    this.textSub = textSub;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunitySuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunitySuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false so the call returns the layout's own root rather
    // than parent. Passing parent still lets the root's layout params be generated for that
    // parent.
    View root = inflater.inflate(R.layout.fragment_community_suggestion, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException. The no-argument inflate avoids this by passing null together with
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunitySuggestionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // The lookups run in field order, and id is updated before each search. When several views
      // are missing, only the first one in this order is reported.
      id = com.d6.ridgewaymuslimschool.R.id.button_action;
      TextView buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_logout;
      TextView buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_more_communities;
      TextView buttonMoreCommunities = ViewBindings.findChildViewById(rootView, id);
      if (buttonMoreCommunities == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_empty;
      TextView containerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (containerEmpty == null) {
        break missingId;
      }

      // container_list and section_bottom take their ids from the imported R class, while the rest
      // use a fully qualified one. Each int must equal the id set in the inflated layout, or the
      // search returns null and bind throws.
      id = R.id.container_list;
      LinearLayout containerList = ViewBindings.findChildViewById(rootView, id);
      if (containerList == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.list_communities;
      RecyclerView listCommunities = ViewBindings.findChildViewById(rootView, id);
      if (listCommunities == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.loader_list;
      ProgressBar loaderList = ViewBindings.findChildViewById(rootView, id);
      if (loaderList == null) {
        break missingId;
      }

      id = R.id.section_bottom;
      LinearLayout sectionBottom = ViewBindings.findChildViewById(rootView, id);
      if (sectionBottom == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_sub;
      TextView textSub = ViewBindings.findChildViewById(rootView, id);
      if (textSub == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a NestedScrollView,
      // for example the root of another layout.
      return new FragmentCommunitySuggestionBinding((NestedScrollView) rootView, buttonAction,
          buttonLogout, buttonMoreCommunities, buttonNext, containerEmpty, containerList,
          listCommunities, loaderList, sectionBottom, textSub);
    }
    // Example: if loader_list is absent, the seven views found before it are dropped and id still
    // holds the loader_list id. getResourceName turns that id into the "package:id/loader_list"
    // form used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
