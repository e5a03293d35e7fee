/*
 * Binds the onboarding_custom_choose_process_row_layout layout, a root LinearLayout holding
 * optionTextview, and keeps a SimpleQuestionViewModel reference that getVm returns. The inflate
 * overloads reach the constructor through DataBindingUtil or bind, and bind checks the root tag
 * first. setVm only stores the reference and executeBindings writes no view, so a binding pass
 * just clears mDirtyFlags and the binding itself never writes to optionTextview.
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
import android.widget.LinearLayout;

import com.welvania.android.R;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.welvania.android.view.CustomTextview;

public class OnboardingCustomChooseProcessRowLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final CustomTextview optionTextview;
    /**
     * Set to 2 by invalidateAll in the constructor and back to 0 by the first executeBindings; no
     * other code here sets a bit.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    public SimpleQuestionViewModel getVm() {
        return this.mVm;
    }

    /**
     * Stores the reference only, with no dirty bit, no property notification and no rebind, since
     * executeBindings reads nothing from it.
     */
    public void setVm(@Nullable SimpleQuestionViewModel Vm) {
        this.mVm = Vm;
    }

    private SimpleQuestionViewModel mVm;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only optionTextview is found by id, at slot 1; the root fills slot 0 of the two-slot
        // array.
        sViewsWithIds.put(R.id.option_textview, 1);
    }

    public OnboardingCustomChooseProcessRowLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag after mapping; setRootTag then stores this binding on the
        // root.
        this.mboundView0.setTag(null);
        this.optionTextview = (CustomTextview) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * True from construction until the first binding pass, since only invalidateAll sets bits.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only id 1 is accepted and passed to setVm; any other id returns false, and a value of
     * another type fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 != variableId) {
            return false;
        }
        setVm((SimpleQuestionViewModel) variable);
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the bits and updates nothing; no code in this binding reads the vm.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static OnboardingCustomChooseProcessRowLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OnboardingCustomChooseProcessRowLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.onboarding_custom_choose_process_row_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static OnboardingCustomChooseProcessRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OnboardingCustomChooseProcessRowLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.onboarding_custom_choose_process_row_layout, null, false), bindingComponent);
    }

    @NonNull
    public static OnboardingCustomChooseProcessRowLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OnboardingCustomChooseProcessRowLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this layout's tag throws a RuntimeException naming the tag it has.
        if ("layout/onboarding_custom_choose_process_row_layout_0".equals(view.getTag())) {
            return new OnboardingCustomChooseProcessRowLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
