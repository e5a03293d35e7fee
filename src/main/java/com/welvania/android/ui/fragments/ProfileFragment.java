/*
 * Builds the profile and settings screen from the host activity's current user, wires each row to
 * an action, and sends user edits (due date, weight unit, notification switches, profile picture)
 * to the REST service. Each successful server call hands the returned User to the session manager
 * through createLoginSession. A picture change runs in a fixed order: openImageIntent stores a
 * camera target in outputFileUri, onActivityResult picks the camera or gallery branch, a scale
 * method writes a downsampled copy, and saveProfilePic uploads it and reloads the image.
 * outputFileUri is saved and restored with instance state so that target survives recreation.
 */
package com.welvania.android.ui.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestCallback;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.RestError;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.MainActivity;
import com.welvania.android.ui.dialog.LoginPrompt;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Acts as the date picker callback for the due-date dialog and as the item-selected callback for
 * the weight-unit spinner; onCreateView registers this fragment as the listener for both.
 */
public class ProfileFragment extends Fragment implements DatePickerDialog.OnDateSetListener,AdapterView.OnItemSelectedListener {

    /**
     * Request code sent with the image chooser; onActivityResult acts on a RESULT_OK result only
     * when its request code matches this value.
     */
    private static final int CAMERA_PIC_REQUEST = 10000;
    /**
     * API proxy created in onCreateView and used by the picture delete, due-date and weight-unit
     * calls; the notification and upload paths make their own.
     */
    Welvania service;
    RelativeLayout relativeLayoutLogin;
    RelativeLayout relativeLayoutNotifications;
    RelativeLayout relativeLayouteditduedate;
    RelativeLayout relativeLayoutbabyweightunits;
    RelativeLayout relativeLayoutabout;
    RelativeLayout relativeLayoutshare;
    /**
     * Kept in a field because the dialog is created inside the click handler, which then sets its
     * min and max dates on the same instance.
     */
    DatePickerDialog dpd;
    ImageView imageView;
    TextView profileName;
    TextView profileEditedDate;
    TextView profileEmail;
    TextView logoutProfile;
    SessionManager sessionManager;
    RelativeLayout relativeLayoutLogout;
    RelativeLayout relativeLayoutfaq;
    RelativeLayout relativeLayoutsendusfeedback;
    ImageView imageViewAdProfile;
    /**
     * Localized unit labels from resources; the spinner is built on this array, so the position
     * onItemSelected reports indexes into it directly.
     */
    String[] spinnerWeightArray;
    private Tracker getTracker;

    TextView connectCode;
    /**
     * Host activity cast once in onCreateView; every listener and callback reads the user,
     * session, analytics and loading dialog through it, so the fragment needs a MainActivity host.
     */
    MainActivity activity;
    /**
     * File the camera app is told to write to; set in openImageIntent and read in
     * onActivityResult, which can run after the fragment was recreated, hence the save and restore
     * around it.
     */
    private Uri outputFileUri;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onViewStateRestored checks for; a null URI is stored as
        // well when no capture was started.
        outState.putParcelable("CAMERA_FILE_URI", outputFileUri);
        super.onSaveInstanceState(outState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The cast throws ClassCastException if this fragment is ever attached to a different
        // activity type.
        activity = (MainActivity) getActivity();
        activity.getToolbar().setTitle(getString(R.string.more_title));

        // Captured as final for the share and due-date closures; handlers that must see values
        // refreshed by createLoginSession call activity.getCurrentUser() again instead of using
        // this copy.
        final User user = activity.getCurrentUser();
        service = new RestClient().getApiService();

        activity.getMixpanel().track("PROFILE_VIEW");
        if("china_generic".equals("generic"))
        {
            activity.getTracker().setScreenName("PROFILE");
            activity.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }

        // Must be read before the adapter below is built, since both the adapter and
        // onItemSelected use this array.
        spinnerWeightArray = getActivity().getResources().getStringArray(R.array.spinnerWeightArray);


        // Maps each spinner label to the unit code sent to the server; for example, choosing the
        // kg label sends User.WEIGHT_UNIT_KG. Refilling on each view creation only overwrites the
        // same two keys.
        weightUnits.put(getString(R.string.kg), User.WEIGHT_UNIT_KG);
        weightUnits.put(getString(R.string.lbs), User.WEIGHT_UNIT_POUND);

        // Inverse map, used to preselect the spinner from the unit code stored on the user.
        reverseWeightUnits.put(User.WEIGHT_UNIT_KG, getString(R.string.kg));
        reverseWeightUnits.put(User.WEIGHT_UNIT_POUND, getString(R.string.lbs));


        // Ads are requested only in builds whose BuildConfig flag enables them; otherwise the ad
        // view is left unloaded.
        if(BuildConfig.ADS_ENABLED) {

            AdView mAdView = (AdView) view.findViewById(R.id.adView_1);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);


        }
        imageView = (ImageView) view.findViewById(R.id.profile_picture);
        // Draws the placeholder or the remote picture before click handling is set up.
        loadProfilePicture(imageView);

        // Temporary sessions must not change the picture; the click handler below checks the same
        // flag again.
        if(activity.getSessionManager().isTemporarilyLoggedIn()) {

            imageView.setClickable(false);

        }
        else if(activity.getSessionManager().isLoggedIn()) {

            imageView.setClickable(true);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeated inside the handler so a temporary session never reaches the picture
                // menu or the analytics events.
                if(!activity.getSessionManager().isTemporarilyLoggedIn())
                {
                    activity.getMixpanel().track("PROFILE_IMAGE_VIEW");
                    activity.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("PROFILE VIEW").build());

                    AlertDialog.Builder  builder = new AlertDialog.Builder(activity);

                    // The menu has a single change item unless the user already has a picture, in
                    // which case remove is added at index 1.
                    CharSequence[] menu = {getString(R.string.change_picture)};
                    if (activity.getCurrentUser().getProfilePic() != null) {
                        menu = new CharSequence[]{getString(R.string.change_picture), getString(R.string.remove_picture)};
                    }
                    builder.setItems(menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Index 1 exists only in the two-item menu, so it always means remove;
                            // index 0 means change in either menu.
                            if (which == 1) {

                                // Offline, the delete request is not sent at all and only the
                                // snack is shown.
                                if (!WelvaniaUtils.isNetworkOn(activity)) {

                                    WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                                } else {


                                    // The server answers with the updated User; on success it goes
                                    // to the session and the picture is reloaded, so the view
                                    // follows the server's state rather than a local guess.
                                    service.deleteProfilePic(activity.getCurrentUser().getToken(), new RestCallback<User>() {
                                        @Override
                                        public void failure(RestError restError) {

                                            WelvaniaUtils.showSnack(activity.findViewById(R.id.container), restError.getStrMessage(), Snackbar.LENGTH_LONG);
                                        }

                                        @Override
                                        public void success(User responseUser, Response response) {

                                            activity.getSessionManager().createLoginSession(responseUser);

                                            // Refresh the view
                                            loadProfilePicture(imageView);

                                            // Keeps the activity's account header in step with the
                                            // changed picture.
                                            activity.updateAccountHeader();
                                        }
                                    });
                                    WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.done), Snackbar.LENGTH_LONG);
                                }
                            } else {

                                // Opens the camera or gallery chooser; the chosen image arrives
                                // later in onActivityResult.
                                openImageIntent();
                            }

                        }
                    });
                    builder.show();
                }
            }
        });



        relativeLayoutshare = (RelativeLayout) view.findViewById(R.id.share_details);
        relativeLayoutshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getMixpanel().track("SHARE_CATEGORY");
                activity.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("SHARE CATEGORY").build());
                // Subject and body are format strings filled with the user's name, a download
                // address and the user's invitation code.
                String subject = String.format(getString(R.string.invitation_subject), user.getName());
                String message = String.format(getString(R.string.invitation_text), "http://www.app-vendor.example/download", user.getInvitationCode());

                // Plain-text ACTION_SEND wrapped in a chooser, so the user can share through any
                // app that accepts text, not only email.
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.putExtra(android.content.Intent.EXTRA_EMAIL, "");
                email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                email.putExtra(android.content.Intent.EXTRA_TEXT, message);


                email.setType("text/plain");

                startActivity(Intent.createChooser(email, getString(R.string.choose_an_email_client)));
            }
        });

        relativeLayouteditduedate = (RelativeLayout) view.findViewById(R.id.edit_duedate);

        // Only expecting users get the due-date editor; for every other type the row is made
        // unclickable and no listener is attached.
        if (user.getType().equals(User.TYPE_EXPECTING)) {

            relativeLayouteditduedate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getMixpanel().track("EDIT_DUE_DATE");
                    activity.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("EDIT DUE DATE").build());
                    // Holds the current moment and becomes the minimum date, so the picker rejects
                    // days before today.
                    Calendar previous = Calendar.getInstance();

                    Calendar now = Calendar.getInstance();

                    // Maximum is today plus 280 days; for example, opened on day 10 of a year, the
                    // last selectable day is day 290.
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.add(Calendar.DAY_OF_YEAR, 280);

                    // The picker opens on the stored due date rather than on today.
                    now.setTime(activity.getCurrentUser().getDueDate());

                    // Passing this fragment routes the chosen date to onDateSet.
                    dpd = DatePickerDialog.newInstance(
                            ProfileFragment.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                    dpd.show(activity.getFragmentManager(), "Date");
                    dpd.setMinDate(previous);
                    dpd.setMaxDate(maxDate);

                }
            });
        } else {

            relativeLayouteditduedate.setClickable(false);
        }

        relativeLayoutbabyweightunits = (RelativeLayout) view.findViewById(R.id.baby_weight_units);
        relativeLayoutbabyweightunits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getMixpanel().track("BABY_WEIGHT_UNITS_OPTION");
            }
        });
        profileName = (TextView) view.findViewById(R.id.profile_name);
        profileName.setText(user.getName());
        profileEditedDate = (TextView) view.findViewById(R.id.due_date_profile);

        // Same year-month-day layout with zero padding as the string built in onDateSet, so a
        // later edit rewrites the label in the same form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        String dueDate;

        // Expecting users see their own due date, a user with a parent sees the parent's due date,
        // and anyone else sees the not-available text.
        if (user.getType().equals(User.TYPE_EXPECTING)) {
            dueDate = format.format(user.getDueDate());
        } else if (user.getParent() != null) {

            dueDate = format.format(user.getParent().getDueDate());
        } else {
            dueDate = getString(R.string.not_available);
        }

        profileEditedDate.setText(dueDate);
        profileEmail = (TextView) view.findViewById(R.id.email_profile);
        profileEmail.setText(user.getEmail());
        relativeLayoutLogout = (RelativeLayout) view.findViewById(R.id.logout);
        relativeLayoutLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.getMixpanel().track("LOGOUT_OPTION");
                activity.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("LOGOUT OPTION").build());

                // Logout happens only from the yes button; no has a null listener and just closes
                // the dialog.
                new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.are_you_sure_want_to_logout))
                        .setPositiveButton(getString
                                (R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.getMixpanel().track("LOGOUT_OK_BUTTON");
                                MainActivity active = (MainActivity) getActivity();
                                // The activity performs the logout itself; this fragment only asks
                                // for confirmation.
                                active.logoutUser();
                            }
                        }).setNegativeButton(getString
                        (R.string.no), null).show();
            }
        });

        relativeLayoutfaq = (RelativeLayout) view.findViewById(R.id.faq);
        relativeLayoutfaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.getMixpanel().track("FAQ_CATEGORY_VIEW");
                activity.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("FAQ CATEGORY").build());

                // The FAQ screen replaces this fragment in the shared container and is put on the
                // back stack, so back returns here.
                FaqFragment faqFragment = new FaqFragment();
                FragmentManager fm=activity.getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.container, faqFragment);
                ft.addToBackStack(null);
                ft.commit();

            }
        });
        relativeLayoutabout = (RelativeLayout) view.findViewById(R.id.about);
        relativeLayoutabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.getMixpanel().track("ABOUT_DETAIL_VIEW");
                activity.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("ABOUT DETAIL").build());

                // Same replace-and-back-stack pattern as the FAQ row, with the about screen.
                AboutWelvaniaFragment aboutWelvaniaFragment = new AboutWelvaniaFragment();
                FragmentManager fm=activity.getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.container, aboutWelvaniaFragment);
                ft.addToBackStack(null);
                ft.commit();

            }
        });
        relativeLayoutsendusfeedback = (RelativeLayout) view.findViewById(R.id.sendusfeedback);
        relativeLayoutsendusfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.getMixpanel().track("SENDUS_FEEDBACK_DETAIL");
                activity.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("SEND US FEEDBACK DETAIL").build());

                // The message/rfc822 type set below narrows the chooser to email apps; the
                // recipient comes from a string resource and subject and body start empty.
                Intent email = new Intent(Intent.ACTION_SEND, Uri.parse(getString(R.string.mail_to)));
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.app_bonzun)});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");


                email.setType("message/rfc822");
                startActivityForResult(Intent.createChooser(email, getString(R.string.choose_an_email_client)), 999);

            }
        });

        Spinner spinner = (Spinner) view.findViewById(R.id.weights_spinner);
        // The adapter items are the same label array, so getPosition on a label yields its spinner
        // index.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, spinnerWeightArray);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
        // The stored unit code is mapped back to its label and that label's index selected; for
        // example, WEIGHT_UNIT_POUND gives the lbs label and its position.
        spinner.setSelection(dataAdapter.getPosition(reverseWeightUnits.get(user.getWeightUnit())));

        Log.i("Weight Unit :: " + user.getWeightUnit());
        Log.i("Weight Unit :: " + reverseWeightUnits.get(user.getWeightUnit()));
        Log.i("Weight Unit :: " + spinner.getSelectedItem());

        // A new view's spinner makes its own first call again.
        spinnerLoaded = false;
        // Registered after setSelection, so the spinner's first callback carries the preselected
        // position, which onItemSelected passes over.
        spinner.setOnItemSelectedListener(this);
        relativeLayoutNotifications = (RelativeLayout) view.findViewById(R.id.notification);
        // The row shows for full sessions and hides for temporary ones; in any other state the
        // layout's own visibility stands.
        if (activity.getSessionManager().isLoggedIn()) {

            relativeLayoutNotifications.setVisibility(RelativeLayout.VISIBLE);
        } else if (activity.getSessionManager().isTemporarilyLoggedIn()) {

            relativeLayoutNotifications.setVisibility(RelativeLayout.GONE);
        }
        relativeLayoutNotifications.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                activity.getMixpanel().track("NOTIFICATION_ACTION");
                activity.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("NOTIFICATION ACTION").build());
                notificationSettings();
            }
        });

        connectCode = (TextView) view.findViewById(R.id.connect_code);
        connectCode.setText(getString(R.string.connect_code) + user.getInvitationCode());

        // The connect code stays visible only when the user is fully logged in and of the
        // expecting type.
        if (!activity.getSessionManager().isLoggedIn() || !user.getType().equals(User.TYPE_EXPECTING)) {

            connectCode.setVisibility(TextView.GONE);
        }
        return view;
    }

    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    private void goToLoginActivity() {
        boolean temporaryLogin = true;
        new LoginPrompt(getActivity()).showForm(temporaryLogin);

    }

    /**
     * Picks a placeholder by user type, then has Picasso fetch the stored picture name from the
     * uploads address, resized and center-cropped to 250 by 250, with the placeholder shown while
     * loading. It reads activity.getCurrentUser() on each call, so it reflects whatever the
     * session holds at that moment.
     */
    private void loadProfilePicture(ImageView imageView) {

        String profilePic = activity.getCurrentUser().getProfilePic();

        int placeholderResourceId;

        if (activity.getCurrentUser().getType().equals(User.TYPE_EXPECTING)) {
            placeholderResourceId = R.drawable.expecting_placeholder_avatar;
        } else {
            placeholderResourceId = R.drawable.relative_placeholder_avatar;
        }

        if (profilePic == null) {
            imageView.setImageResource(placeholderResourceId);
        }

        String profileImageUrl = "http://portal.app-vendor.example/uploads/images/user/" + profilePic;
        Picasso.with(activity).load(profileImageUrl).resize(250,250).centerCrop().placeholder(placeholderResourceId).into(imageView);
    }

    private FragmentManager getSupportFragmentManager() {
        return null;
    }

    /**
     * Restores the camera target saved in onSaveInstanceState, so a capture result delivered to a
     * recreated fragment still finds the file the camera wrote.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("CAMERA_FILE_URI")) {
                outputFileUri = savedInstanceState.getParcelable("CAMERA_FILE_URI");
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    public static Fragment newInstance(String firstOptionTitle, String secondOptionTitle) {
        ProfileFragment fragment = new ProfileFragment();

        return fragment;
    }

    /**
     * Builds one chooser with a gallery pick as its main intent and one explicit capture intent
     * per installed camera activity, each told to write to outputFileUri. The file name is whole
     * seconds since the epoch plus .jpg; for example, 12345 seconds gives 12345.jpg, so two calls
     * in the same second target the same file.
     */
    private void openImageIntent() {

        // Determine Uri of camera image to save.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.bonzun) + File.separator);
        // Creates the app folder on external storage when missing; the return value is not
        // checked, and a missing folder surfaces later as a failed capture.
        root.mkdirs();
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        final String fname = ts + ".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        outputFileUri = Uri.fromFile(sdImageMainDirectory);

        Log.i("URI :: " + outputFileUri.getPath());

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each camera activity gets its own copy of the capture intent with component and package
        // set, so each appears as a separate entry beside the gallery in the chooser.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            // EXTRA_OUTPUT makes the camera write the full image to this file; the result intent
            // may then come back null, which onActivityResult treats as a camera result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.select_source));

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // The request code lets onActivityResult tell this result apart from the feedback email's
        // code 999.
        startActivityForResult(chooserIntent, CAMERA_PIC_REQUEST);
    }

    /**
     * Shows a dialog with two switches preset from the session user; nothing is sent until Save,
     * which posts both states and hands the returned user to the session, while Cancel just closes
     * it.
     */
    private void notificationSettings() {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.fragment_notifications_settings, (ViewGroup) activity.findViewById(R.id.container), false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(layout);

        final Switch testsNotificationToggle = (Switch) layout.findViewById(R.id.test_notification);
        final Switch babyMovementNotificationToggle = (Switch) layout.findViewById(R.id.baby_movement_notification);

        babyMovementNotificationToggle.setChecked(activity.getCurrentUser().isUseBabyMovementNotificationEnabled());
        testsNotificationToggle.setChecked(activity.getCurrentUser().isReminderForTestsNotificationEnabled());

        babyMovementNotificationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getMixpanel().track("NOTIFICATION_TOGGLE");
                activity.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("NOTIFICATION TOGGLE").build());

                // Turning baby movement off asks for confirmation: yes keeps it off, no switches
                // it back on. Turning it on needs no confirmation, and the tests switch has no
                // such check.
                if (((Switch) v).isChecked() == false) {
                    new AlertDialog.Builder(activity).setMessage(getString(R.string.are_you_sure_you_want_to_turn_off_baby_movement_notifications)).setPositiveButton(getString(R.string.yes), null)
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            babyMovementNotificationToggle.setChecked(true);
                        }
                    }).show();
                }
            }
        });


        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.getMixpanel().track("BABY_MOVEMENTS_NOTIFICATION_TOGGLE_SAVE_BUTTON");

                // Dismissed before the network check, so an offline save closes the dialog, shows
                // the snack and leaves the stored settings unchanged.
                dialog.dismiss();
                if (!WelvaniaUtils.isNetworkOn(activity)) {
                    WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.no_network), Snackbar.LENGTH_LONG);
                } else {

                    Welvania service = new RestClient().getApiService();
                    Log.i("Notification Set Positive Button");
                    activity.showLoadingDialog();
                    // Switch states go out as 1 for on and 0 for off, the tests switch first and
                    // baby movement second.
                    service.updateNotificationSettings(activity.getCurrentUser().getToken(),
                            testsNotificationToggle.isChecked() ? 1 : 0,
                            babyMovementNotificationToggle.isChecked() ? 1 : 0,
                            new RestCallback<User>() {
                                @Override
                                public void failure(RestError restError) {

                                    // The loading dialog is closed before the isAdded check so it
                                    // never stays up; the snack needs getString, which throws once
                                    // the fragment is detached.
                                    activity.closeLoadingDialog();
                                    if (!isAdded()) {
                                        return;
                                    }
                                    WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.failed_to_save_notification_settings), Snackbar.LENGTH_LONG);
                                }

                                @Override
                                public void success(User responseUser, Response response) {
                                    activity.closeLoadingDialog();
                                    // The next time the dialog opens, the switches are preset from
                                    // the session user that this update sets.
                                    activity.getSessionManager().createLoginSession(responseUser);
                                }
                            });
                }
            }
        });

        builder.setNegativeButton(getString((R.string.cancel)), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                activity.getMixpanel().track("BABY_MOVEMENTS_NOTIFICATION_TOGGLE_CANCEL_BUTTON");
                dialog.dismiss();
            }
        });

        // The dialog buttons exist only after show, so their colors are set after it; getButton
        // returns null before that.
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.welvania_primary_pink));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.welvania_primary_pink));
    }

    /**
     * Builds a zero-padded year-month-day string; the picker's month is zero-based, so year Y,
     * month 0, day 5 becomes Y-01-05.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        String formattedMonth = String.format("%02d", month + 1);
        String formattedDay = String.format("%02d", day);
        final String date = year + "-" + formattedMonth + "-" + formattedDay;

        // Offline, nothing is sent and the due-date label keeps its old text.
        if (!WelvaniaUtils.isNetworkOn(activity)) {
            WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else {
            Log.i("Date Set Dialog");
            activity.showLoadingDialog();
            service.updateDueDate(activity.getCurrentUser().getToken(), date, new RestCallback<User>() {
                @Override
                public void failure(RestError restError) {

                    activity.closeLoadingDialog();
                    // A detached fragment skips the snack, since getString would throw; the
                    // loading dialog is already closed above.
                    if (!isAdded()) {
                        return;
                    }
                    WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.failed_to_save_duedate), Snackbar.LENGTH_LONG);
                }

                @Override
                public void success(User responseUser, Response response) {

                    activity.closeLoadingDialog();
                    // The label changes only after the server accepts the date, never on a failed
                    // request.
                    profileEditedDate.setText(date);
                    activity.getSessionManager().createLoginSession(responseUser);
                }
            });
        }
    }

    public interface OnFragmentInteractionsListener {
    }

    /**
     * Both maps are filled in onCreateView from localized strings, so their keys follow the labels
     * of the current locale.
     */
    final HashMap<String, String> weightUnits = new HashMap<>();
    final HashMap<String, String> reverseWeightUnits = new HashMap<>();

    /**
     * False until the spinner's first callback after the listener is set; that call only flips it,
     * so every later call comes from a user choice.
     */
    boolean spinnerLoaded = false;

    /**
     * After the first call, sends the unit code mapped from the chosen label when it differs from
     * the stored unit, using the same offline check, loading dialog and session update as the
     * other settings.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (!spinnerLoaded) {
            spinnerLoaded = true;
        } else {

            String newUnit = spinnerWeightArray[position];

            if (!activity.getCurrentUser().getWeightUnit().equals(newUnit)) {

                if (!WelvaniaUtils.isNetworkOn(activity)) {
                    WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.no_network), Snackbar.LENGTH_LONG);
                } else {
                    Log.i("Item Selected Dialog :: " + spinnerWeightArray[position]);
                    Log.i("Item Selected Dialog :: " + getString(R.string.kg));
                    Log.i("Item Selected Dialog :: " + getString(R.string.lbs));
                    activity.showLoadingDialog();
                    // weightUnits turns the label at this position into the unit code the server
                    // expects.
                    service.updateWeightUnit(activity.getCurrentUser().getToken(), weightUnits.get(spinnerWeightArray[position]), new RestCallback<User>() {
                        @Override
                        public void failure(RestError restError) {
                            activity.closeLoadingDialog();
                            // Same detach guard as the other settings callbacks: close the loading
                            // dialog first, then show the snack only while attached.
                            if (!isAdded()) {
                                return;
                            }
                            WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.failed_to_save_setting), Snackbar.LENGTH_LONG);
                        }

                        @Override
                        public void success(User responseUser, Response response) {
                            activity.closeLoadingDialog();
                            activity.getSessionManager().createLoginSession(responseUser);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //do nothing
    }

    /**
     * A RESULT_OK result is handled only for the image chooser's request code; a cancelled or
     * other non-OK result shows a toast whatever its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("Profile fragment onActivityResult :: ResultCode :: " + String.valueOf(resultCode));


        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_PIC_REQUEST) {

                final boolean isCamera;

                // A null data intent, or one whose action is ACTION_IMAGE_CAPTURE, means the
                // camera wrote to outputFileUri; any other intent is a gallery pick carrying its
                // URI in getData.
                if (data == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    if (action != null) {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    } else {
                        isCamera = false;
                    }
                }

                final Uri selectedImageUri;

                if (isCamera) {
                    Log.i(outputFileUri.getPath());
                    // Both scale methods return null on failure, which leads to the failure toast
                    // below instead of an upload.
                    selectedImageUri = scaleProfileImageFromCamera(outputFileUri);
                } else {
                    selectedImageUri = scaleProfileImageFromGallery(data.getData());
                }

                if (selectedImageUri == null) {

                    Toast.makeText(activity, getString(R.string.sorry_failed_to_capture_image), Toast.LENGTH_LONG).show();

                } else {
                    Log.i("Selected Image URI :: " + selectedImageUri.getPath());
                    // The scaled copy, not the original, is uploaded; saveProfilePic deletes it
                    // once the server accepts it.
                    saveProfilePic(selectedImageUri);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(activity, getString(R.string.user_cancelled_image_capture), Toast.LENGTH_LONG).show();
        } else {

            Toast.makeText(activity, getString(R.string.sorry_failed_to_capture_image), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Decodes the picked image at one eighth of its width and height (inSampleSize 8, so 4000 by
     * 3000 decodes to 500 by 375), rotates it by its EXIF angle and writes it as PNG to a new file
     * in the app folder, returning that file's URI. Any exception on the way yields null.
     */
    private Uri scaleProfileImageFromGallery(Uri uri) {

        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.bonzun) + File.separator);
        root.mkdirs();
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        final String fname = ts + ".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        Uri scaledUri = Uri.fromFile(sdImageMainDirectory);

        try {
            // Read through the content resolver, since a gallery URI is a content URI rather than
            // a file path.
            InputStream is = getActivity().getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            FileOutputStream out = new FileOutputStream(sdImageMainDirectory);

            int rotation = WelvaniaUtils.getExifRotation(getActivity(), uri);

            Matrix mtx = new Matrix();
            mtx.postRotate(rotation);
            // The matrix applies the EXIF rotation with filtering; at 90 degrees a 500 by 375
            // bitmap becomes 375 by 500.
            Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);

            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            scaledUri = null;
        }
        return scaledUri;
    }


    /**
     * Same downsample, rotate and PNG pipeline for the camera's file, read by path, after which
     * the original capture file is deleted. The decode sits outside the try; if it returns null,
     * the createBitmap call inside the try throws and null is returned.
     */
    private Uri scaleProfileImageFromCamera(Uri uri) {

        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.bonzun) + File.separator);
        root.mkdirs();
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        final String fname = ts + ".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        Uri scaledUri = Uri.fromFile(sdImageMainDirectory);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;

        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);

        try {
            FileOutputStream out = new FileOutputStream(sdImageMainDirectory);

            int rotation = WelvaniaUtils.getExifRotation(uri.getPath());

            Matrix mtx = new Matrix();
            mtx.postRotate(rotation);
            Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);

            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // Reached only after the copy is written, so a failed scale leaves the original
            // capture in place.
            new File(uri.getPath()).delete();

        } catch (Exception e) {

            scaledUri = null;
        }
        return scaledUri;
    }

    /**
     * Uploads the scaled file as a typed multipart part whose MIME type is derived from the URI.
     * On success the local copy is deleted, the returned user goes to the session and the picture
     * and header are refreshed; on failure the file stays and the server's message is shown.
     */
    private void saveProfilePic(Uri uri) {

        if (!WelvaniaUtils.isNetworkOn(activity)) {
            WelvaniaUtils.showSnack(activity.findViewById(R.id.container), getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else {
            Log.i("Saving Profile pic");
            final Welvania service = new RestClient().getApiService();
            Log.i("Save Profile Pic");
            final File file = new File(uri.getPath());
            TypedFile typedFile = new TypedFile(WelvaniaUtils.getMimeType(uri, activity), file);
            service.saveProfilePic(activity.getCurrentUser().getToken(), typedFile, new RestCallback<User>() {
                @Override
                public void failure(RestError restError) {

                    WelvaniaUtils.showSnack(activity.findViewById(R.id.container), restError.getStrMessage(), Snackbar.LENGTH_LONG);
                }

                @Override
                public void success(User responseUser, Response response) {
                    // The local copy is deleted only after a successful upload, so a failed upload
                    // leaves the file on storage.
                    file.delete();
                    activity.getSessionManager().createLoginSession(responseUser);
                    loadProfilePicture(imageView);
                    activity.updateAccountHeader();
                }
            });

        }
    }

    /**
     * Forwards resume to MobclickAgent, paired with the matching pause call in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!"china_generic".equals("generic"))
        {
            MobclickAgent.onResume(activity);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(!"china_generic".equals("generic"))
        {
            MobclickAgent.onPause(activity);
        }
    }
}
