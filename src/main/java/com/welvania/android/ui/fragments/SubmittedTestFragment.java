/*
 * Shows the image whose Uri arrives as an argument and, when submit is pressed with a network,
 * uploads that file as a test request with the current user's token. On success it shows a
 * confirmation and pops the back stack, and on failure it shows the server's message. A second
 * path handles an image result under request code 0: it downsamples and rotates the picture into a
 * new file, then uploads it as the user's profile picture and stores the returned user in the
 * session. Analytics go to a screen tracker for the "generic" flavor and to the session agent in
 * onResume and onPause for other flavors.
 */
package com.welvania.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestCallback;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.RestError;
import com.welvania.android.model.TestRequest;
import com.welvania.android.model.User;
import com.welvania.android.ui.MainActivity;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class SubmittedTestFragment extends Fragment {
    View view;

    MainActivity activity;
    /**
     * Camera output Uri; in this class it is assigned only from restored state.
     */
    private Uri outputFileUri;
    /**
     * Request code that onActivityResult treats as an image result; any other code goes to the
     * superclass.
     */
    private static final int RESULT_LOAD_IMAGE = 0;
    private static final int RESULT_OK = 0;
    /**
     * Argument key written by newInstance and read in onCreateView.
     */
    private static final String KEY_IMAGE_URI = "image_uri";
    ImageView testAdd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_submitted_test_list, container, false);
        this.activity = (MainActivity) getActivity();
        activity.getToolbar().setTitle(getString(R.string.submit_a_new_test));
        activity.getMixpanel().track("SUBMIT_TEST_LIST");
        // Only the "generic" flavor reports the screen view here; the other flavors report through
        // onResume and onPause.
        if(BuildConfig.FLAVOR.equals("generic")) {
            activity.getTracker().setScreenName("SUBMIT TEST LIST");
            activity.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        testAdd = (ImageView) view.findViewById(R.id.image_test_add);
        Button submitButton = (Button) view.findViewById(R.id.btn_submit_test);
        // Requires the arguments set by newInstance; the stored string is parsed back into a Uri.
        String uri = getArguments().getString(KEY_IMAGE_URI);
        final Uri image = Uri.parse(uri);
        testAdd.setImageURI(image);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getMixpanel().track("SUBMIT_TEST_BUTTON");
                if (!WelvaniaUtils.isNetworkOn(activity)) {
                    WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.no_network), Snackbar.LENGTH_LONG);
                } else {
                    Welvania service = new RestClient().getApiService();
                    Log.i("Dialog after clicking submit button");
                    activity.showLoadingDialog();
                    // The upload reads the file at the Uri's path, which for a Uri made by
                    // Uri.fromFile is the image's own location.
                    File file = new File(image.getPath());
                    TypedFile typedFile = new TypedFile(WelvaniaUtils.getMimeType(image, activity), file);
                    service.submitTestRequest(activity.getCurrentUser().getToken(), typedFile, new RestCallback<TestRequest>() {
                        @Override
                        public void failure(RestError restError) {
                            activity.closeLoadingDialog();
                            WelvaniaUtils.showSnack(activity.findViewById(R.id.container), restError.getStrMessage(), Snackbar.LENGTH_LONG);
                        }

                        @Override
                        public void success(TestRequest testRequest, Response response) {
                            activity.closeLoadingDialog();
                            // The dialog is closed first in every case, but the snackbar and the
                            // back-stack pop are skipped once the fragment is no longer added,
                            // since getString needs an attached fragment.
                            if (!isAdded()) {
                                return;
                            }
                            WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.test_request_sent_successfully), Snackbar.LENGTH_LONG);
                            FragmentManager fm = activity.getSupportFragmentManager();
                            fm.popBackStack();
                        }
                    });
                }

            }
        });

        return view;
    }
    public interface OnFragmentInteractionListener {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_LOAD_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // No data means a camera wrote to the requested file, data without an action means
                // a gallery pick, and otherwise only the capture action counts as camera.
                final boolean isCamera;
                if (data == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    if (action == null) {
                        isCamera = false;
                    } else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }
                Uri selectedImageUri;
                if (isCamera) {
                    Log.i(outputFileUri.getPath());
                    // Both scalers return the Uri of a new scaled file, or null on any failure.
                    selectedImageUri =  scaleProfileImageFromCamera(outputFileUri);
                } else {
                    selectedImageUri = scaleProfileImageFromGallery(data.getData());
                }
                if (selectedImageUri == null) {
                    Toast.makeText(activity, getString(R.string.sorry_failed_to_capture_image), Toast.LENGTH_LONG).show();
                } else {
                    saveProfilePic(selectedImageUri);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(activity, getString(R.string.user_cancelled_image_capture), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, getString(R.string.sorry_failed_to_capture_image), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The Uri is read only when that key is present, so the field is otherwise left as it
            // was.
            if (savedInstanceState.containsKey("CAMERA_FILE_URI")) {
                outputFileUri = savedInstanceState.getParcelable("CAMERA_FILE_URI");
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Decodes the picture at one eighth of its width and height, so 4000x3000 becomes 500x375. It
     * then rotates it by the EXIF angle, so 90 degrees gives 375x500, and writes it to a new
     * seconds-stamped file. Any exception, such as an unreadable stream, returns null.
     */
    private Uri scaleProfileImageFromGallery(Uri uri) {
        Bitmap bitmap;
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.welvania) + File.separator);
        root.mkdirs();
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        final String fname = ts + ".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        Uri scaledUri = Uri.fromFile(sdImageMainDirectory);
        try {

            InputStream is = getActivity().getContentResolver().openInputStream(uri);
            // Decode a downsampled image
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 8;
            bitmap = BitmapFactory.decodeStream(is, null, o);
            is.close();

            FileOutputStream out = new FileOutputStream(sdImageMainDirectory);
            int rotation = WelvaniaUtils.getExifRotation(getActivity(), uri);
            Matrix mtx = new Matrix();
            mtx.postRotate(rotation);
            Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);

            // PNG is lossless, so the quality value 100 has no effect even though the file name
            // ends in .jpg.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            scaledUri = null;
        }
        return scaledUri;
    }

    private Uri scaleProfileImageFromCamera(Uri uri) {
        Bitmap bitmap;
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.welvania) + File.separator);
        root.mkdirs();
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        final String fname = ts + ".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        Uri scaledUri = Uri.fromFile(sdImageMainDirectory);

        // Decode a downsampled image
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 8;
        // decodeFile returns null for an unreadable file; the following getWidth call then throws
        // inside the try and the method returns null.
        bitmap = BitmapFactory.decodeFile(uri.getPath(), o);
        try {

            FileOutputStream out = new FileOutputStream(sdImageMainDirectory);
            int rotation = WelvaniaUtils.getExifRotation(uri.getPath());
            Matrix mtx = new Matrix();
            mtx.postRotate(rotation);
            Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The original camera file is deleted only after the scaled copy has been written.
            File originalImage = new File(uri.getPath());
            originalImage.delete();
        } catch (Exception e) {
            scaledUri = null;
        }

        return scaledUri;
    }

    /**
     * Uploads the file with the current user's token. On success it deletes the local file and
     * replaces the login session with the returned user. On failure it keeps the file and shows
     * the server's message.
     */
    private void saveProfilePic(final Uri uri) {
        if (!WelvaniaUtils.isNetworkOn(activity)) {
            WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else {
            Welvania service = new RestClient().getApiService();
            Log.i("Dialog while uploading new test");
            activity.showLoadingDialog();
            final File file = new File(uri.getPath());
            TypedFile typedFile = new TypedFile(WelvaniaUtils.getMimeType(uri, activity), file);
            service.saveProfilePic(activity.getCurrentUser().getToken(), typedFile, new RestCallback<User>() {
                @Override
                public void failure(RestError restError) {
                    activity.closeLoadingDialog();
                    WelvaniaUtils.showSnack(activity.findViewById(R.id.container), restError.getStrMessage(), Snackbar.LENGTH_LONG);
                }

                @Override
                public void success(User user, Response response) {
                    activity.closeLoadingDialog();
                    file.delete();
                    activity.getSessionManager().createLoginSession(user);
                }
            });
        }
    }

    /**
     * Stores the Uri as a string under KEY_IMAGE_URI; onCreateView parses it back.
     */
    public static Fragment newInstance(Uri uri) {
        Fragment submittedTestFragment = new SubmittedTestFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMAGE_URI, uri.toString());
        submittedTestFragment.setArguments(bundle);
        return submittedTestFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent is told about resume and pause only for flavors other than
        // "generic".
        if(!BuildConfig.FLAVOR.equals("generic")) MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!BuildConfig.FLAVOR.equals("generic")) MobclickAgent.onPause(activity);
    }
}
