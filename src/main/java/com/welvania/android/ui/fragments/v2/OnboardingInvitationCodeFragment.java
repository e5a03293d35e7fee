/*
 * Fills a relation spinner and reads the invitation code typed in. On connect it shows a progress
 * dialog, sends the session token, the trimmed code and the mapped relation value, then either
 * stores the returned user as the new session and opens the home screen, or shows the server's
 * message in a snackbar and stays. "Later" skips the request and opens the home screen directly.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.api.RestCallback;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.RestError;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.utils.WelvaniaUtils;

import java.util.HashMap;

import retrofit.client.Response;

/**
 * Last onboarding step for users who are not pregnant themselves: the invitation code of the
 * pregnant partner connects the two accounts, then the home screen opens. Hosted by
 * OnBoardActivity and RegistrationConfirmationActivity, so it relies on neither.
 */
public class OnboardingInvitationCodeFragment extends Fragment {

    /**
     * Kept for the snackbar shown from the failure callback.
     */
    private View view;
    private EditText mInvitationCodeEdittext;
    private Spinner mRelatedAsSpinner;
    /**
     * Created anew on each connect and dismissed in both callbacks.
     */
    private ProgressDialogFragment dialog;
    // Maps the spinner labels to the relation values sent to the server
    final HashMap<String, String> relationMap = new HashMap<String, String>();

    public OnboardingInvitationCodeFragment() {
        // Required empty public constructor
    }

    public static OnboardingInvitationCodeFragment newInstance() {
        return new OnboardingInvitationCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_onboarding_invitation_code, container, false);

        // The keys are the localized label strings, so each label in R.array.spinnerArray must
        // equal one of these strings. A recreated view puts the same keys again, which just
        // overwrites them.
        relationMap.put(getString(R.string.dad), User.RELATION_FATHER);
        relationMap.put(getString(R.string.rainbow_parent), User.RELATION_RAINBOWPARENT);
        relationMap.put(getString(R.string.grand_parent), User.RELATION_GRANDPARENT);

        mInvitationCodeEdittext = (EditText) view.findViewById(R.id.invitation_code_edittext);
        mRelatedAsSpinner = (Spinner) view.findViewById(R.id.invitation_related_as_spinner);
        // The spinner shows the labels from R.array.spinnerArray; relationMap turns the chosen
        // label into the value the server expects.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spinnerArray));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRelatedAsSpinner.setAdapter(adapter);

        Button connectButton = (Button) view.findViewById(R.id.invitation_connect_button);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
        // Skipping leaves the accounts unconnected and the session unchanged.
        TextView laterTextview = (TextView) view.findViewById(R.id.invitation_later_textview);
        laterTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
        return view;
    }

    private void connect() {
        // Shown before the request, so a second tap is blocked while the request runs.
        dialog = ProgressDialogFragment.newInstance();
        dialog.show(getFragmentManager(), "progress_dialog");
        final SessionManager sm = SessionManager.getInstance(getActivity());
        // The selected label, for example the string for R.string.dad, becomes
        // User.RELATION_FATHER.
        String relation = relationMap.get(mRelatedAsSpinner.getSelectedItem().toString());
        // The code is trimmed, so " AB12 " is sent as "AB12"; the token comes from the stored
        // session user.
        new RestClient().getApiService().connect(sm.getUser().getToken(), mInvitationCodeEdittext.getText().toString().trim(), relation, new RestCallback<User>() {
            @Override
            public void success(User user, Response response) {
                dialog.dismiss();
                // The returned user now carries the partner as its parent
                sm.createLoginSession(user);
                goToMain();
            }

            @Override
            public void failure(RestError restError) {
                dialog.dismiss();
                // The screen stays open, so the user can correct the code and connect again.
                WelvaniaUtils.showSnack(view, restError.getStrMessage(), Snackbar.LENGTH_LONG);
            }
        });
    }

    private void goToMain() {
        Intent intent = new Intent(getActivity(), BaseUIActivity.class);
        startActivity(intent);
        // Finishing the host keeps Back from returning to onboarding once the home screen is open.
        getActivity().finish();
    }
}
