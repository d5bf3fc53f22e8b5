package za.co.d6.relay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import za.co.d6.relay.R;

/**
 * Base for the drawer's header: listener receives the clicks of the five menu entries.
 */
public abstract class HeaderMainDrawerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout menuManageCommunities;

  @NonNull
  public final LinearLayout menuContactCommunity;

  @NonNull
  public final LinearLayout menuCustomiseChannels;

  @NonNull
  public final LinearLayout menuHelp;

  @NonNull
  public final View menuFeedback;

  @Bindable
  protected View.OnClickListener mListener;

  protected HeaderMainDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout menuManageCommunities, LinearLayout menuContactCommunity,
      LinearLayout menuCustomiseChannels, LinearLayout menuHelp, View menuFeedback) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuManageCommunities = menuManageCommunities;
    this.menuContactCommunity = menuContactCommunity;
    this.menuCustomiseChannels = menuCustomiseChannels;
    this.menuHelp = menuHelp;
    this.menuFeedback = menuFeedback;
  }

  public abstract void setListener(@Nullable View.OnClickListener Listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static HeaderMainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<HeaderMainDrawerBinding>inflateInternal(inflater, R.layout.header_main_drawer, null, false, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HeaderMainDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<HeaderMainDrawerBinding>inflateInternal(inflater, R.layout.header_main_drawer, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
