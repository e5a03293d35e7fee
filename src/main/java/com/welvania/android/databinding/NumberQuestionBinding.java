/*
 * Binds the number_question layout to a SimpleQuestionViewModel: the label text, the input hint,
 * the skip button's visibility and the included question_header all come from the vm. setVm and
 * invalidateAll set dirty bits and request a rebind, and executeBindings reads the vm once, writes
 * the views and forwards the vm to the header. A single click listener on the skip button calls
 * into _internalCallbackOnClick, which uses whatever vm is current at click time. The static
 * inflate and bind methods reach the constructor only for a root whose tag matches this layout.
 */
package com.welvania.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvania.android.R;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.welvania.android.view.CustomEdittext;
import com.welvania.android.view.CustomTextview;

public class NumberQuestionBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final CustomTextview durationTextview;
    public final CustomEdittext inputNameEdittext;
    private final View.OnClickListener mCallback8;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;
    private SimpleQuestionViewModel mVm;
    private final QuestionHeaderBinding mboundView01;
    public final CustomTextview skipQuestion;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"question_header"}, new int[]{4}, new int[]{R.layout.question_header});
        // No views are matched by id; the three child views are found by their binding tags at
        // slots 1 to 3, and the header is included into slot 4.
        sViewsWithIds = null;
    }

    public NumberQuestionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.durationTextview = (CustomTextview) bindings[1];
        // Each tagged view's binding tag is cleared once it has been mapped.
        this.durationTextview.setTag(null);
        this.inputNameEdittext = (CustomEdittext) bindings[2];
        this.inputNameEdittext.setTag(null);
        this.mboundView01 = (QuestionHeaderBinding) bindings[4];
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.skipQuestion = (CustomTextview) bindings[3];
        this.skipQuestion.setTag(null);
        setRootTag(root);
        // Created before invalidateAll requests the first pass, which attaches it to the skip
        // button; clicks reach _internalCallbackOnClick with source id 1.
        this.mCallback8 = new OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Replaces pending bits with 2 and invalidates the header, so the next pass rewrites every
     * view and reattaches the click listener.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.mboundView01.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Id 1 is the only variable; other ids return false, and a non-null value of another type
     * fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 == variableId) {
            setVm((SimpleQuestionViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Stores the vm before marking bit 1, so the scheduled pass reads the new one.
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
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // These defaults apply when the vm is null: no label, no hint and not skippable, which
        // hides the skip button.
        String vmPlaceHolder = null;
        SimpleQuestionViewModel vm = this.mVm;
        String vmLabel = null;
        int vmSkippableVisibility = 0;
        boolean vmSkippable = false;
        // The vm getters run only when the vm changed or everything was invalidated; otherwise the
        // views keep what they already show.
        if ((dirtyFlags & 3) != 0) {
            if (vm != null) {
                vmPlaceHolder = vm.getPlaceHolder();
                vmLabel = vm.getLabel();
                vmSkippable = vm.isSkippable();
            }
            if ((dirtyFlags & 3) != 0) {
                if (vmSkippable) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            // The skip button is only shown for skippable questions
            if (vmSkippable) {
                vmSkippableVisibility = View.VISIBLE;
            } else {
                vmSkippableVisibility = View.GONE;
            }
        }
        // Example: setVm with a skippable vm sets bit 1, so this block makes the skip button
        // VISIBLE; bit 2 is not set, so the listener attached on the first pass stays in place.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.durationTextview, vmLabel);
            this.inputNameEdittext.setHint(vmPlaceHolder);
            this.mboundView01.setVm(vm);
            this.skipQuestion.setVisibility(vmSkippableVisibility);
        }
        // Only a full invalidate (bit 2), such as the one the constructor triggers, attaches the
        // listener; because it reads mVm at click time, a vm change does not need to reattach it.
        if ((dirtyFlags & 2) != 0) {
            this.skipQuestion.setOnClickListener(this.mCallback8);
        }
        // Runs the header's pending bindings in this same pass.
        executeBindingsOn(this.mboundView01);
    }

    @NonNull
    public static NumberQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NumberQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.number_question, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static NumberQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NumberQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.number_question, null, false), bindingComponent);
    }

    @NonNull
    public static NumberQuestionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NumberQuestionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other root tag, or none, throws a RuntimeException naming the tag found.
        if ("layout/number_question_0".equals(view.getTag())) {
            return new NumberQuestionBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * Invoked through mCallback8 on skip clicks; with no vm set the click does nothing, otherwise
     * the vm's onSkipped runs.
     */
    public final void _internalCallbackOnClick(int __sourceId, View __view) {
        SimpleQuestionViewModel vm = this.mVm;
        boolean hasVm = false;
        if (vm != null) {
            hasVm = true;
        }
        if (hasVm) {
            vm.onSkipped();
        }
    }
}
