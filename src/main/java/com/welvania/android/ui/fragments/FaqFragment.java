/*
 * Loads the FAQ list from the REST API when its view is created and hands the result to a
 * FaqListView in the layout. A loading dialog on MainActivity covers the request, and both
 * callbacks close it. On failure the server's message appears in a snackbar on this fragment's
 * root view. The host must be MainActivity with a current user whose token authorizes the request.
 */
package com.welvania.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestCallback;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.RestError;
import com.welvania.android.model.Faq;
import com.welvania.android.ui.MainActivity;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.welvania.android.view.FaqListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import retrofit.client.Response;

/**
 *
 * A simple {@link Fragment} subclass.
 */
public class FaqFragment extends Fragment {
    LinearLayout linearLayout1,linearLayout2,linearlayout3;
    LinearLayout click_linear1,click_linear2,click_linear3;
    TextView tOption1,tOption2;
    private int i = 0;
    MainActivity activity;
    View root;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Show 'FAQS Title' on ActionBar
        activity = (MainActivity) getActivity();
        activity.getToolbar().setTitle(getResources().getString(R.string.faq_title));
        activity.getMixpanel().track("FAQ_VIEW");
        if ("china_generic".equals("generic")){
            activity.getTracker().setScreenName("FAQ");
            activity.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        // Get view of the fragment.
        root =  inflater.inflate(R.layout.fragment_faq,container,false);
        // Final so the success callback can add the fetched entries to it after onCreateView
        // returns.
        final FaqListView faqContainer  = (FaqListView) root.findViewById(R.id.faq_container);

        // To identify the network connection
        if (!WelvaniaUtils.isNetworkOn(activity)) {
            WelvaniaUtils.showSnack(activity.findViewById(R.id.container),
                    getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
        }
        Welvania service = new RestClient().getApiService();
        Log.i("FAQs Dialog");
        activity.showLoadingDialog();
        service.getFAQs(activity.getCurrentUser().getToken(), new RestCallback<ArrayList<Faq>>() {
            @Override
            public void failure(RestError restError) {
                activity.closeLoadingDialog();
                // Anchored to this fragment's own root, unlike the offline warning, which uses the
                // activity's container.
                WelvaniaUtils.showSnack(root, restError.getStrMessage(), Snackbar.LENGTH_LONG);
            }

            @Override
            public void success(ArrayList<Faq> faqs, Response response) {
                activity.closeLoadingDialog();
                faqContainer.addFaqs(faqs);
            }
        });

        return root;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!("china_generic".equals("generic"))) {
            // Paired with MobclickAgent.onPause below, so the analytics session spans the time
            // this screen is in the foreground.
            MobclickAgent.onResume(activity);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (!("china_generic".equals("generic"))) {
            MobclickAgent.onPause(activity);
        }
    }
}
