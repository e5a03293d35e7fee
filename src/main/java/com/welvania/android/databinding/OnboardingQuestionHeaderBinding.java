/*
 * Binds the onboarding_question_header layout so that the title text view shows the vm's question
 * title; the back and cancel image buttons are only exposed as public fields and get no listener
 * here. setVm marks bit 1 and requests a rebind, and invalidateAll marks bit 2. executeBindings
 * takes and clears the bits and writes the title when either bit is set. The inflate and bind
 * methods reach the constructor only for a root tagged with this layout.
 */
package com.welvania.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welvania.android.R;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.welvania.android.view.CustomTextview;

public class OnboardingQuestionHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a vm change and bit 2 a full invalidate; the initial -1 is replaced by 2 in the
     * constructor.
     */
    private long mDirtyFlags = -1L;
    public final ImageButton imageBack;
    public final ImageButton imageCancel;
    public final CustomTextview nameQuestionTextview;
    private SimpleQuestionViewModel mVm;
    public final LinearLayout questionView;

    static {
        sIncludes = null;
        // The two buttons are found by resource id at slots 2 and 3, while the title view at slot
        // 1 and the root at slot 0 are found by binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_back, 2);
        sViewsWithIds.put(R.id.image_cancel, 3);
    }

    public OnboardingQuestionHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imageBack = (ImageButton) bindings[2];
        this.imageCancel = (ImageButton) bindings[3];
        this.nameQuestionTextview = (CustomTextview) bindings[1];
        // Binding tags on the title view and the root are cleared once they have been mapped.
        this.nameQuestionTextview.setTag(null);
        this.questionView = (LinearLayout) bindings[0];
        this.questionView.setTag(null);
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
     * Pending only while dirty bits remain; there is no included binding to ask.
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
     * Accepts only variable id 1, routing it to setVm; other ids return false, and a value of
     * another type fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 != variableId) {
            return false;
        }
        setVm((SimpleQuestionViewModel) variable);
        return true;
    }

    /**
     * Stores the vm, marks bit 1, notifies observers of this binding and schedules a pass; the new
     * title appears only after that pass runs.
     */
    public void setVm(@Nullable SimpleQuestionViewModel Vm) {
        this.mVm = Vm;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public SimpleQuestionViewModel getVm() {
        return this.mVm;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Bits are taken and cleared under the lock, so a setVm arriving mid-pass leaves its own
        // bit and triggers another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SimpleQuestionViewModel vm = this.mVm;
        String vmQuestionTitle = null;
        // Example: after invalidateAll the flags are 2, and 2 & 3 is non-zero, so with a null vm
        // the title view is given null text instead of keeping its old title.
        if ((dirtyFlags & 3) != 0 && vm != null) {
            vmQuestionTitle = vm.getQuestionTitle();
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.nameQuestionTextview, vmQuestionTitle);
        }
    }

    @NonNull
    public static OnboardingQuestionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OnboardingQuestionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.onboarding_question_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static OnboardingQuestionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OnboardingQuestionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.onboarding_question_header, null, false), bindingComponent);
    }

    @NonNull
    public static OnboardingQuestionHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OnboardingQuestionHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root tag other than this layout's, or none, throws a RuntimeException naming the tag
        // found.
        if ("layout/onboarding_question_header_0".equals(view.getTag())) {
            return new OnboardingQuestionHeaderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
