/*
 * Wraps the inflated fragment_registration_verification layout, exposing its resend button, PIN
 * entry, timer container and text views, and passes a SimpleQuestionViewModel on to the included
 * question_header binding. The inflate overloads either go through DataBindingUtil or inflate
 * without a parent and call bind, which checks the root tag before constructing. setVm and
 * invalidateAll set bits in mDirtyFlags and request a rebind; executeBindings takes and clears
 * those bits and hands the vm to the header.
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

import com.chaos.view.PinView;
import com.welvania.android.R;
import com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel;
import com.welvania.android.view.CustomTextview;

public class FragmentRegistrationVerificationBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final CustomTextview btnResendConfirmationCode;
    public final PinView editConfirmationCode;
    private final LinearLayout mboundView0;
    /**
     * Bit value 1 means the vm changed and 2 means everything must be rebound; the initial -1 is
     * replaced by 2 as soon as the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private SimpleQuestionViewModel mVm;
    private final QuestionHeaderBinding mboundView01;
    public final LinearLayout pinTimerContainer;
    public final CustomTextview verificationCodeTextview;
    public final CustomTextview verificationTimeCounter;

    static {
        // Seven slots hold the root at 0, the header included from the root into slot 1, and the
        // id-matched views at 2 to 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[]{"question_header"}, new int[]{1}, new int[]{R.layout.question_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.verification_code_textview, 2);
        sViewsWithIds.put(R.id.pin_timer_container, 3);
        sViewsWithIds.put(R.id.edit_confirmation_code, 4);
        sViewsWithIds.put(R.id.verification_time_counter, 5);
        sViewsWithIds.put(R.id.btn_resend_confirmation_code, 6);
    }

    public FragmentRegistrationVerificationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnResendConfirmationCode = (CustomTextview) bindings[6];
        this.editConfirmationCode = (PinView) bindings[4];
        this.mboundView01 = (QuestionHeaderBinding) bindings[1];
        // Registers the header as a binding contained in this one; its pending work is checked in
        // hasPendingBindings and run through executeBindingsOn.
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag that bind checked; setRootTag then stores this binding on the
        // root.
        this.mboundView0.setTag(null);
        this.pinTimerContainer = (LinearLayout) bindings[3];
        this.verificationCodeTextview = (CustomTextview) bindings[2];
        this.verificationTimeCounter = (CustomTextview) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits with 2, which mask 3 in executeBindings matches, and
            // invalidates the header as well so both rebuild.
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
     * Only variable id 1 is handled, and it is cast to SimpleQuestionViewModel, so null is
     * accepted but another type throws ClassCastException; any other id returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 == variableId) {
            setVm((SimpleQuestionViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setVm(@Nullable SimpleQuestionViewModel Vm) {
        this.mVm = Vm;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies observers of this binding that the vm variable changed, then schedules a
        // binding pass.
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
        // Bits are read and cleared under the lock, so a setVm during the pass sets fresh bits and
        // schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SimpleQuestionViewModel vm = this.mVm;
        // Mask 3 matches both a vm change (1) and a full invalidate (2); after construction the
        // flags are 2, so on the first pass the header receives the vm even if it is null.
        if ((dirtyFlags & 3) != 0) {
            this.mboundView01.setVm(vm);
        }
        // Runs the header's own pending bindings now, so the vm just passed reaches its views in
        // this same pass.
        executeBindingsOn(this.mboundView01);
    }

    @NonNull
    public static FragmentRegistrationVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRegistrationVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_registration_verification, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentRegistrationVerificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRegistrationVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_registration_verification, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentRegistrationVerificationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRegistrationVerificationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other root tag, or none, ends in a RuntimeException naming the tag found.
        if ("layout/fragment_registration_verification_0".equals(view.getTag())) {
            return new FragmentRegistrationVerificationBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
