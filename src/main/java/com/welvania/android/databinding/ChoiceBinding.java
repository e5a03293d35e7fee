/*
 * Binds the choice layout, a row whose text view shows vm's choiceLabel. Setting vm or calling
 * invalidateAll sets a bit in mDirtyFlags and schedules a rebind; executeBindings takes and clears
 * the bits, reads the label once and writes it to the text view. The label is not observed, so a
 * label that changes inside the same vm appears only after setVm or invalidateAll is called again.
 */
package com.welvania.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvania.android.R;

public class ChoiceBinding extends ViewDataBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no includes and no id-only views, mapBindings finds both views by their binding
        // tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    // variables
    @Nullable
    private com.welvania.android.questionnaire.viewmodel.ChoiceViewModel mVm;

    public ChoiceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the row and slot 1 the text showing the choice label.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags stops the compiler's marker tags from staying on the views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for "rebind everything", so the label is written on the first
                // pass even before any vm is set.
                mDirtyFlags = 0x2L;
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
        // Id 1 is vm; any other id is refused and returns false.
        if (1 == variableId) {
            setVm((com.welvania.android.questionnaire.viewmodel.ChoiceViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable com.welvania.android.questionnaire.viewmodel.ChoiceViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // The bit is OR-ed in, so a pending invalidateAll bit is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // It schedules the rebind rather than running it; executePendingBindings forces it.
        super.requestRebind();
    }
    @Nullable
    public com.welvania.android.questionnaire.viewmodel.ChoiceViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets a setVm during binding set fresh
            // bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // It stays null when vm is null, so a missing vm clears the text.
        java.lang.String vmChoiceLabel = null;
        com.welvania.android.questionnaire.viewmodel.ChoiceViewModel vm = mVm;

        // For example, setVm leaves mDirtyFlags at 0x1, and 0x1 & 0x3 is non-zero, so the label is
        // read; a later pass with no new bits writes nothing.
        if ((dirtyFlags & 0x3L) != 0) {



                if (vm != null) {
                    // read vm.choiceLabel
                    vmChoiceLabel = vm.getChoiceLabel();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Written only in a pass where a bit was set, so unchanged passes leave the text
            // alone.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmChoiceLabel);
        }
    }

    @NonNull
    public static ChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Unlike the record binding, it inflates into an optional parent and can attach to it.
        return DataBindingUtil.<ChoiceBinding>inflate(inflater, R.layout.choice, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChoiceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The compiler writes this tag into the layout's root, so a view from any other layout
        // throws here.
        if (!"layout/choice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChoiceBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
