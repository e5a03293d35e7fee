/*
 * Lists the tests the user has not yet added. When one is tapped, it opens a form for a first
 * result, saves a new UserTest holding that result and reports it to the host. onActivityCreated
 * builds the list by querying every Test minus those already linked from a UserTest, and
 * onItemClick handles the form and the write. Both use the realm field, which onAttach(Activity)
 * opens and onDetach closes, and the host must implement both OnFragmentInteractionListener and
 * OnUserTestAddedListener or attaching throws.
 */
package com.welvania.android.ui.fragments.v2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvania.android.R;
import com.welvania.android.model.Test;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.UserTest;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.adapter.ListAdapter;
import com.welvania.android.ui.dialog.TestResultForm;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.welvania.android.view.FontCache;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A simple {@link ListFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TestListFragmentV2.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link TestListFragmentV2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TestListFragmentV2 extends android.support.v4.app.ListFragment implements AdapterView.OnItemClickListener{

    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    BaseUIActivity activity;
    Realm realm;

    private Toolbar mToolbar;

    View view;

    /**
     * Created only when the query finds at least one test; onItemClick reads the tapped Test from
     * it by position.
     */
    private ListAdapter listAdapter;

    /**
     * Implemented by the host to receive each UserTest saved from the result form.
     */
    public interface OnUserTestAddedListener {
        /** Called when a test has been added to the user account */
        void onUserTestAdded(UserTest userTest);
    }


    // Container Activity must implement this interface
    OnUserTestAddedListener userTestAddedListener;

    Typeface tf;



    public static TestListFragmentV2 newInstance(String param1, String param2) {
        TestListFragmentV2 fragment = new TestListFragmentV2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TestListFragmentV2() {
        // Required empty public constructor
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


        view =  inflater.inflate(R.layout.fragment_test_list_fragment_v2, container, false);

        activity = (BaseUIActivity)getActivity();
        // The typeface comes from FontCache, so repeated view creation reuses the loaded font.
        tf = FontCache.getTypeface(getActivity(), "fonts/AvenirNextLTPro-Regular.otf");

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        mToolbar.setTitle(getResources().getString(R.string.add_new_test));


        mToolbar.setBackgroundColor(getResources().getColor(R.color.color_v2_light_grey));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.md_black_1000));


        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The list query, onSave and getUserTestData use the realm field opened in
        // onAttach(Activity) and closed in onDetach.

        ListView testList = getListView();


        ArrayList<Test> tests = new ArrayList<Test>();
        RealmQuery realmQuery = realm.where(Test.class);
        // ignore anything already selected

        RealmResults<UserTest> userTests = realm.where(UserTest.class).findAll();
        // When the user already has tests, one notEqualTo per UserTest is chained inside a group,
        // and Realm joins them with AND: user tests for ids 3 and 5 give "id != 3 AND id != 5".
        // With no user tests, the query returns every Test.
        if (userTests.size() > 0) {

            Log.e(userTests.toString());

            realmQuery = realmQuery.beginGroup();
            for(UserTest userTest : userTests) {
                realmQuery = realmQuery.notEqualTo("id", userTest.getTest().getId());
            }
            realmQuery = realmQuery.endGroup();
        }


        RealmResults userTestqueriedData = realmQuery.findAll();

        // When every test is already added, neither an adapter nor a click listener is set.
        if(userTestqueriedData.size()>0){



            // The Realm results are copied into a plain list that the adapter takes.
            for (int i = 0; i < userTestqueriedData.size(); i++) {
                tests.add(((Test) userTestqueriedData.get(i)));
            }


            listAdapter = new ListAdapter(getActivity(), tests);
            testList.setAdapter(listAdapter);


            testList.setOnItemClickListener(this);



        }
}
    /**
     * Returns all user tests with the most recently updated first.
     */
    private RealmResults<UserTest> getUserTestData() {
        return  realm.where(UserTest.class).findAllSorted("localUpdatedDate", Sort.DESCENDING);

    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without this interface throws immediately.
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
        // Closes the Realm opened in onAttach(Activity), which ends the use of the adapter's Test
        // objects and the realm field.
        realm.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position maps directly to the adapter's item, which is a Test.
        final Test selectedTest = (Test)listAdapter.getItem(position);
        final TestResultForm resultForm = new TestResultForm(getActivity());
        resultForm.setOnSaveClickListener(new TestResultForm.OnSaveClickListener() {
            @Override
            public void onSave(DialogInterface dialog) {
                // Records a named event through the activity's tracker, then closes the dialog
                // before writing.
                activity.getMixpanel().track("TEST_RESULT_FORM_SAVED_EVENT");
                dialog.dismiss();


                // Every object creation and link below happens between beginTransaction and
                // commitTransaction.
                realm.beginTransaction();

                UserTest userTest = new UserTest();
                // Both new objects get fresh UUIDs as local ids, are marked dirty and get the
                // current time as their update and creation dates.
                userTest.setLocalId(WelvaniaUtils.getUUID());
                userTest.setTest(selectedTest);
                userTest.setDirty(true);
                userTest.setLocalUpdatedDate(new Date());
                userTest.setCreatedDate(new Date());
                userTest.setResults(new RealmList<TestResult>());

                TestResult testResult = new TestResult();
                testResult.setLocalId(WelvaniaUtils.getUUID());
                testResult.setCreateDate(new Date());
                testResult.setLocalUpdatedDate(new Date());
                testResult.setDirty(true);
                // The form's text is parsed with Float.valueOf to give the stored value.
                testResult.setValue(Float.valueOf(resultForm.getTestResultValue()));

                // The entered date must match yyyy-MM-dd; text that fails to parse leaves the
                // result's date null.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try{
                    testResult.setDate(simpleDateFormat.parse(resultForm.getTestDate()));
                }catch (ParseException e){
                    testResult.setDate(null);
                }

                testResult.setDeleted(false);

                // copyToRealmOrUpdate returns the managed copy. Both variables are reassigned so
                // that the stored result is added to the stored UserTest's list, and the link is
                // written with the commit.
                userTest = realm.copyToRealmOrUpdate(userTest);

                testResult = realm.copyToRealmOrUpdate(testResult);

                userTest.getResults().add(testResult);
                realm.commitTransaction();
                // The host is notified after the commit and receives the managed UserTest.
                userTestAddedListener.onUserTestAdded(userTest);



            }
        });
        // Only shows the form; the save handler runs later, when the user saves.
        resultForm.showForm();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Opened here and closed in onDetach; the list query and the save handler both depend on
        // this field.
        realm =  Realm.getDefaultInstance();

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement OnUserTestAddedListener fails here with a
            // ClassCastException.
            userTestAddedListener = (OnUserTestAddedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUserTestAddedListener");
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
