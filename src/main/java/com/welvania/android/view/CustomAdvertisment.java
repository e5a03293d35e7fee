/*
 * Shows one advertisement image for a placement named by a layout attribute, tracks views and taps
 * in Mixpanel, and opens the ad link in CustomWebviewActivity. The two-argument constructor reads
 * the placement. init then inflates the layout, wires the close button and, when the network is
 * on, requests ads for that placement asynchronously. A successful non-empty reply picks ads at
 * random and loads the image with Picasso; the views become visible only after the image loads,
 * and which ones depends on the build flavor. An empty reply or a tap on close hides all five
 * views.
 */
package com.welvania.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvania.android.BuildConfig;
import com.welvania.android.WelvaniaAapplication;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.Advertisement;
import com.welvania.android.ui.CustomWebviewActivity;
import com.welvania.android.utils.WelvaniaUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomAdvertisment extends LinearLayout implements View.OnClickListener{

    private ImageView adImageView;

    private LinearLayout mAdFrameLayout;
    private LinearLayout mAdControllerLinearLayout;

    private TextView mAdLabelTextview;
    private ImageButton adCloseButton;
    private String mShowPosition;

    TypedArray typedArray;

    private int mTextPos;

    /**
     * Leaves the view fields and placement null; inflation and loading only happen through init,
     * which the two-argument constructor calls.
     */
    public CustomAdvertisment(Context context) {
        super(context);
    }

    public CustomAdvertisment(Context context, @Nullable  AttributeSet attrs) {
        super(context,attrs);

        // Index 0 is the first attribute of the CustomAdvertisment styleable; getString returns
        // null if it is absent, and that null is then sent as the placement.
        typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CustomAdvertisment,0,0);
        try{
            mShowPosition= typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }

        // init must follow the read because the request uses mShowPosition.
        init();
    }

    public void init(){

        LayoutInflater.from(getContext()).inflate(R.layout.custom_ad_view_layout,this,true);

        mAdFrameLayout = (LinearLayout) findViewById(R.id.ad_frame_container);
        mAdControllerLinearLayout = (LinearLayout) findViewById(R.id.ad_controller_linear_layout);
        mAdLabelTextview = (TextView) findViewById(R.id.ad_label_textview);
        adImageView = (ImageView)findViewById(R.id.ad_image_view);
        adCloseButton = (ImageButton) findViewById(R.id.ad_close_button);

        //EVENT LISTENERS
        adCloseButton.setOnClickListener(this);

        Welvania service = new RestClient().getApiService();
        // Offline, no request is made and the views keep the visibility set in the layout.
        if(WelvaniaUtils.isNetworkOn(getContext())) {
            Call<ArrayList<Advertisement>> call = service.getAdvertisement(mShowPosition);
            call.enqueue(new Callback<ArrayList<Advertisement>>() {
                @Override
                public void onResponse(Call<ArrayList<Advertisement>> call, Response<ArrayList<Advertisement>> response) {
                    // Non-successful responses and failures (onFailure is empty) leave the views
                    // untouched.
                    if (response.isSuccessful()) {
                        ArrayList<Advertisement> advertisement = response.body();

                        if (advertisement != null && advertisement.size() > 0 ) {
                            Random randomGenerator = new Random();

                            // Runs once per ad, each pass drawing a random index with repeats
                            // possible, e.g. 3 ads give 3 draws from 0 to 2. Every pass targets
                            // the same image view and replaces its click listener, so the last
                            // pass decides which ad a tap opens.
                            for(int i = 0; i < advertisement.size(); i++){
                                final Advertisement adItem = advertisement.get(randomGenerator.nextInt(advertisement.size()));
                                Picasso.with(getContext())
                                        .load(adItem.getImage())
                                        .into(adImageView, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                                // In the generic flavor only the frame and image are
                                                // shown, without label, controller or close button,
                                                // so the ad cannot be dismissed; every other flavor
                                                // shows all five views.
                                                if(!BuildConfig.FLAVOR.equals("generic")) {
                                                    mAdFrameLayout.setVisibility(View.VISIBLE);
                                                    mAdControllerLinearLayout.setVisibility(View.VISIBLE);
                                                    mAdLabelTextview.setVisibility(View.VISIBLE);
                                                    adImageView.setVisibility(View.VISIBLE);
                                                    adCloseButton.setVisibility(View.VISIBLE);
                                                } else {
                                                    mAdFrameLayout.setVisibility(View.VISIBLE);
                                                    mAdControllerLinearLayout.setVisibility(View.GONE);
                                                    mAdLabelTextview.setVisibility(View.GONE);
                                                    adImageView.setVisibility(View.VISIBLE);
                                                    adCloseButton.setVisibility(View.GONE);

                                                }

                                                // If put throws, the event is not tracked, because
                                                // track comes after it in the same try.
                                                JSONObject adTrackObject = new JSONObject();
                                                try {
                                                    adTrackObject.put("TRACK_AD_ID", adItem.getAdId());
                                                    getMixpanel().track("AD_VIEW", adTrackObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError() {
                                            }
                                        });

                                adImageView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The click is tracked before the web view opens, and a
                                        // JSONException skips only the tracking.
                                        JSONObject adClickObject = new JSONObject();
                                        try {
                                            adClickObject.put("TRACK_AD_ID_CLICKED", adItem.getAdId());
                                            getMixpanel().track("AD_CLICK", adClickObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Passes the ad's link and name as the KEY_LINK and
                                        // KEY_LINK_TITLE extras.
                                        Intent intent = new Intent(getContext(), CustomWebviewActivity.class);
                                        intent.putExtra("KEY_LINK", adItem.getLink());
                                        intent.putExtra("KEY_LINK_TITLE", adItem.getName());
                                        getContext().startActivity(intent);

                                    }
                                });
                            }
                        } else {
                            // A null or empty list hides every part of the ad.
                            mAdFrameLayout.setVisibility(View.GONE);
                            mAdControllerLinearLayout.setVisibility(View.GONE);
                            mAdLabelTextview.setVisibility(View.GONE);
                            adImageView.setVisibility(View.GONE);
                            adCloseButton.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Advertisement>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Requires the application context to be a WelvaniaAapplication; any other type makes the cast
     * throw.
     */
    public MixpanelAPI getMixpanel(){
        WelvaniaAapplication welvaniaAapplication = (WelvaniaAapplication)getContext().getApplicationContext();
        return welvaniaAapplication.getMixpanel();
    }

    @Override
    public void onClick(View view) {

        // Only the close button is handled; it hides the same five views as an empty reply does.
        switch (view.getId()){

            case R.id.ad_close_button:

                mAdFrameLayout.setVisibility(View.GONE);
                mAdControllerLinearLayout.setVisibility(View.GONE);
                mAdLabelTextview.setVisibility(View.GONE);
                adImageView.setVisibility(View.GONE);
                adCloseButton.setVisibility(View.GONE);

                break;

            default:
                break;
        }


    }
}
