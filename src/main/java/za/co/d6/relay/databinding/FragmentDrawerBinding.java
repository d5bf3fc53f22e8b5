/*
 * Wraps the views of the fragment_drawer layout so callers get typed references instead of
 * repeated id lookups. The inflate overloads build the view tree and hand its root to bind. bind
 * looks up each required child by id, stops at the first one that is absent and throws, and
 * otherwise passes them all to the private constructor. The root must be a DrawerLayout, and it is
 * kept both as the value of getRoot and as the drawerLayout field. Every reference is final, so a
 * binding reflects only the tree it was built from.
 */
package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import za.co.adyo.android.views.AdyoZoneView;
import za.co.d6.relay.R;
import za.co.d6.relay.presentation.views.CombinationAdView;

/**
 * Implements ViewBinding so code typed against that interface can reach the root through getRoot
 * without knowing this layout.
 */
public final class FragmentDrawerBinding implements ViewBinding {
  /**
   * Root of the inflated tree; it is private, so callers reach it only through getRoot.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AdyoZoneView adSponsorTop;

  @NonNull
  public final CombinationAdView adSponsorTopAll;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ExtendedFloatingActionButton buttonCompose;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ConstraintLayout containerCover;

  @NonNull
  public final LinearLayout containerSponsoredBy;

  @NonNull
  public final LinearLayout containerSponsoredByAll;

  /**
   * Same object as rootView: bind fills it by casting the root, not by searching the children.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CardView frameLayout;

  @NonNull
  public final ImageView imageCover;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final NavigationView navDrawer;

  @NonNull
  public final BottomNavigationView navMain;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textSponsorAll;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentDrawerBinding(@NonNull DrawerLayout rootView, @NonNull AdyoZoneView adSponsorTop,
      @NonNull CombinationAdView adSponsorTopAll, @NonNull AppBarLayout appBar,
      @NonNull ExtendedFloatingActionButton buttonCompose,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ConstraintLayout containerCover, @NonNull LinearLayout containerSponsoredBy,
      @NonNull LinearLayout containerSponsoredByAll, @NonNull DrawerLayout drawerLayout,
      @NonNull CardView frameLayout, @NonNull ImageView imageCover, @NonNull ImageView imageLogo,
      @NonNull NavigationView navDrawer, @NonNull BottomNavigationView navMain,
      @NonNull TextView textName, @NonNull TextView textSponsorAll, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.adSponsorTop = adSponsorTop;
    this.adSponsorTopAll = adSponsorTopAll;
    this.appBar = appBar;
    this.buttonCompose = buttonCompose;
    this.collapsingToolbar = collapsingToolbar;
    this.containerCover = containerCover;
    this.containerSponsoredBy = containerSponsoredBy;
    this.containerSponsoredByAll = containerSponsoredByAll;
    this.drawerLayout = drawerLayout;
    this.frameLayout = frameLayout;
    this.imageCover = imageCover;
    this.imageLogo = imageLogo;
    this.navDrawer = navDrawer;
    this.navMain = navMain;
    this.textName = textName;
    this.textSponsorAll = textSponsorAll;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and its layout_ attributes have no
   * parent to build layout params from; the caller adds getRoot to a hierarchy later.
   */
  @NonNull
  public static FragmentDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static FragmentDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand makes inflate return the layout's own root rather
    // than parent, which is the view bind needs; a non-null parent still supplies layout params
    // for the root.
    View root = inflater.inflate(R.layout.fragment_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first absent child. A root that is not a DrawerLayout
   * instead fails with ClassCastException at the cast that follows the first eight lookups.
   */
  @NonNull
  public static FragmentDrawerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // A break from this labeled block skips the return and falls through to the throw, with id
    // still holding the lookup that failed. Lookups run in the order written, so if both
    // image_cover and toolbar are absent, the message names image_cover.
    missingId: {
      id = com.d6.ridgewaymuslimschool.R.id.ad_sponsor_top;
      AdyoZoneView adSponsorTop = ViewBindings.findChildViewById(rootView, id);
      if (adSponsorTop == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.ad_sponsor_top_all;
      CombinationAdView adSponsorTopAll = ViewBindings.findChildViewById(rootView, id);
      if (adSponsorTopAll == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.button_compose;
      ExtendedFloatingActionButton buttonCompose = ViewBindings.findChildViewById(rootView, id);
      if (buttonCompose == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_cover;
      ConstraintLayout containerCover = ViewBindings.findChildViewById(rootView, id);
      if (containerCover == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_sponsored_by;
      LinearLayout containerSponsoredBy = ViewBindings.findChildViewById(rootView, id);
      if (containerSponsoredBy == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.container_sponsored_by_all;
      LinearLayout containerSponsoredByAll = ViewBindings.findChildViewById(rootView, id);
      if (containerSponsoredByAll == null) {
        break missingId;
      }

      // The drawer is not looked up: the root itself is used, so a root of another type throws
      // ClassCastException here rather than the missing-view exception.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // This id and the toolbar id below are read from different R classes than the other lookups;
      // the search itself works the same way.
      id = R.id.frameLayout;
      CardView frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.image_cover;
      ImageView imageCover = ViewBindings.findChildViewById(rootView, id);
      if (imageCover == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.nav_drawer;
      NavigationView navDrawer = ViewBindings.findChildViewById(rootView, id);
      if (navDrawer == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.nav_main;
      BottomNavigationView navMain = ViewBindings.findChildViewById(rootView, id);
      if (navMain == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = com.d6.ridgewaymuslimschool.R.id.text_sponsor_all;
      TextView textSponsorAll = ViewBindings.findChildViewById(rootView, id);
      if (textSponsorAll == null) {
        break missingId;
      }

      id = com.zentero.mobile.connect.R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast again for the root slot, so getRoot and drawerLayout return one object.
      return new FragmentDrawerBinding((DrawerLayout) rootView, adSponsorTop, adSponsorTopAll,
          appBar, buttonCompose, collapsingToolbar, containerCover, containerSponsoredBy,
          containerSponsoredByAll, drawerLayout, frameLayout, imageCover, imageLogo, navDrawer,
          navMain, textName, textSponsorAll, toolbar);
    }
    // getResourceName turns the numeric id of the failed lookup into its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
