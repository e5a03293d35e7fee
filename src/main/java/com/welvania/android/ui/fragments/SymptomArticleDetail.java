/*
 * Shows one symptom article: the category name as header, the title, the HTML body as styled text,
 * and a list of related diseases. The article travels through the fragment arguments as JSON and
 * is rebuilt in onCreate, so onCreateView depends on onCreate having read those arguments first.
 * Tapping a related disease replaces this screen in frame_base_ui with that disease's detail and
 * pushes the change onto the back stack, so back returns here.
 */
package com.welvania.android.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.model.Disease;
import com.welvania.android.model.SymptomArticle;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.adapter.DiseaseListAdapter;
import com.welvania.android.view.NonScrollingListView;
import com.umeng.analytics.MobclickAgent;

public class SymptomArticleDetail extends Fragment implements AdapterView.OnItemClickListener {

    private static final String ARG_ARTICLE = "article_id";
    private static final String ARG_CATEGORY_NAME = "category_name";
    private BaseUIActivity activity;

    private SymptomArticle article;
    private String category;

    Typeface myTypeface;

    public SymptomArticleDetail() {

    }

    DiseaseListAdapter adapter;

    /**
     * ARG_ARTICLE holds the whole article as Gson JSON. The arguments therefore
     * carry everything needed to rebuild the screen.
     */
    public static SymptomArticleDetail newInstance(SymptomArticle article, String category) {
        SymptomArticleDetail fragment = new SymptomArticleDetail();
        Bundle args = new Bundle();
        // The JSON string goes in with putSerializable, and onCreate reads it back with getString;
        // this works because the stored value is a String.
        args.putSerializable(ARG_ARTICLE, new Gson().toJson(article));
        args.putString(ARG_CATEGORY_NAME, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String json = getArguments().getString(ARG_ARTICLE);
            // Rebuilt on every create, including after recreation, because the arguments bundle
            // stays with the fragment.
            article = new Gson().fromJson(json, SymptomArticle.class);
            category = getArguments().getString(ARG_CATEGORY_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_symptom_article_detail, container, false);
        activity = (BaseUIActivity) getActivity();
        // The typeface is loaded from assets each time the view is built, and the header uses it
        // in bold.
        myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/AvenirNextLTPro-Regular.otf");


        TextView titleHeader = (TextView) v.findViewById(R.id.title_header);
        titleHeader.setTypeface(myTypeface,Typeface.BOLD);
        titleHeader.setText(category);


        TextView titleArticle = (TextView) v.findViewById(R.id.title_article);
        titleArticle.setText(article.getTitle());

        TextView articleBody = (TextView) v.findViewById(R.id.article_text);

        // Html.fromHtml turns the description's markup into spans, so tags show as formatting
        // instead of raw text.
        articleBody.setText(Html.fromHtml(article.getDescription()));


        LinearLayout diseaseContainer = (LinearLayout) v.findViewById(R.id.disease_container);
        // The container is only switched to visible here, when at least one related disease
        // exists; with none it keeps the visibility the layout gives it.
        if (article.getRelatedDiseases().size() > 0) {
            diseaseContainer.setVisibility(View.VISIBLE);
        }

        NonScrollingListView listView = (NonScrollingListView) v.findViewById(R.id.disease_list);
        listView.setOnItemClickListener(this);
        adapter = new DiseaseListAdapter(activity, article.getRelatedDiseases());
        listView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was built over getRelatedDiseases, so the tapped position resolves straight
        // into that list; position 0 opens the first related disease.
        Disease disease = (Disease) adapter.getItem(position);
        DiseaseDetailFragment detailFragment = DiseaseDetailFragment.newInstance(disease);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_base_ui, detailFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking runs only for flavors other than "generic", paired with the
        // matching call in onPause.
        if (!BuildConfig.FLAVOR.equals("generic")){
            MobclickAgent.onResume(activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!BuildConfig.FLAVOR.equals("generic")){
            MobclickAgent.onPause(activity);
        }
    }


}
