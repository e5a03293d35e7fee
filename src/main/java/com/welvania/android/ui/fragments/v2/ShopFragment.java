/*
 * Shows a grid of affiliate brands under a title and body text taken from session configuration.
 * onCreateView inflates the layout, gets the session manager and API service, then calls init.
 * init binds the views and, when the network is up, fills the texts and requests the brand list
 * with the session user's token. A successful reply becomes the grid's adapter. Offline, a
 * snackbar is shown on the host's frame and nothing is loaded. The loading-dialog helpers share
 * the isProgressDialogVisible flag to pair each show with a single dismiss.
 */
package com.welvania.android.ui.fragments.v2;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.AffiliateBrand;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.adapter.AffiliateBrandAdapter;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.WelvaniaUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShopFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShopFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Welvania service;
    private SessionManager sm;
    private View view;

    private GridView mBrandGridView;

    private TextView mBrandTitleTextview;

    private TextView mBrandContentTextview;

    private String mParam1;
    private String mParam2;
    /**
     * True between showLoadingDialog and closeLoadingDialog; guards the dismiss so repeated close
     * calls do nothing.
     */
    private boolean isProgressDialogVisible;
    private ProgressDialogFragment dialog;
    private OnFragmentInteractionListener mListener;


    private ProgressBar mProgressBar;
    public ShopFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ShopFragment.
     */
    public static ShopFragment newInstance(String param1, String param2) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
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
        view = inflater.inflate(R.layout.fragment_shop, container, false);

        // Both the session and the service must be set before init, which reads the user token and
        // issues the request.
        sm = SessionManager.getInstance(getActivity());
        service = new RestClient().getApiService();
        init();
        return view;
    }
    public void init() {
        mBrandGridView =  (GridView)view.findViewById(R.id.affiliate_brand_grid_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.homeprogress);
        mBrandTitleTextview = (TextView)view.findViewById(R.id.brand_title_textview);
        mBrandContentTextview = (TextView)view.findViewById(R.id.brand_content_textview);


        if (!WelvaniaUtils.isNetworkOn(getActivity())) {
            // The snackbar is anchored to a view in the host activity, not in this fragment, so
            // the host layout must contain frame_base_ui.
            WelvaniaUtils.showSnack(getActivity().findViewById(R.id.frame_base_ui),
                    getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else {
            // The texts come from stored configuration, so they are filled before the network
            // request and do not depend on its result.
            getBrandContent();
            // The brand request is authorised with the token of the stored session user, so a user
            // must already be in the session.
            Call<ArrayList<AffiliateBrand>> call = service.getAffiliateBrand(sm.getUser().getToken());
            call.enqueue(new Callback<ArrayList<AffiliateBrand>>() {
                @Override
                public void onResponse(Call<ArrayList<AffiliateBrand>> call, Response<ArrayList<AffiliateBrand>> response) {
                    // An unsuccessful reply is ignored silently and the grid stays empty.
                    if(response.isSuccessful()) {
                        ArrayList<AffiliateBrand> affiliateBrands = response.body();
                        // A new adapter is built for each reply and replaces whatever the grid
                        // held before.
                        AffiliateBrandAdapter affiliateBrandAdapter = new AffiliateBrandAdapter(getActivity(), affiliateBrands);
                        mBrandGridView.setAdapter(affiliateBrandAdapter);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<AffiliateBrand>> call, Throwable t) {
                    // Network failures surface only as a short toast with the throwable's message,
                    // and not at all once the user has left the shop.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void getBrandContent(){
        // Missing config keys fall back to an empty string, which blanks the text rather than
        // leaving the layout's default.
        mBrandTitleTextview.setText(sm.getConfig("brand_page_title", ""));
        mBrandContentTextview.setText(sm.getConfig("brand_page_text", ""));
    }


    public void showLoadingDialog() {
        isProgressDialogVisible = true;
        // Uses the activity's support fragment manager rather than this fragment's, so the dialog
        // lives at activity level.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        dialog = ProgressDialogFragment.newInstance();
        // Not cancelable, so back or an outside touch cannot close it; only closeLoadingDialog
        // can.
        dialog.setCancelable(false);

        dialog.show(ft, "progress_dialog");

    }

    public void closeLoadingDialog() {
        if (isProgressDialogVisible) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // Dialog may already be gone; nothing to do.
            }
        }
        // Cleared even when dismiss throws, so the next call sees no dialog to close.
        isProgressDialogVisible = false;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
