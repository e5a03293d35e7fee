/*
 * Shows one food item's details: a headline coloured by the item's classification, an HTML
 * description rendered as styled text, and its tags joined into one upper-case line. onCreateView
 * reads the display values from the arguments bundle under "id", "headline", "desc",
 * "classification" and "tags", then init binds them to the inflated views, so the bundle must
 * carry those keys. The back and cancel icons both hand control to the activity's back handling.
 * The host activity must implement OnFragmentInteractionListener, or attaching throws.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvania.android.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * {@link FoodDescFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FoodDescFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FoodDescFragment extends Fragment implements View.OnClickListener{

    /**
     * Bundle keys that newInstance writes and onCreate reads back for the two string parameters.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageButton mCancelImageButton,mBackImageButton;
    private View view;
    /**
     * Assigned in onAttach and cleared in onDetach, so it is null whenever the fragment is
     * detached; onButtonPressed checks for that.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Loaded from the app's assets on each onCreateView and applied in bold to the headline in
     * init.
     */
    private Typeface myTypeface;
    private String foodItemHeadline,foodItemDescription;
    private String foodItemClassification;
    /**
     * Tag strings in bundle order; init joins them for display.
     */
    private ArrayList<String> tagsList;
    private TextView mFoodDescTextview,mHeadlineTextview,mTagsTextview;
    private int foodItemId;

    private String mParam1;
    private String mParam2;

    public FoodDescFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FoodDescFragment.
     */
    public static FoodDescFragment newInstance(String param1, String param2) {
        // The arguments Bundle is kept by the framework when the fragment is recreated, so
        // onCreate can read the same values again.
        FoodDescFragment fragment = new FoodDescFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is built with the plain constructor there are no arguments, and both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_food_desc, container, false);
        myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.otf");

        // getInt gives 0 when "id" is absent, while getString and getStringArrayList give null for
        // missing keys.
        foodItemId = getArguments().getInt("id");
        foodItemHeadline = getArguments().getString("headline");
        foodItemDescription = getArguments().getString("desc");
        foodItemClassification = getArguments().getString("classification");
        tagsList = getArguments().getStringArrayList("tags");
        // Calling toString here requires "classification" to be present in the arguments.
        Log.i("classify",foodItemClassification.toString());
        // init runs last because it needs the inflated view, the typeface and every field read
        // above.
        init();

        return view;
    }

    public void init(){
        mBackImageButton = (ImageButton) view.findViewById(R.id.image_back);
        mBackImageButton.setOnClickListener(this);

        mCancelImageButton= (ImageButton) view.findViewById(R.id.image_cancel);
        mCancelImageButton.setOnClickListener(this);


        // Html.fromHtml turns the markup into styled text; for example "<b>Eggs</b> are fine"
        // shows "Eggs" in bold.
        Spanned s = Html.fromHtml(foodItemDescription);

        mHeadlineTextview = (TextView)view.findViewById(R.id.food_headline_textview);
        mFoodDescTextview = (TextView)view.findViewById(R.id.food_description_textview);
        mTagsTextview = (TextView)view.findViewById(R.id.tags_textview);

        // The comparison is exact and case sensitive: "AVOID" gives pink, "FINE" gives black, and
        // any other value, including "avoid", gives green.
        if(foodItemClassification.equals("AVOID")){
            mHeadlineTextview.setTextColor(getResources().getColor(R.color.color_v2_pink));

        }else if(foodItemClassification.equals("FINE")){
            mHeadlineTextview.setTextColor(getResources().getColor(R.color.md_black_1000));
        }else{
            mHeadlineTextview.setTextColor(getResources().getColor(R.color.color_v2_green));
        }

        mHeadlineTextview.setText(foodItemHeadline);
        mHeadlineTextview.setTypeface(myTypeface, Typeface.BOLD);

        mFoodDescTextview.setText(s);

        // The separator is added only before the second and later tags, so ["dairy", "raw"]
        // becomes "dairy, raw" and is shown as "DAIRY, RAW"; an empty list shows an empty line.
        StringBuilder tags = new StringBuilder();
        boolean addComma = false;
        for (int i = 0, l = tagsList.size(); i < l; i++) {
            if(addComma){
                tags.append(", ");
            }
            addComma = true;
            tags.append(tagsList.get(i));
        }

        mTagsTextview.setText(tags.toString().toUpperCase());
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Both icons call the activity's onBackPressed, which pops the top back stack entry or
        // otherwise lets the activity handle Back.
        switch (v.getId()){
            case R.id.image_back:
                getActivity().onBackPressed();

                break;
            case R.id.image_cancel:
                getActivity().onBackPressed();

               break;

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

}
