/*
 * Lists symptom categories with their articles in sections, fetched from the API for the body part
 * or search keyword given in the arguments. onCreateView reads the arguments, then either reuses
 * categories already held in the field or loads them with an asynchronous call that shows a
 * loading dialog and fills the list on success. Tapping an article row opens its detail, with its
 * section's category title, in frame_base_ui on the back stack; a row with id -1 clears the filter
 * and reloads.
 */
package com.welvania.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.SymptomArticle;
import com.welvania.android.model.SymptomCategory;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.adapter.SectionListAdapter;
import com.welvania.android.utils.WelvaniaUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SymptomListFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String KEY_SELECTED_BODY_PART = "selected_body_part";
    public static final String KEY_KEYWORD = "search_keyword";
    ListView symptomCheckerListView;
    View view;
    /**
     * 0 and "" mean no body part and no keyword; they stay so unless the arguments set them.
     */
    int selectedBodyPart = 0;
    String keyword = "";
    SectionListAdapter adapter;
    /**
     * Kept on the fragment rather than the view, so when the view is rebuilt the list is refilled
     * without another request.
     */
    ArrayList<SymptomCategory> categories;
    BaseUIActivity activity;

    public static SymptomListFragment newInstance() {
        return new SymptomListFragment();
    }

    public static SymptomListFragment newInstance(int selectedBodyPart) {
        SymptomListFragment fragment = new SymptomListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SELECTED_BODY_PART, selectedBodyPart);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static SymptomListFragment newInstance(String searchKetword) {
        SymptomListFragment fragment = new SymptomListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_KEYWORD, searchKetword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_symptom_list, container, false);
        activity = (BaseUIActivity) getActivity();
        initialize();
        // The network check comes before the cache check, so when offline only the snackbar shows,
        // even if categories are already held.
        if (!WelvaniaUtils.isNetworkOn(getActivity())) {
            WelvaniaUtils.showSnack(getActivity().findViewById(R.id.frame_base_ui), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else if (categories != null) {
            initList();
        } else {
            loadItems();
        }
        return view;
    }

    private void loadItems() {
        Welvania welvania = new RestClient().getApiService();
        // The dialog is shown before the request, and every callback path (success, error response
        // or failure) closes it.
        activity.showLoadingDialog();
        // Sends the current user's token with both filters; the filter not set by the arguments
        // keeps its default of 0 or "".
        Call<ArrayList<SymptomCategory>> call = welvania.getSymptomCategories(activity.getCurrentUser().getToken(),selectedBodyPart,keyword);

        call.enqueue(new Callback<ArrayList<SymptomCategory>>() {
            @Override
            public void onResponse(Call<ArrayList<SymptomCategory>> call, Response<ArrayList<SymptomCategory>> response) {
                activity.closeLoadingDialog();
                if (response.isSuccessful()) {
                    ArrayList<SymptomCategory> symptomCategory = response.body();
                    // A successful response with a null body is treated as an error, and the
                    // message parsed from the response is shown in container_view.
                    if (symptomCategory != null) {
                        activity.closeLoadingDialog();
                        // Stored before initList because initList builds the adapter from this
                        // field.
                        categories = symptomCategory;
                        initList();
                    } else {
                        WelvaniaUtils.showSnack(getActivity().findViewById(R.id.container_view), WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SymptomCategory>> call, Throwable t) {
                activity.closeLoadingDialog();
            }
        });
    }


    private void initList() {
        // Clicks are enabled only when a filter is set: body part 0 with keyword "" gives false,
        // while the -1 sent by the checker's floating button gives true.
        boolean enableClick = selectedBodyPart != 0 || !keyword.equals("");
        adapter = new SectionListAdapter(getActivity(), categories, enableClick);
        symptomCheckerListView.setAdapter(adapter);
        symptomCheckerListView.setOnItemClickListener(this);
    }

    public void initialize() {
        if (getArguments() != null) {
            // Missing keys fall back to 0 and "", so a bundle carrying only a keyword leaves the
            // body part at 0.
            selectedBodyPart = getArguments().getInt(KEY_SELECTED_BODY_PART, 0);
            keyword = getArguments().getString(KEY_KEYWORD, "");
        }

        symptomCheckerListView = (ListView) view.findViewById(R.id.symptom_checker_listview);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.symptom_checker, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Example: after the reset selectedBodyPart is 0 and keyword is "", so the reloaded list
        // is unfiltered and initList turns clicks off.
        if(id==-1){
            selectedBodyPart = 0;
            keyword = "";
            loadItems();
        }else {
            Object item = adapter.getItem(position);

            // Section header rows hold a SymptomCategory and do nothing; any other row is taken to
            // be a SymptomArticle.
            if (!(item instanceof SymptomCategory)) {

                if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.frame_base_ui), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                } else {

                    // The adapter maps the row position to the category whose section contains it,
                    // and that title becomes the detail header.
                    SymptomCategory category = adapter.getCategoryForItem(position);

                    SymptomArticleDetail articleDetail = SymptomArticleDetail.newInstance((SymptomArticle) item, category.getTitle());
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_base_ui, articleDetail);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Tracks analytics only for non-"generic" flavors, paired with onPause.
        if (!BuildConfig.FLAVOR.equals("generic")){
            MobclickAgent.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!BuildConfig.FLAVOR.equals("generic")){
            MobclickAgent.onPause(getActivity());
        }
    }




}
