/*
 * Binds the fragment_contact_community layout to four typed references: a ViewPager2, a TabLayout,
 * a bottom section and a spinner under a ConstraintLayout root. inflate creates the tree and bind
 * looks up all four views by id, then builds the binding only once every lookup has succeeded. A
 * missing id produces a NullPointerException that names it, and no instance is created.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import za.co.d6.relay.R;

public final class FragmentContactCommunityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * containerFragments is a ViewPager2 and containerTabs a TabLayout. This class does not link the
   * two, so any connection between tabs and pages is made by the caller.
   */
  @NonNull
  public final ViewPager2 containerFragments;

  @NonNull
  public final TabLayout containerTabs;

  @NonNull
  public final LinearLayout sectionBottom;

  @NonNull
  public final AppCompatSpinner spinnerCommunities;

  private FragmentContactCommunityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 containerFragments, @NonNull TabLayout containerTabs,
      @NonNull LinearLayout sectionBottom, @NonNull AppCompatSpinner spinnerCommunities) {
    this.rootView = rootView;
    this.containerFragments = containerFragments;
    this.containerTabs = containerTabs;
    this.sectionBottom = sectionBottom;
    this.spinnerCommunities = spinnerCommunities;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root. parent only shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.fragment_contact_community, parent, false);
    // attachToParent set to true requires a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactCommunityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // The four lookups run in field order. id is assigned before each search so that a break
      // leaves it naming the view that was not found.
      id = com.d6.ridgewaymuslimschool.R.id.container_fragments;
      ViewPager2 containerFragments = ViewBindings.findChildViewById(rootView, id);
      if (containerFragments == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_tabs;
      TabLayout containerTabs = ViewBindings.findChildViewById(rootView, id);
      if (containerTabs == null) {
        break missingId;
      }

      // section_bottom is resolved through the imported R class, and the other three ids through
      // the fully qualified one. The int must match the id in the inflated layout, or the lookup
      // returns null.
      id = R.id.section_bottom;
      LinearLayout sectionBottom = ViewBindings.findChildViewById(rootView, id);
      if (sectionBottom == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.spinner_communities;
      AppCompatSpinner spinnerCommunities = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCommunities == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new FragmentContactCommunityBinding((ConstraintLayout) rootView, containerFragments,
          containerTabs, sectionBottom, spinnerCommunities);
    }
    // Example: if container_tabs is absent, the ViewPager2 found first is dropped. id still holds
    // container_tabs, which getResourceName renders as "package:id/container_tabs".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
