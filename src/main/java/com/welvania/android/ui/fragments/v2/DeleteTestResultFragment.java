/*
 * Lists the test results that are not deleted and are linked to one user test. The user ticks
 * results through DeleteTestListAdapter, and after a confirmation dialog they are soft-deleted in
 * a Realm transaction. The adapter reports every selection change to onTestResultSelected, which
 * switches between the faint and the active delete button and keeps the latest list of selected
 * ids. When every listed result is chosen, the parent UserTest is also flagged deleted and the
 * fragment goes back two screens instead of one. A Realm instance opened in onCreateView serves
 * both the query and the writes, and onDestroyView closes it.
 */
package com.welvania.android.ui.fragments.v2;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welvania.android.R;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.UserTest;
import com.welvania.android.ui.adapter.DeleteTestListAdapter;
import com.welvania.android.ui.viewmodel.TestResultViewModel;
import com.welvania.android.utils.Log;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DeleteTestResultFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link DeleteTestResultFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DeleteTestResultFragment extends Fragment implements DeleteTestListAdapter.onTestResultSelectedListener {
    // the fragment initialization parameters
    private static final String TEST_ID = "testId";

    /**
     * localId of the UserTest whose results are listed. It is matched against the results' tests
     * link in the query and against UserTest.localId when deleting.
     */
    String testId;
    private OnFragmentInteractionListener mListener;
    ListView deleteTestList;
    ImageButton backImageButton;
    ImageButton cancelImageButton;
    DeleteTestListAdapter deleteTestListAdapter;
    Button deleteTestResultButton;
    Button faintDeleteTestResultButton;
    /**
     * Replaced by reference on every selection callback. It stays null until the adapter first
     * reports a selection.
     */
    ArrayList<String> testIdListToDelete;
    Realm realm;
    /**
     * Number of results shown when the view was created. Comparing it with the selection size
     * decides whether the whole test is deleted.
     */
    int totalResults;

    public DeleteTestResultFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DeleteTestResultFragment.
     */
    public static DeleteTestResultFragment newInstance(String testId) {
        DeleteTestResultFragment fragment = new DeleteTestResultFragment();
        Bundle args = new Bundle();
        args.putString(TEST_ID, testId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            testId = getArguments().getString(TEST_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete_test_result, container, false);

        deleteTestList = (ListView) view.findViewById(R.id.delete_test_result_list);
        deleteTestResultButton = (Button) view.findViewById(R.id.delete_test_button);
        faintDeleteTestResultButton = (Button) view.findViewById(R.id.delete_test_button_faint);
        backImageButton = (ImageButton) view.findViewById(R.id.back_image_button);
        cancelImageButton = (ImageButton) view.findViewById(R.id.cancel_image_button);

        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        cancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two back presses in a row: one leaves this screen and the next also leaves the
                // screen beneath it.
                getActivity().onBackPressed();
                getActivity().onBackPressed();
            }
        });

        // Opened per view and closed in onDestroyView, so neither it nor the results queried from
        // it may be used after the view is destroyed.
        realm = Realm.getDefaultInstance();
        Log.i(String.valueOf(testId));

        RealmQuery<TestResult> query = realm.where(TestResult.class);
        // The group joins its two conditions with AND. The dotted field queries across the tests
        // link, so a result matches only if it is not deleted and is linked to a test with this
        // localId.
        query.beginGroup();
        query.equalTo("isDeleted", false);
        query.equalTo("tests.localId", testId);
        query.endGroup();
        // Sorted oldest first by date. The view models reach the adapter in this order.
        RealmResults<TestResult> results = query.findAllSorted("date", Sort.ASCENDING);
        totalResults = results.size();
        ArrayList<TestResultViewModel> viewModels = new ArrayList<>();
        for (TestResult result : results) {
            viewModels.add(new TestResultViewModel(result));
        }

        deleteTestListAdapter = new DeleteTestListAdapter(getActivity(), viewModels);
        deleteTestListAdapter.setListener(this);
        deleteTestList.setAdapter(deleteTestListAdapter);

        deleteTestResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(getActivity());

                deleteBuilder.setTitle(getString(R.string.are_you_sure_want_to_delete));
                deleteBuilder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // All flag changes below go into a single transaction, and the commit
                        // writes them together.
                        realm.beginTransaction();
                        UserTest userTest = realm.where(UserTest.class).equalTo("localId", testId).findFirst();
                        userTest.setDirty(true);
                        // For example, with 3 results listed, ticking all 3 also flags the
                        // UserTest deleted, while ticking 2 leaves it in place and only marks it
                        // dirty.
                        if (totalResults == testIdListToDelete.size()) {
                            userTest.setDeleted(true);
                        }
                        for (int i = 0; i < testIdListToDelete.size(); i++) {
                            // Each selected id is looked up by localId. The records are only
                            // flagged deleted and dirty, not removed from Realm.
                            TestResult testResult = realm.where(TestResult.class).equalTo("localId", testIdListToDelete.get(i)).findFirst();
                            testResult.setDirty(true);
                            testResult.setDeleted(true);
                        }
                        deleteTestListAdapter.notifyDataSetChanged();
                        realm.commitTransaction();

                        getActivity().onBackPressed();
                        // Only when the whole test was deleted does a second back press also leave
                        // the screen beneath this one.
                        if (totalResults == testIdListToDelete.size()) {
                            getActivity().onBackPressed();
                        }
                    }
                });

                deleteBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog deleteDialog = deleteBuilder.create();
                deleteDialog.show();

                // The colours are set after show() because AlertDialog.getButton returns the
                // buttons only once the dialog has been created and shown.
                deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.welvania_primary_pink));
                deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.welvania_primary_pink));

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time when the host does not implement the listener interface.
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
    public void onTestResultSelected(ArrayList<String> checkedTestIdList) {

        // With an empty selection the faint button replaces the active one, so a delete of nothing
        // cannot be confirmed.
        if (checkedTestIdList.size() == 0) {
            faintDeleteTestResultButton.setVisibility(View.VISIBLE);
            deleteTestResultButton.setVisibility(View.GONE);
            deleteTestResultButton.setText("Delete");
        } else {
            deleteTestResultButton.setVisibility(View.VISIBLE);
            faintDeleteTestResultButton.setVisibility(View.GONE);
            // For example, two ticked results give the delete string, then " 2 ", then the test
            // string.
            deleteTestResultButton.setText(getResources().getString(R.string.delete) + " " + checkedTestIdList.size() + " " + getString(R.string.test));
        }

        // Kept for the confirm handler, which reads its size and ids when the dialog's positive
        // button is pressed.
        testIdListToDelete = checkedTestIdList;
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
