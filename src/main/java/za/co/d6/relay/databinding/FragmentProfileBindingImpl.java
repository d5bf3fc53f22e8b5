/*
 * Binds a profile form to two variables held in inherited fields: a Boolean dirty flag and a User.
 * Setting either one records its own dirty bit and requests a rebind. executeBindings then applies
 * only the parts whose input changed. The dirty flag drives the visibility of the submit
 * container, and the user fills the email, first name, last name and phone edit texts.
 * Construction maps eleven view slots, clears the tags of the bound views and calls invalidateAll,
 * so the first pass applies both parts.
 */
package za.co.d6.relay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import me.ibrahimsn.lib.R;
import za.co.d6.relay.BR;

public class FragmentProfileBindingImpl extends FragmentProfileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view IDs to array slots 6 to 10. Slots 0 to 5 are the root and the five tagged
        // views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(za.co.d6.relay.R.id.card, 7);
        sViewsWithIds.put(com.d6.ridgewaymuslimschool.R.id.button_logout, 8);
        sViewsWithIds.put(com.d6.ridgewaymuslimschool.R.id.button_discard, 9);
        sViewsWithIds.put(com.d6.ridgewaymuslimschool.R.id.button_submit, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array, slots 0 to 10, matching the highest index in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            );
        // Only the views that receive values in executeBindings, plus the root, carry tags to
        // clear.
        this.containerSubmit.setTag(null);
        this.editEmail.setTag(null);
        this.editFirstName.setTag(null);
        this.editLastName.setTag(null);
        this.editPhone.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets every dirty bit, so both the visibility and the edit texts are applied on the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit. It falls inside both the 0x5 and 0x6 masks, so
                // both parts of executeBindings run.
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
        // Returns false for any other ID. A value of the wrong type fails the cast with
        // ClassCastException.
        if (BR.dirty == variableId) {
            setDirty((java.lang.Boolean) variable);
        }
        else if (BR.user == variableId) {
            setUser((za.co.d6.relay.domain.models.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDirty(@Nullable java.lang.Boolean Dirty) {
        this.mDirty = Dirty;
        synchronized(this) {
            // Bit 0x1 is dirty; it is tested only through the 0x5 mask, so changing it never
            // rewrites the edit texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dirty);
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable za.co.d6.relay.domain.models.User User) {
        this.mUser = User;
        synchronized(this) {
            // Bit 0x2 is user; it is tested only through the 0x6 mask, so a new user refreshes the
            // four texts but not the submit container.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-reset under the lock lets a setter that runs during the pass leave fresh
            // bits for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean dirty = mDirty;
        za.co.d6.relay.domain.models.User user = mUser;
        int dirtyViewVISIBLEViewGONE = 0;
        java.lang.String userGetPhoneNumber = null;
        java.lang.String userGetFirstName = null;
        java.lang.String userGetLastName = null;
        java.lang.String userGetEmail = null;

        // Example: setDirty(true) leaves 0x1, which passes the 0x5 mask but not 0x6. Only the
        // visibility changes, and text typed into the edit texts is not overwritten.
        if ((dirtyFlags & 0x5L) != 0) {

                // A null Boolean unboxes to false, so a null dirty flag hides the submit
                // container.
                boolean dirtyUnboxed = ViewDataBinding.safeUnbox(dirty);
                if (dirtyUnboxed) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }

                // the submit bar shows only while there are unsaved changes
                dirtyViewVISIBLEViewGONE = dirtyUnboxed ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // A null user gives null for all four values, so the edit texts are cleared
                // instead of keeping their old content.
                userGetEmail = ((user) == (null)) ? null : user.getEmail();
                userGetPhoneNumber = ((user) == (null)) ? null : user.getPhoneNumber();
                userGetFirstName = ((user) == (null)) ? null : user.getFirstName();
                userGetLastName = ((user) == (null)) ? null : user.getLastName();
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // VISIBLE when dirty is true, otherwise GONE, so the container takes no layout space.
            this.containerSubmit.setVisibility(dirtyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Runs only for a user change or invalidate-all, so these calls replace whatever the
            // edit texts currently hold with the user's values.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editEmail, userGetEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editFirstName, userGetFirstName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editLastName, userGetLastName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editPhone, userGetPhoneNumber);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
