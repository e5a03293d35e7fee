/*
 * Lets a signed-in user link their account to another by typing a connecting code and choosing a
 * relation from a spinner. The connect button is enabled only while the trimmed code is non-empty,
 * which the text watcher tracks through isCodeValid and updateConnectButtonState. On tap, after a
 * network check, the REST connect call receives the current user's token, the code, and the
 * relation value looked up from the spinner label. On success the returned user is stored as the
 * login session and MainActivity reloads; on failure the server's message appears in a snackbar.
 * The host must be MainActivity.
 */
package com.welvania.android.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestCallback;
import com.welvania.android.api.RestClient;
import com.welvania.android.api.RestError;
import com.welvania.android.model.User;
import com.welvania.android.ui.MainActivity;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit.client.Response;

/**
 * A fragment for connecting account.
 */
public class ConnectFragment extends Fragment {
    private EditText mConnectCodeEditText;
    private Spinner mRelatedAsSpinner;
    private Button mConnectButton;
    /**
     * Mirrors whether the trimmed code is non-empty; only the text watcher updates it.
     */
    private boolean isCodeValid = false;
    private MainActivity activity;
    String[] spinnerArray;
    /**
     * Keys are the localized spinner labels and values are the relation constants sent to the
     * server; it is filled in onCreateView.
     */
    final HashMap<String, String> relationMap = new HashMap<String, String>();

    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Show 'welvania' on the ActionBar
        activity = (MainActivity) getActivity();
        activity.getToolbar().setTitle(getResources().getString(R.string.welvania));
        activity.getMixpanel().track("CONNECT");
        if ("china_generic".equals("generic")){
            activity.getTracker().setScreenName("CONNECT");
            activity.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }

        // extracting from string resources
        spinnerArray = this.getActivity().getResources().getStringArray(R.array.spinnerArray);
        // Map the spinner labels to the relation values sent to the server
        relationMap.put(getResources().getString(R.string.dad),User.RELATION_FATHER);
        relationMap.put(getResources().getString(R.string.rainbow_parent),User.RELATION_RAINBOWPARENT);
        relationMap.put(getResources().getString(R.string.grand_parent),User.RELATION_GRANDPARENT);

        View view = inflater.inflate(R.layout.activity_connect, container, false);

        mConnectCodeEditText = (EditText) view.findViewById(R.id.connecting_code);
        mConnectCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every edit, so typing, pasting or deleting updates the button at once;
                // input of only spaces trims to empty and disables it.
                validateConnectCode(s.toString().trim());
                updateConnectButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mConnectButton = (Button) view.findViewById(R.id.connecting_button);
        // Starts disabled because the code field is empty until the first edit.
        mConnectButton.setEnabled(false);
        mConnectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConnect();
            }

        });

        mRelatedAsSpinner = (Spinner) view.findViewById(R.id.related_as);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRelatedAsSpinner.setAdapter(adapter);

        return view;
    }
    /**
     * Only emptiness is checked here; any further checking of the code is left to the server's
     * response.
     */
    private void validateConnectCode(String text) {
        isCodeValid = !text.isEmpty();
    }

    private void updateConnectButtonState() {
        if (isCodeValid) {
            mConnectButton.setEnabled(true);
        } else {
            mConnectButton.setEnabled(false);
        }
    }

    private String getConnectCode() {
        return mConnectCodeEditText.getText().toString().trim();
    }

    private void onConnect() {

        // When offline, only a snackbar is shown and no request is made.
        if (!WelvaniaUtils.isNetworkOn(activity)) {
            WelvaniaUtils.showSnack(activity.findViewById(R.id.container),
                    getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else {
            doConnect();
        }
    }


   private void doConnect() {
        if (!WelvaniaUtils.isNetworkOn(activity)) {
            WelvaniaUtils.showSnack(activity.findViewById(R.id.container),
                    getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
        } else {

            Log.i("Connect Code Dialog");
            // Both callbacks close this dialog, so it is dismissed whichever way the request ends.
            activity.showLoadingDialog();

            Welvania service = new RestClient().getApiService();
            // The relation sent is the relationMap value for the selected label, not the label
            // text itself.
            service.connect(activity.getCurrentUser().getToken(), getConnectCode(),relationMap.get(mRelatedAsSpinner.getSelectedItem().toString()), new RestCallback<User>() {
                @Override
                public void failure(RestError restError) {
                    activity.closeLoadingDialog();
                    WelvaniaUtils.showSnack(activity.findViewById(R.id.container), restError.getStrMessage(), Snackbar.LENGTH_LONG);
                }

                @Override
                public void success(User user, Response response) {
                    Log.i(user.toString());
                    activity.closeLoadingDialog();
                    // Create login session
                    activity.getSessionManager().createLoginSession(user);
                    activity.reload();
                }
            });
        }
   }
   @Override
    public void onResume() {
        super.onResume();
        if (!("china_generic".equals("generic"))) {
            // Paired with MobclickAgent.onPause below, so the analytics session spans the time
            // this screen is in the foreground.
            MobclickAgent.onResume(activity);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (!("china_generic".equals("generic"))) {
            MobclickAgent.onPause(activity);
        }
    }
}
