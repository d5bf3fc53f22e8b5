/*
 * Implements the OTP binding. It maps the inflated layout's views into an array, passes eight of
 * them to the parent and keeps the root and a prompt TextView for itself. The phone and email
 * setters each record a dirty bit and request a rebind. executeBindings later consumes the bits
 * and rewrites the prompt from the current values. The constructor ends with invalidateAll, so the
 * first binding pass fills the prompt even if no setter has run.
 */
package za.co.d6.relay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import za.co.d6.relay.BR;
import za.co.d6.relay.R;

public class FragmentOTPBindingImpl extends FragmentOTPBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view IDs to slots in the array built by mapBindings. Slots 0 and 1 are not listed
        // here; they are the root and the prompt TextView, whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.section_bottom, 2);
        sViewsWithIds.put(com.d6.ridgewaymuslimschool.R.id.text_debug, 3);
        sViewsWithIds.put(com.d6.ridgewaymuslimschool.R.id.edit_otp, 4);
        sViewsWithIds.put(com.d6.ridgewaymuslimschool.R.id.container_timer, 5);
        sViewsWithIds.put(com.d6.ridgewaymuslimschool.R.id.text_time, 6);
        sViewsWithIds.put(com.d6.ridgewaymuslimschool.R.id.container_resend_otp, 7);
        sViewsWithIds.put(com.d6.ridgewaymuslimschool.R.id.button_resend, 8);
        sViewsWithIds.put(R.id.text_tcs, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public FragmentOTPBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array, slots 0 to 9, which matches the highest index in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentOTPBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. The casts take array slots by the indices
        // in sViewsWithIds, so slot 8 becomes button_resend and slot 9 text_tcs.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets every dirty bit, so the prompt is computed on the first pass even if neither
        // variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit. It lies inside the 0x7 mask used in
                // executeBindings, so it forces the prompt to be recomputed just like a phone
                // (0x1) or email (0x2) change.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable ID returns false, telling the caller that this layout has no such
        // variable. A value of the wrong type fails the cast with ClassCastException.
        if (BR.phone == variableId) {
            setPhone((String) variable);
        }
        else if (BR.email == variableId) {
            setEmail((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPhone(@Nullable String Phone) {
        // The field is written before the bit is set, so the pass that consumes the bit reads the
        // new value; executeBindings reads the field after clearing the flags.
        this.mPhone = Phone;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.phone);
        super.requestRebind();
    }
    @Override
    public void setEmail(@Nullable String Email) {
        this.mEmail = Email;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.email);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (count 0 in the constructor), so there is no field
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and reset under the lock, so a setter that runs during this pass
            // sets fresh bits for a later rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String phone = mPhone;
        java.lang.String email = mEmail;
        boolean emailJavaLangObjectNull = false;
        java.lang.String promptEnterOtp = null;

        // 0x7 covers phone, email and invalidate-all. The prompt depends on both strings, so a
        // change to either one recomputes it.
        if ((dirtyFlags & 0x7L) != 0) {

                emailJavaLangObjectNull = (email) == (null);
                if (emailJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // the prompt names the e-mail address, or the phone number when there is none
                promptEnterOtp = mboundView1.getResources().getString(R.string.prompt_enter_otp, emailJavaLangObjectNull ? phone : email);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // For example, after setEmail(null) and setPhone(p), bits 0x3 pass the mask,
            // emailJavaLangObjectNull is true, and the view shows prompt_enter_otp filled with p.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, promptEnterOtp);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
