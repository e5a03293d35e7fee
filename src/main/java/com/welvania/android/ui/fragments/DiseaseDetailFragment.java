/*
 * Shows one Disease, passed as JSON in the fragment arguments by newInstance and parsed back in
 * onCreate. The title is set as plain text and the description is rendered from HTML.
 */
package com.welvania.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvania.android.R;
import com.welvania.android.model.Disease;

/**
 * One disease related to a symptom article: its title and its HTML description.
 */
public class DiseaseDetailFragment extends Fragment {

    private static final String ARG_DISEASE = "disease";

    private Disease disease;

    /**
     * The framework recreates fragments through this constructor, so the disease must come from
     * the arguments, not from a field set directly.
     */
    public DiseaseDetailFragment() {

    }

    /**
     * The disease travels in the arguments as Gson JSON, as SymptomArticleDetail passes its
     * article.
     */
    public static DiseaseDetailFragment newInstance(Disease disease) {
        DiseaseDetailFragment fragment = new DiseaseDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DISEASE, new Gson().toJson(disease));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive recreation, so parsing here restores the same disease. A fragment made
        // without newInstance has no arguments, and this line then fails.
        disease = new Gson().fromJson(getArguments().getString(ARG_DISEASE), Disease.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_disease_detail, container, false);
        ((TextView) v.findViewById(R.id.disease_title_textview)).setText(disease.getTitle());
        ((TextView) v.findViewById(R.id.disease_description_textview)).setText(Html.fromHtml(disease.getDescription()));
        return v;
    }
}
