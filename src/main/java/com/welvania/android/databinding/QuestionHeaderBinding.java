/*
 * Binds the question_header layout (a LinearLayout root, back and cancel ImageButtons and a title
 * text view) to a SimpleQuestionViewModel. setVm or setVariable(1, ...) stores the view model and
 * marks dirty bit 0x1; executeBindings then copies the view model's question title into the text
 * view. Click listeners are attached only on a full pass (bit 0x2), and each routes through
 * _internalCallbackOnClick with a source id: 1 calls onBackPressed, 2 calls onCancelled. The
 * handler reads mVm at click time, so a later setVm needs no listener change. Dirty state in
 * mDirtyFlags is guarded by synchronizing on this.
 */
package com.welvania.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvania.android.R;

public class QuestionHeaderBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no includes and no views found only by id; all four views are bound by
        // position.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.ImageButton imageBack;
    @NonNull
    public final android.widget.ImageButton imageCancel;
    @NonNull
    public final com.welvania.android.view.CustomTextview nameQuestionTextview;
    @NonNull
    public final android.widget.LinearLayout questionView;
    // variables
    @Nullable
    private com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel mVm;
    // listeners
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;

    public QuestionHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots 0 to 3 hold the root, back button, cancel button and title view; the count 4 must
        // cover every slot read below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imageBack = (android.widget.ImageButton) bindings[1];
        this.imageBack.setTag(null);
        this.imageCancel = (android.widget.ImageButton) bindings[2];
        this.imageCancel.setTag(null);
        this.nameQuestionTextview = (com.welvania.android.view.CustomTextview) bindings[3];
        this.nameQuestionTextview.setTag(null);
        this.questionView = (android.widget.LinearLayout) bindings[0];
        this.questionView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 1);
        // Runs after the listeners exist, since the first pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the invalidate-all bit remains, which alone is enough for both the title
                // and listener branches in executeBindings.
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
        // No included bindings exist, so only this binding's flags matter.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the vm; other ids return false and leave state untouched.
        if (1 == variableId) {
            setVm((com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVm(@Nullable com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for any field: nothing inside the view model is observed, so a changed
        // title shows only after setVm or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock lets a concurrent setVm schedule a fresh
        // pass instead of being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;
        java.lang.String vmQuestionTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null vm the title stays null, and that null is what gets bound to the
                // text view.
                if (vm != null) {
                    // read vm.questionTitle
                    vmQuestionTitle = vm.getQuestionTitle();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // Listeners are set only on a full pass; e.g. after construction the flags are 0x2, so
            // both buttons get listeners and the title is set, while a later setVm leaves 0x1 and
            // updates only the title.
            this.imageBack.setOnClickListener(mCallback3);
            this.imageCancel.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameQuestionTextview, vmQuestionTitle);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // A null vm makes either click a no-op; any other source id does nothing.
        switch(sourceId) {
            case 1: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {






                    vm.onBackPressed();
                }
                break;
            }
            case 2: {
                // vm != null
                boolean vmJavaLangObjectNull = false;
                // vm
                com.welvania.android.questionnaire.viewmodel.SimpleQuestionViewModel vm = mVm;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {






                    vm.onCancelled();
                }
                break;
            }
        }
    }

    @NonNull
    public static QuestionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuestionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<QuestionHeaderBinding>inflate(inflater, R.layout.question_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static QuestionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuestionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.question_header, null, false), bindingComponent);
    }
    @NonNull
    public static QuestionHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuestionHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag does not name this layout is rejected with a RuntimeException.
        if (!"layout/question_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QuestionHeaderBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
