/*
 * Lists the stored tests the user has not yet added, and lets the user record a result for one of
 * them through a form dialog. On save it writes a new UserTest holding one TestResult and passes
 * it to the host activity. For logged-in users it also offers a button that opens a chooser
 * between the gallery and every camera app, and the chosen image is handed to
 * SubmittedTestFragment. The Realm instance opened in onAttach serves onActivityCreated and the
 * save callback and is closed in onDetach. The camera target Uri is kept in a field, saved across
 * recreation, and read back in onActivityResult.
 */
package com.welvania.android.ui.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.model.Test;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.UserTest;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.MainActivity;
import com.welvania.android.ui.adapter.ListAdapter;
import com.welvania.android.ui.dialog.TestResultForm;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyTestListFragment extends ListFragment implements AdapterView.OnItemClickListener{
    /**
     * Back-stack name given to the transaction that shows SubmittedTestFragment in openPreview.
     */
    public static final String FRAG_TEST_SUBMIT = "test_submit_fragment";
    private ListAdapter listAdapter;
    private MainActivity activity;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 0;
    private Button submit_new;
    private ImageView showPreview;
    private TextView emptyField;
    private Uri outputUri;
    /**
     * File Uri that camera apps are told to write into; set in openImageIntent, restored in
     * onActivityCreated and read when a camera result arrives.
     */
    private Uri outputFileUri;
    /**
     * Host activity cast in onAttach; receives each UserTest saved from the form.
     */
    OnUserTestAddedListener userTestAddedListener;
    Realm realm;
    private LinearLayout newTestContainer;
    private Welvania service;
    private View testsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_test_list, container, false);
        testsView = view;
        SessionManager sessionManager = new SessionManager(getActivity());
        newTestContainer = (LinearLayout) view.findViewById(R.id.new_test_container);
        // A logged-in user gets the upload button; a temporarily logged-in user has the container
        // hidden; in any other state the container keeps the visibility the layout gives it.
        if(sessionManager.isLoggedIn()){
            newTestContainer.setVisibility(View.VISIBLE);
            submit_new = (Button) view.findViewById(R.id.submit_new_test);
            submit_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageIntent();
                }
            });
        }
        else if(sessionManager.isTemporarilyLoggedIn()) {
            newTestContainer.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Builds the camera target file from the current time in whole seconds, so a time of 1234567
     * seconds gives 1234567.jpg in the app folder on external storage, and two picks within the
     * same second share a name.
     */
    private void openImageIntent() {

        // Determine Uri of camera image to save.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.welvania) + File.separator);
        root.mkdirs();
        Long tsLong = System.currentTimeMillis()/1000;
        String ts = tsLong.toString();
        final String fname = ts+".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        outputFileUri = Uri.fromFile(sdImageMainDirectory);

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent is made per camera app, each told to write to outputFileUri, so each
        // appears as its own entry beside the gallery picker in the chooser.
        for(ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

        // Filesystem.

        final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.select_source));

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // The picked or captured image comes back to onActivityResult under request code 0.
        startActivityForResult(chooserIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera writes to outputFileUri while this screen may be recreated; onActivityCreated
        // reads it back.
        outState.putParcelable("CAMERA_FILE_URI", outputFileUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable("CAMERA_FILE_URI");
        }
        // The activity field is first set here, so openImageIntent, the result toasts and the save
        // callback rely on this method having run.
        activity = (MainActivity) getActivity();
        final ListView testList = getListView();
        ArrayList<Test> tests = new ArrayList<>();
        // Uses the Realm instance opened in onAttach.
        RealmQuery<Test> realmQuery = realm.where(Test.class);
        RealmResults<UserTest> userTests = realm.where(UserTest.class).findAll();
        if(userTests.size() > 0) {
            Log.e(userTests.toString());
            // Exclude every test the user has already added
            realmQuery = realmQuery.beginGroup();
            for (UserTest userTest : userTests) {
                realmQuery = realmQuery.notEqualTo("id", userTest.getTest().getId());
            }
            realmQuery = realmQuery.endGroup();
        }

        RealmResults<Test> realmResults = realmQuery.findAll();
        if (realmResults.size() > 0) {
            // The live results are copied into a plain list for the adapter.
            for (int i = 0; i < realmResults.size(); i++) {
                tests.add(realmResults.get(i));
            }
            listAdapter = new ListAdapter(activity, tests);
            testList.setAdapter(listAdapter);
            testList.setOnItemClickListener(this);
        } else {
            // With nothing left to add, no adapter or click listener is set and only the empty
            // view's text is changed.
            emptyField = (TextView) testsView.findViewById(android.R.id.empty);
            emptyField.setText(R.string.you_have_added_all_your_tests);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // listAdapter exists only when the non-empty branch ran, which is also the only case where
        // this listener is registered.
        final Test selectedTest = (Test) listAdapter.getItem(position);
        final TestResultForm form = new TestResultForm(getActivity());
        form.setOnSaveClickListener(new TestResultForm.OnSaveClickListener() {
            @Override
            public void onSave(DialogInterface dialog) {
                activity.getMixpanel().track("TEST_RESULT_FORM_SAVED");
                dialog.dismiss();
                // Everything below is written in one transaction, so the new UserTest and its
                // first result are committed together.
                realm.beginTransaction();
                UserTest userTest = new UserTest();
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
                // A result value that is not a number makes Float.valueOf throw
                // NumberFormatException.
                testResult.setValue(Float.valueOf(form.getTestResultValue()));
                // The form date must read yyyy-MM-dd; text that does not parse stores a null date
                // instead of failing the save.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    testResult.setDate(format.parse(form.getTestDate()));
                } catch (ParseException e){
                    testResult.setDate(null);
                }
                testResult.setDeleted(false);
                // Both objects are copied into Realm first, and the managed result is then added
                // to the managed UserTest's list so that the link is stored.
                UserTest _userTest = realm.copyToRealmOrUpdate(userTest);
                TestResult _result = realm.copyToRealmOrUpdate(testResult);
                _userTest.getResults().add(_result);
                realm.commitTransaction();
                // Called after the commit with the managed copy, so the listener sees the saved
                // object.
                userTestAddedListener.onUserTestAdded(_userTest);
            }
        });
        form.showForm();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Opened here and closed in onDetach.
        realm = Realm.getDefaultInstance();
        try {
            // A host activity that does not implement the listener fails at attach time with a
            // ClassCastException naming it.
            userTestAddedListener = (OnUserTestAddedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnUserTestAddedListener");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                // With no data intent, the result comes from a camera that wrote to EXTRA_OUTPUT.
                // With data and a null action, it is a gallery pick. With data and an action, it
                // is treated as camera only when the action is the image-capture action.
                final boolean isCamera;
                if(data == null) {
                    isCamera = true;
                }
                else {
                    final String action = data.getAction();
                    if(action == null) {
                        isCamera = false;
                    }
                    else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }

                Uri selectedImageUri ;
                if(isCamera) {
                    // Uses the field set before the chooser started, or restored from saved state
                    // if the fragment was recreated meanwhile.
                    selectedImageUri = outputFileUri;
                }
                else {
                    selectedImageUri = data.getData();
                }
                openPreview(selectedImageUri);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(activity, getString(R.string.user_cancelled_image_capture), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(activity, getString(R.string.sorry_failed_to_capture_image), Toast.LENGTH_LONG).show();

            }
        }
    }

    private void openPreview(Uri selectedImageUri) {
        // The Uri travels to the next fragment as a string argument.
        SubmittedTestFragment submittedTestFragment = (SubmittedTestFragment) SubmittedTestFragment.newInstance(selectedImageUri);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
        ft.replace(R.id.container, submittedTestFragment);
        // Back returns to this list, and SubmittedTestFragment pops this entry itself after a
        // successful submit.
        ft.addToBackStack(FRAG_TEST_SUBMIT);
        // Commit the transaction
        ft.commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(realm!=null){
            // Closes the instance opened in onAttach; the null check covers a detach without a
            // prior open.
            realm.close();
        }
    }

    /**
     * Must be implemented by the host activity, as onAttach enforces.
     */
    public interface OnUserTestAddedListener {
        void onUserTestAdded(UserTest userTest);
    }
}
