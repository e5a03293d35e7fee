/*
 * Shows the user's profile and settings screen. It inflates a layout and wires each row to open
 * another fragment, a dialog or an email chooser. It also lets the user change the weight unit
 * and, for expecting users, the due date. Both edits branch on the session: a temporary login
 * saves the changed User into the local session, while a normal login sends the change through a
 * Retrofit call and stores the User the server returns. A saved change posts a ProfileUpdatedEvent
 * on the EventBus. The host must be a BaseUIActivity that implements
 * OnFragmentInteractionListener, because onCreateView casts it and onAttach demands the interface.
 */
package com.welvania.android.ui.fragments.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.events.ProfileUpdatedEvent;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.fragments.AboutWelvaniaFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the fixed rows registered in init, and as the date-set listener
 * for every due-date picker it opens.
 */
public class ProfileFragmentV2 extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Profile rendered by init. It is assigned in onCreateView before init runs, because init
     * reads its type, due date and parent.
     */
    private User user;
    private SessionManager sm;
    private ImageButton mCloseImageButton;
    private TextView mInviteToConnectTextview;
    private TextView mPersonalInfoTextview;
    private TextView mInsuranceTextview;
    private TextView mEditDueDateTextview;
    private TextView mRecommendAppTextview;
    private TextView mAboutBonzunTextview;
    private TextView mSendUsFeedbackTextview;
    private TextView mLogOutTextview;
    /**
     * Due-date text view. It is tappable only for expecting users, and onDateSet rewrites its text
     * after a successful save.
     */
    private TextView mProfileEditedDate;

    /**
     * Root of the inflated layout. init finds every child through it, so it must be assigned
     * first.
     */
    private View view;
    /**
     * API interface used for the weight-unit and due-date update calls.
     */
    Welvania service;

    /**
     * Host activity as set in onAttach. onDetach sets it back to null, so it is checked before
     * each use.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Most recently opened date picker. Each tap on the due date creates a new one.
     */
    DatePickerDialog dpd;
    /**
     * Host activity cast once in onCreateView. The callbacks use it for the session, the loading
     * dialog, snackbars and analytics.
     */
    private BaseUIActivity activity;

    /**
     * Two-position toggle: position 0 is kilograms and position 1 is pounds.
     */
    ToggleSwitch mToggleSwitch;
    String[] spinnerWeightArray;
    final HashMap<String,String> weightUnits = new HashMap<>();
    /**
     * Prefix for lifecycle log lines. It is joined with no separator, so the text becomes, for
     * example, "LifecycleExampleonStart".
     */
    private String mFilterTag = "LifecycleExample";



    /**
     * Puts the two strings into the arguments bundle rather than into fields. The framework keeps
     * that bundle when it recreates the fragment through the empty constructor.
     */
    public static ProfileFragmentV2 newInstance(String param1, String param2) {
        ProfileFragmentV2 fragment = new ProfileFragmentV2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragmentV2() {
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

    /**
     * The order of steps matters here. The layout is inflated, then the host, session and user are
     * set, and only then is init called, since init reads view, activity and user.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile_fragment_v2, container, false);

        Log.i(mFilterTag + "onCreate");

        activity = (BaseUIActivity) getActivity();

        service = new RestClient().getApiService();
        sm = SessionManager.getInstance(activity);
        sm.checkLogin();
        user = sm.getUser();
        // The profile shown is the host activity's current user, which replaces the value read
        // from the session on the line above.
        user = activity.getCurrentUser();
        service = new RestClient().getApiService();
        // init assigns mProfileEditedDate, so it must run before the next lines touch that field.
        init();
        mProfileEditedDate.setClickable(false);
        // Only expecting users may open the picker. Other users' due-date view is also disabled,
        // so it is shown as inactive.
        if (user.getType().equals(User.TYPE_EXPECTING)){
            mProfileEditedDate.setClickable(true);
        }else {
            mProfileEditedDate.setClickable(false);
            mProfileEditedDate.setEnabled(false);
        }
        // A View holds a single click listener, so this one replaces any listener init set on the
        // same view. setOnClickListener also marks the view clickable again, while a disabled view
        // stays disabled.
        mProfileEditedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selectable range runs from today, since adding zero days leaves the time
                // unchanged, to today plus 280 days.
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.DATE, 0);

                Calendar maxDate = Calendar.getInstance();
                maxDate.add(Calendar.DAY_OF_YEAR, 280);

                Calendar now = Calendar.getInstance();
                // Opens at the stored due date, or at today when none is set yet.
                if (activity.getCurrentUser().getDueDate() != null) {
                    now.setTime(activity.getCurrentUser().getDueDate());
                }
                // Initialize datepicker dialog
                dpd = DatePickerDialog.newInstance(ProfileFragmentV2.this,
                        now.get(Calendar.YEAR), // initial year selection
                        now.get(Calendar.MONTH), // initial month selection
                        now.get(Calendar.DAY_OF_MONTH) // initial day selection
                );
                // The range limits are applied to the dialog instance just shown.
                dpd.show(activity.getFragmentManager(), "Date");

                dpd.setMinDate(minDate);
                dpd.setMaxDate(maxDate);
            }

        });


        return view;
    }

    /**
     * Looks up each view under the inflated root and makes this fragment the click listener for
     * the fixed rows. It then sets up the weight toggle, the due-date text and the invite row
     * according to the user's type and session.
     */
    public void init(){
        mCloseImageButton = (ImageButton) view.findViewById(R.id.close_image_button);
        mCloseImageButton.setOnClickListener(this);
        mInviteToConnectTextview = (TextView) view.findViewById(R.id.invite_to_connect_textview);
        mInviteToConnectTextview.setOnClickListener(this);
        mPersonalInfoTextview = (TextView) view.findViewById(R.id.personal_info_textview);
        mPersonalInfoTextview.setOnClickListener(this);
        mInsuranceTextview = (TextView) view.findViewById(R.id.insurance_textview);
        mInsuranceTextview.setOnClickListener(this);
        mEditDueDateTextview = (TextView) view.findViewById(R.id.edit_due_date_textview);
        spinnerWeightArray = getActivity().getResources().getStringArray(R.array.spinnerWeightArray);

        mToggleSwitch = (ToggleSwitch) view.findViewById(R.id.toggle_weight_switch);
        // Display labels at positions 0 and 1. valueLabels below holds the unit codes sent to the
        // server at the same positions, so the toggle position indexes both lists.
        final ArrayList<String> labels = new ArrayList<>();
        labels.add(0, getResources().getString(R.string.kg));
        labels.add(1, getResources().getString(R.string.lbs));
        mToggleSwitch.setLabels(labels);


        final ArrayList<String> valueLabels = new ArrayList<>();
        valueLabels.add(0, User.WEIGHT_UNIT_KG);
        valueLabels.add(1, User.WEIGHT_UNIT_POUND);
        // Position 1 is preselected only when the stored unit is exactly "POUND". Any other value
        // selects position 0.
        if(activity.getCurrentUser().getWeightUnit().equals("POUND")) {
            mToggleSwitch.setCheckedTogglePosition(1);
        }
        else{
            mToggleSwitch.setCheckedTogglePosition(0);
        }
        // Saves the chosen weight unit locally or on the server
        mToggleSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                if (!WelvaniaUtils.isNetworkOn(activity)) {
                    WelvaniaUtils.showSnack(activity.findViewById(R.id.frame_base_ui), getString(R.string.no_network), Snackbar.LENGTH_LONG);
                } else {
                    String label = valueLabels.get(position);
                    android.util.Log.i("Label", label);
                    // User is temporarily logged in
                    if(SessionManager.getInstance(activity).isTemporarilyLoggedIn()){
                        // With a temporary login there is no server call. The session's user gets
                        // the new unit and is written back, and the event lets subscribers reload
                        // the profile.
                        User user = getCurrentUser();
                        user.setWeightUnit(valueLabels.get(position));
                        activity.getSessionManager().createTemporaryLoginSession(user);
                        android.util.Log.i("Labels", user.getWeightUnit());
                        EventBus.getDefault().post(new ProfileUpdatedEvent());
                        activity.getMixpanel().track("TRACK_WEIGHT_UNIT_EVENT");
                    } else {
                        // With a normal login, the token and unit code are sent. A successful
                        // response body replaces the stored login session.
                        Call<User> call = service.updateWeightUnit(activity.getCurrentUser().getToken(),
                                valueLabels.get(position));
                        call.enqueue(new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, retrofit2.Response<User> response) {
                                activity.showLoadingDialog();
                                if (response.isSuccessful()) {
                                    User user = response.body();
                                    activity.closeLoadingDialog();
                                    // The chosen code is sent as an analytics property. A
                                    // JSONException from put is only printed and does not stop the
                                    // session update below.
                                    JSONObject weightUnitObject = new JSONObject();
                                    try {
                                        weightUnitObject.put("TRACK_WEIGHT_UNIT", valueLabels.get(position));
                                        activity.getMixpanel().track("TRACK_WEIGHT_UNIT_EVENT", weightUnitObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A successful response with no body leaves the stored session
                                    // unchanged.
                                    if (user != null) {
                                        activity.getSessionManager().createLoginSession(user);
                                    }
                                }else{
                                    activity.closeLoadingDialog();
                                    WelvaniaUtils.showSnack(activity.findViewById(R.id.frame_base_ui), activity.getString(R.string.failed_to_save_setting), Snackbar.LENGTH_LONG);
                                    android.util.Log.i("Failure to save weight", response.toString());
                                }
                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                                activity.closeLoadingDialog();
                                WelvaniaUtils.showSnack(activity.findViewById(R.id.frame_base_ui),
                                        activity.getString(R.string.failed_to_save_setting), Snackbar.LENGTH_LONG);
                            }
                        });
                    }

                }

            }
        });


        // The remaining fixed rows are routed through this fragment's onClick.
        mRecommendAppTextview = (TextView) view.findViewById(R.id.recommend_app_textview);
        mRecommendAppTextview.setOnClickListener(this);
        mAboutBonzunTextview = (TextView) view.findViewById(R.id.about_bonzun_textview);
        mAboutBonzunTextview.setOnClickListener(this);
        mSendUsFeedbackTextview = (TextView) view.findViewById(R.id.send_us_feedback_textview);
        mSendUsFeedbackTextview.setOnClickListener(this);
        mLogOutTextview = (TextView) view.findViewById(R.id.log_out_textview);
        mLogOutTextview.setOnClickListener(this);
        mProfileEditedDate = (TextView)  view.findViewById(R.id.due_date_profile);

        // Same pattern that onDateSet builds: a four-digit year and a two-digit month and day
        // joined by dashes. The text therefore keeps one shape on both paths.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dueDate="";
        // Expecting users show their own due date. Other users show the due date of their linked
        // parent when it has one, and otherwise a "not available" text.
        if ((user.getType()).equals(User.TYPE_EXPECTING) && user.getDueDate()!=null && !user.getDueDate().equals("")) {
            dueDate = format.format(user.getDueDate());
        }else if(user.getParent() != null && user.getParent().getDueDate() != null){
            dueDate = format.format(user.getParent().getDueDate());
        }else {
            dueDate = getString(R.string.not_available);
            mProfileEditedDate.setClickable(false);
        }
        mProfileEditedDate.setText(dueDate);
        // This listener also records an analytics event for the tap before it opens the picker.
        if ((user.getType()).equals(User.TYPE_EXPECTING)){
            mProfileEditedDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getMixpanel().track("TAP_EDIT_DUE_DATE_EVENT");
                    // The earliest selectable day is today and the latest is 280 days ahead.
                    Calendar minDate = Calendar.getInstance();

                    Calendar maxDate = Calendar.getInstance();
                    maxDate.add(Calendar.DAY_OF_YEAR, 280);

                    Calendar now = Calendar.getInstance();
                    // The picker opens at the stored due date, or at today when none is set yet.
                    if (activity.getCurrentUser().getDueDate() != null) {
                        now.setTime(activity.getCurrentUser().getDueDate());
                    }
                    // Initialize datepicker dialog
                    dpd = DatePickerDialog.newInstance(ProfileFragmentV2.this,
                            now.get(Calendar.YEAR), // initial year selection
                            now.get(Calendar.MONTH), // initial month selection
                            now.get(Calendar.DAY_OF_MONTH) // initial day selection
                    );
                    dpd.show(activity.getFragmentManager(), "Date");

                    dpd.setMinDate(minDate);
                    dpd.setMaxDate(maxDate);
                }

            });
        }else {
            mProfileEditedDate.setClickable(false);
        }

        // The invite row gets its own listener, which replaces the fragment listener set earlier
        // in init, so onClick has no case for it.
        if(sm.isLoggedIn() && (user.getType()).equals(User.TYPE_EXPECTING)){
            mInviteToConnectTextview.setVisibility(View.VISIBLE);
            mInviteToConnectTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getMixpanel().track("INVITE_TO_CONNECT_EVENT");
                    InviteToConnectFragment inviteToConnectFragment = new InviteToConnectFragment();
                    FragmentManager fm1 = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft1 = fm1.beginTransaction();
                    ft1.replace(R.id.frame_base_ui, inviteToConnectFragment);
                    ft1.addToBackStack(null);
                    ft1.commit();
                }
            });
        }
        // The debug toolbar is always hidden on this screen.
        debugView = (LinearLayout) view.findViewById(R.id.debug_toolbar);
        debugView.setVisibility(View.GONE);
    }

    LinearLayout debugView;

    /**
     * Dispatches by view id. Each fragment row replaces the content of frame_base_ui and is added
     * to the back stack, so Back returns to this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_image_button:
                // Closing hands off to the activity's Back handling, which pops this fragment when
                // it was added to the back stack.
                getActivity().onBackPressed();
                break;
            case R.id.personal_info_textview:
                activity.getMixpanel().track("PERSONAL_INFO_EVENT");
                PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
                FragmentManager fm2 = getActivity().getSupportFragmentManager();
                FragmentTransaction ft2 = fm2.beginTransaction();

                ft2.replace(R.id.frame_base_ui, personalInfoFragment);
                ft2.addToBackStack(null);
                ft2.commit();
                break;
            case R.id.insurance_textview:
                activity.getMixpanel().track("INSURANCE_EVENT");
                // Plain dialog with a transparent window background, so only the custom layout's
                // own shape is drawn. Its OK button dismisses it.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.custom_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                Button dialogButton = (Button) dialog.findViewById(R.id.ok_button);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.recommend_app_textview:
                // The subject is filled with the user's name and the body with a download link and
                // the user's invitation code. The mail is sent as plain text through a chooser.
                String subject = String.format(getString(R.string.invitation_subject), user.getName());
                String message = String.format(getString(R.string.invitation_text),
                        "http://downloads.example/download",
                        user.getInvitationCode());

                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, "");
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, message);
                email.setType("text/plain");

                startActivity(Intent.createChooser(email, getString(R.string.choose_an_email_client)));
                break;
            case R.id.about_bonzun_textview:
                activity.getMixpanel().track("ABOUT_BONZUN_EVENT");
                AboutWelvaniaFragment aboutWelvaniaFragment = new AboutWelvaniaFragment();
                FragmentManager fm3 = getActivity().getSupportFragmentManager();
                FragmentTransaction ft3 = fm3.beginTransaction();

                ft3.replace(R.id.frame_base_ui, aboutWelvaniaFragment);
                ft3.addToBackStack(null);
                ft3.commit();
                break;
            case R.id.send_us_feedback_textview:
                activity.getMixpanel().track("SEND_US_FEEDBACK_EVENT");
                // The message/rfc822 type limits the chooser to email apps. The recipient comes
                // from a string resource as the array that EXTRA_EMAIL expects, and the launch
                // requests a result with code 999.
                Intent sendFeedbackIntent = new Intent(Intent.ACTION_SEND, Uri.parse(getString(R.string.mail_to)));
                sendFeedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.app_bonzun) });
                sendFeedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sendFeedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
                sendFeedbackIntent.setType("message/rfc822");

                startActivityForResult(Intent.createChooser(sendFeedbackIntent, getString(R.string.choose_an_email_client)), /*requestCode*/ 999);
                break;
            case R.id.log_out_textview:
                activity.getMixpanel().track("LOGOUT_EVENT");
                // Asks for confirmation first. Yes tracks the event and calls the host's
                // logoutUser, while No only tracks the cancel.
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.are_you_sure_want_to_logout))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.getMixpanel().track("LOGOUT_OK_EVENT");
                                        BaseUIActivity active = (BaseUIActivity) getActivity();
                                        active.logoutUser();
                                    }
                                }
                        )
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                activity.getMixpanel().track("LOGOUT_CANCEL_EVENT");
                            }
                        })
                        .show();
                break;
            default:break;
        }
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        String stringMonth = String.format("%02d", (month + 1));
        String stringDay = String.format("%02d", (day));
        final String date = year + "-" + stringMonth + "-" + stringDay;

        // Starts as the current time, which is kept only if parsing the built string fails.
        Date dueDate = new Date();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dueDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When offline, nothing is saved and the shown date stays as it was.
        if (!WelvaniaUtils.isNetworkOn(activity)) {
            WelvaniaUtils.showSnack(activity.findViewById(R.id.frame_base_ui), getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else {
            // User is temporarily logged in
            if(SessionManager.getInstance(activity).isTemporarilyLoggedIn()){
                // With a temporary login, the text updates at once and the session's user is saved
                // locally with the new date. No server call is made and the host listener is not
                // called.
                mProfileEditedDate.setText(date);
                User user = getCurrentUser();
                user.setDueDate(dueDate);
                activity.getSessionManager().createTemporaryLoginSession(user);
                EventBus.getDefault().post(new ProfileUpdatedEvent());
                activity.getMixpanel().track("EDIT_DUE_DATE_COMPLETE_EVENT");
            }
            else {
                Log.i("Date Set Dialog");
                // The loading dialog opens before the call, and each callback closes it first.
                activity.showLoadingDialog();
                Call<User> call = service.updateDueDate(activity.getCurrentUser().getToken(), date);
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, retrofit2.Response<User> response) {
                        activity.closeLoadingDialog();
                        // The shown text changes only after the server accepts the date and
                        // returns a user. An empty body changes nothing and shows no message.
                        if (response.isSuccessful()) {
                            User user = response.body();
                            if (user != null) {
                                android.util.Log.i("CHANGEDDATEBABY",String.valueOf(user.getDueDate()));
                                android.util.Log.i("CHANGEDDATE",date);
                                mProfileEditedDate.setText(date);
                                activity.getSessionManager().createLoginSession(user);
                                // The host, while this screen is still in it, is told before
                                // the event is posted, so it can react before other subscribers.
                                if (mListener != null) {
                                    mListener.onDateSet();
                                }
                                EventBus.getDefault().post(new ProfileUpdatedEvent());
                                activity.getMixpanel().track("EDIT_DUE_DATE_COMPLETE_EVENT");
                            }
                        }else{
                            // Rejected saves leave the old date on screen.
                            WelvaniaUtils.showSnack(activity.findViewById(R.id.frame_base_ui), activity.getString(R.string.failed_to_save_duedate), Snackbar.LENGTH_LONG);
                            android.util.Log.i("Failure to save date", response.toString());
                        }

                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        activity.closeLoadingDialog();
                        WelvaniaUtils.showSnack(activity.findViewById(R.id.frame_base_ui),
                                activity.getString(R.string.failed_to_save_duedate), Snackbar.LENGTH_LONG);
                    }
                });
            }


        }
    }

    /**
     * Host callback, called only after a due date is saved through the server path while the
     * fragment is still attached.
     */
    public interface OnFragmentInteractionListener {
        public void onDateSet();
    }

    /**
     * The lifecycle overrides below only log the phase, using mFilterTag as a prefix, and then
     * call the superclass.
     */
    @Override
    public void onStart() {
        Log.i(mFilterTag + "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(mFilterTag + "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(mFilterTag + "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(mFilterTag + "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(mFilterTag + "onDestroy");
        super.onDestroy();
    }

    /**
     * Reads the user from the session rather than from the host activity. The temporary-login
     * paths change this object and save it back to the session.
     */
    public User getCurrentUser() {
        return SessionManager.getInstance(activity).getUser();
    }
}
