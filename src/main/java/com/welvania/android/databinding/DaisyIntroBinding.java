/*
 * Binds the intro screen's views to a DaisyIntroViewModel and copies in the model's title, text,
 * secondary text, button label and secondary-text visibility. Updates flow only through setVm or
 * invalidateAll, which set bits in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits and refreshes only what they cover. Clicks on the button and on the
 * secondary text share one callback, which routes by source id to the model's main or secondary
 * action. The static inflate and bind helpers create instances.
 */
package com.welvania.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvania.android.R;
import com.welvania.android.ui.viewmodel.DaisyIntroViewModel;
import com.welvania.android.view.CustomTextview;

public class DaisyIntroBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The image view is found by id and goes into slot 5 of the bindings array; the other
        // views are found by binding tags and fill slots 0 to 4.
        sViewsWithIds.put(R.id.dr_imageview, 5);
    }
    // views
    @NonNull
    public final CustomTextview alreadyHaveAccountTextview;
    @NonNull
    public final ImageView drImageview;
    @NonNull
    public final CustomTextview helloTextview;
    @NonNull
    public final CustomTextview introTextview;
    @NonNull
    public final Button letsGetStartedButton;
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    @Nullable
    private DaisyIntroViewModel mVm;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener alreadyHaveAccountCallback;
    @Nullable
    private final android.view.View.OnClickListener letsGetStartedCallback;
    // Dirty flag
    private  long mDirtyFlags = -1L;

    public DaisyIntroBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.alreadyHaveAccountTextview = (CustomTextview) bindings[4];
        // Clearing the tag drops the binding marker once the view is captured; the image view
        // keeps its tag because it was found by id.
        this.alreadyHaveAccountTextview.setTag(null);
        this.drImageview = (ImageView) bindings[5];
        this.helloTextview = (CustomTextview) bindings[1];
        this.helloTextview.setTag(null);
        this.introTextview = (CustomTextview) bindings[2];
        this.introTextview.setTag(null);
        this.letsGetStartedButton = (Button) bindings[3];
        this.letsGetStartedButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        alreadyHaveAccountCallback = new android.databinding.generated.callback.OnClickListener(this, 2);
        letsGetStartedCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Makes the first pass attach listeners and fill the views even before a model is set;
        // with a null model the texts are null and the secondary text is GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 1 is accepted; any other id returns false, and a value of the wrong
        // type under id 1 fails the cast.
        if (1 == variableId) {
            setVm((DaisyIntroViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Setting bit 0x1 refreshes texts and visibility without reattaching listeners. Example: after
     * construction the flags are 0x2, so calling setVm before the first pass makes them 0x3, and
     * that one pass both attaches listeners and reads the model.
     */
    public void setVm(@Nullable DaisyIntroViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public DaisyIntroViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (the super constructor gets a count of 0), so changes inside the
        // model show only after setVm or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags under the lock keeps any bits another thread sets
            // during this pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmActionButtonText = null;
        java.lang.String vmTitle = null;
        int vmHasSecondaryTextAlreadyHaveAccountTextviewAndroidVisibility = 0;
        com.welvania.android.ui.viewmodel.DaisyIntroViewModel vm = mVm;
        java.lang.String vmSecondaryText = null;
        boolean vmHasSecondaryText = false;
        java.lang.String vmText = null;

        // Either bit 0x1 or 0x2 triggers a reread of the model; a null model leaves every string
        // null and hasSecondaryText false.
        if ((dirtyFlags & 0x3L) != 0) {



                if (vm != null) {
                    // read vm.actionButtonText
                    vmActionButtonText = vm.getActionButtonText();
                    // read vm.title
                    vmTitle = vm.getTitle();
                    // read vm.secondaryText
                    vmSecondaryText = vm.getSecondaryText();
                    // read vm.hasSecondaryText
                    vmHasSecondaryText = vm.hasSecondaryText();
                    // read vm.text
                    vmText = vm.getText();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(vmHasSecondaryText) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read vm.hasSecondaryText ? View.VISIBLE : View.GONE
                vmHasSecondaryTextAlreadyHaveAccountTextviewAndroidVisibility = ((vmHasSecondaryText) ? (View.VISIBLE) : (View.GONE));
        }
        // Listeners are set only on a full invalidation; they read mVm at click time, so a new
        // model needs no new listeners.
        if ((dirtyFlags & 0x2L) != 0) {

            this.alreadyHaveAccountTextview.setOnClickListener(alreadyHaveAccountCallback);
            this.letsGetStartedButton.setOnClickListener(letsGetStartedCallback);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.alreadyHaveAccountTextview, vmSecondaryText);
            this.alreadyHaveAccountTextview.setVisibility(vmHasSecondaryTextAlreadyHaveAccountTextviewAndroidVisibility);
            TextViewBindingAdapter.setText(this.helloTextview, vmTitle);
            TextViewBindingAdapter.setText(this.introTextview, vmText);
            TextViewBindingAdapter.setText(this.letsGetStartedButton, vmActionButtonText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // A click while mVm is null does nothing.
        switch(sourceId) {
            case 1: {
                // vm
                com.welvania.android.ui.viewmodel.DaisyIntroViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {




                    vm.onMainAction();
                }
                break;
            }
            case 2: {
                // vm
                com.welvania.android.ui.viewmodel.DaisyIntroViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;



                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {



                    vm.onSecondaryAction();
                }
                break;
            }
            default:
                break;
        }
    }
    @NonNull
    public static DaisyIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DaisyIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.daisy_intro, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DaisyIntroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DaisyIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root and wraps it through bind.
        return bind(inflater.inflate(R.layout.daisy_intro, null, false), bindingComponent);
    }
    @NonNull
    public static DaisyIntroBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DaisyIntroBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without this layout's root tag, for example one from another layout, causes a
        // RuntimeException that names the tag found.
        if (!"layout/daisy_intro_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DaisyIntroBinding(bindingComponent, view);
    }
}
