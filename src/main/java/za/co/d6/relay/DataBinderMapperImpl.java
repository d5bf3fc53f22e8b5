package za.co.d6.relay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.d6.relay.databinding.FragmentOTPBindingImpl;
import za.co.d6.relay.databinding.FragmentProfileBindingImpl;
import za.co.d6.relay.databinding.HeaderMainDrawerBindingImpl;
import za.co.d6.relay.databinding.WidgetPartMoreBindingImpl;
import za.co.d6.relay.databinding.WidgetResponseHalfCompletedBindingImpl;

/**
 * Maps the app's data-binding layouts to their binding classes (written per app by the
 * data-binding compiler).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        LAYOUT_IDS.put("layout/fragment_o_t_p_0", R.layout.fragment_o_t_p);
        LAYOUT_IDS.put("layout/fragment_profile_0", R.layout.fragment_profile);
        LAYOUT_IDS.put("layout/header_main_drawer_0", R.layout.header_main_drawer);
        LAYOUT_IDS.put("layout/widget_part_more_0", R.layout.widget_part_more);
        LAYOUT_IDS.put("layout/widget_response_half_completed_0", R.layout.widget_response_half_completed);
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.dirty, "dirty");
        BR_NAMES.put(BR.email, "email");
        BR_NAMES.put(BR.important, "important");
        BR_NAMES.put(BR.listener, "listener");
        BR_NAMES.put(BR.phone, "phone");
        BR_NAMES.put(BR.user, "user");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null || !Integer.valueOf(layoutId).equals(LAYOUT_IDS.get(tag))) {
            return null;
        }
        if (layoutId == R.layout.fragment_o_t_p) {
            return new FragmentOTPBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_profile) {
            return new FragmentProfileBindingImpl(component, view);
        } else if (layoutId == R.layout.header_main_drawer) {
            return new HeaderMainDrawerBindingImpl(component, view);
        } else if (layoutId == R.layout.widget_part_more) {
            return new WidgetPartMoreBindingImpl(component, view);
        }
        return new WidgetResponseHalfCompletedBindingImpl(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return BR_NAMES.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
