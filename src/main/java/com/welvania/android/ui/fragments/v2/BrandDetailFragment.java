/*
 * Shows one brand's logo and loads that brand's affiliate products into a list. onCreateView gets
 * the session and calls initiliaze. initiliaze loads the logo with Picasso, shows a blocking
 * progress dialog and sends an asynchronous request carrying the session user's token and the
 * brand id. Both the success and the failure callbacks close the dialog, and only a successful
 * response fills the list.
 */
package com.welvania.android.ui.fragments.v2;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.AffiliateBrand;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.adapter.AffiliateBrandProductListAdapter;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a brand logo and the brand's affiliate product list fetched from the API. The view reads
 * "name", "image" and "id" from the arguments, the keys newInstance writes.
 */
public class BrandDetailFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "name";
    private static final String ARG_PARAM2 = "image";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private View view;
    private ImageButton mImageBack;
    private ImageButton mImageClose;
    private ImageView iBrandLogoImageView;
    private ListView mBrandProductListview;
    private SessionManager sm;
    /**
     * True between showLoadingDialog and closeLoadingDialog; it guards the dismiss, so a close
     * without an earlier show does nothing.
     */
    private boolean isProgressDialogVisible;
    private ProgressDialogFragment dialog;

    public BrandDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 The brand's name.
     * @param param2 The brand's logo address.
     * @param id The brand's id, whose products are listed.
     * @return A new instance of fragment BrandDetailFragment.
     */
    public static BrandDetailFragment newInstance(String param1, String param2, int id) {
        BrandDetailFragment fragment = new BrandDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_brand_detail, container, false);
        sm = SessionManager.getInstance(getActivity());
        // The arguments must be present, since this line and initiliaze read them with no null
        // check; android.util.Log also rejects a null message, so "name" must be set.
        String strtext = getArguments().getString("name");
        Log.i("name ", strtext);
        initiliaze();
        return view;
    }

    public void initiliaze() {
        iBrandLogoImageView = (ImageView) view.findViewById(R.id.brand_logo_image_view);
        mBrandProductListview = (ListView) view.findViewById(R.id.brand_product_list_view);
        mImageBack = (ImageButton) view.findViewById(R.id.image_back);
        mImageBack.setOnClickListener(this);
        mImageClose = (ImageButton) view.findViewById(R.id.image_cancel);
        mImageClose.setOnClickListener(this);
        String strBrandLogo = getArguments().getString("image");
        // getInt gives 0 when "id" is absent, and that 0 is then the id the request sends.
        int strBrandId = getArguments().getInt("id");
        Picasso.with(getActivity()).load(strBrandLogo).into(iBrandLogoImageView);
        // Shown before the call is queued, so the non-cancelable dialog covers the screen until
        // one of the two callbacks closes it.
        showLoadingDialog();
        Welvania service = new RestClient().getApiService();
        // The token comes from the session user, so a signed-in user is required; enqueue runs the
        // request in the background, and Retrofit delivers the callbacks on the main thread, where
        // setting the adapter is allowed.
        final Call<ArrayList<AffiliateBrand>> call = service.getAffiliateBrandList(sm.getUser().getToken(), strBrandId);
        call.enqueue(new Callback<ArrayList<AffiliateBrand>>() {
            @Override
            public void onResponse(Call<ArrayList<AffiliateBrand>> call, Response<ArrayList<AffiliateBrand>> response) {
                // Closed on every response whatever its HTTP status; a non-2xx status leaves the
                // list without an adapter.
                closeLoadingDialog();
                if (response.isSuccessful()) {
                    ArrayList<AffiliateBrand> affiliateBrands = response.body();
                    AffiliateBrandProductListAdapter affiliateBrandProductListAdapter = new AffiliateBrandProductListAdapter(getActivity(), affiliateBrands);
                    mBrandProductListview.setAdapter(affiliateBrandProductListAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AffiliateBrand>> call, Throwable t) {
                closeLoadingDialog();
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        // Back and close both defer to the activity's back handling, so both leave this screen the
        // same way.
        switch (v.getId()) {
            case R.id.image_back:
                getActivity().onBackPressed();
                break;
            case R.id.image_cancel:
                getActivity().onBackPressed();
                break;

        }
    }

    public void showLoadingDialog() {
        isProgressDialogVisible = true;
        // Any earlier dialog under the same tag is removed in the same transaction, so repeated
        // calls leave one dialog; because the transaction goes on the back stack, dismissing the
        // dialog pops that entry.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialog = ProgressDialogFragment.newInstance();
        // Not cancelable, so neither back nor a tap outside closes it; only closeLoadingDialog
        // does.
        dialog.setCancelable(false);
        dialog.show(ft, "progress_dialog");
    }

    public void closeLoadingDialog() {
        if (isProgressDialogVisible) {
            // dismiss can throw, for example once the activity state has been saved; the error is
            // dropped and the flag below is still reset.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
        isProgressDialogVisible = false;
    }
}
