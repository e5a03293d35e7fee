/*
 * Runs first-launch onboarding: it sends returning users straight to the main screen and takes new
 * users through a JSON-defined registration or login questionnaire. When a questionnaire
 * completes, the answers are kept in a shared map and drive one of several paths: Firebase phone
 * sign-in, email login or registration through the REST service, or a temporary local session.
 * Both the Firebase path and the email path end by creating a session in SessionManager. The app
 * then either moves to BaseUIActivity through goToMain, which first deletes the local Realm
 * database, or shows a final intro or invitation-code fragment. The build flavor decides which
 * question sets are used: "generic" gets the English ones, and any other flavor gets the Chinese
 * ones with a verification step built into the questionnaire.
 */
package com.welvania.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.digits.sdk.android.AuthCallback;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.welvania.android.BuildConfig;
import com.welvania.android.WelvaniaAapplication;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.model.User;
import com.welvania.android.questionnaire.QuestionDesign;
import com.welvania.android.questionnaire.QuestionnaireActivity;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.fragments.ProgressDialogFragment;
import com.welvania.android.ui.fragments.v2.DaisyIntroFragment;
import com.welvania.android.ui.fragments.v2.LoginWithEmailFragment;
import com.welvania.android.ui.fragments.v2.OnboardingInvitationCodeFragment;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.umeng.message.PushAgent;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Hosts the onboarding fragments in R.id.container_view and receives their callbacks. The intro
 * fragment reports its buttons through onMainAction and onSecondaryAction, the email fragment
 * reports through onSubmit and onCancelled, and the inherited questionnaire flow reports through
 * onComplete.
 */
public class OnBoardActivity extends QuestionnaireActivity implements DaisyIntroFragment.OnFragmentInteractionListener, LoginWithEmailFragment.OnUsernteractionListener {
    private PushAgent mPushAgent;
    private Tracker mTracker;
    /**
     * Request codes for the FirebaseUI phone sign-in screen. onActivityResult passes the code on
     * to verifyFirebase, which uses it to choose between the registration-success path
     * (RC_SIGN_UP) and the login-success path (RC_SIGN_IN).
     */
    private static final int RC_SIGN_IN = 123;
    private static final int RC_SIGN_UP = 12345;
    SessionManager sm;
    /**
     * Holds the most recently shown progress dialog; isProgressDialogVisible records whether
     * closeLoadingDialog still has to dismiss it.
     */
    private ProgressDialogFragment dialog;
    private boolean isProgressDialogVisible;


    /**
     * ctx must be an Activity, because it is cast to one to find the focused view. If nothing has
     * focus there is no window token to hide the keyboard from, so the method returns without
     * doing anything.
     */
    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    /**
     * Answers from the registration questionnaire, keyed by question id such as "name",
     * "user_type", "due_date" and "baby_nickname". It starts empty and is replaced as a whole in
     * onComplete. verifyFirebase, onSubmit and onMainAction read it later, so every lookup returns
     * null until the registration questionnaire has finished.
     */
    HashMap<String,Object> onBoardngAnswers = new HashMap<String,Object>();

    /**
     * Login questionnaire for the generic flavor: a single choice question whose choice ids "sms"
     * and "email" are compared against answers.get("login_mode") in onComplete.
     */
    String alreadyLoggedinQuestionnaire = "{\n" +
            "  \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"login_mode\",\n" +
            "      \"title\": \"How do you want to login?\",\n" +
            "      \"type\": \"choice\",\n" +
            "      \"choices\": [\n" +
            "        {\"id\": \"sms\", \"label\": \"Login with SMS\"},\n" +
            "        {\"id\": \"email\", \"label\": \"Login with Email\"}\n" +
            "      ]\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    /**
     * Login questionnaire for the other flavors: a login step followed by a verification step.
     * onComplete reads the answer stored under "verify" as a User.
     */
    String alreadyLoggedinChineseQuestionnaire=

            "{\n" +
            "  \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"register_mode\",\n" +
            "      \"type\": \"chinese_login\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"登录\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"verify\",\n" +
            "      \"type\": \"chinese_registration_verify\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"您的手机将会收到一个验证码\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    QuestionDesign loginDesign;

    /**
     * Registration questionnaire for the generic flavor. The due_date, weight and baby_nickname
     * questions carry a condition on user_type equal to "pregnant", and the user_type title
     * includes a ${name} placeholder for the earlier name answer. The register_mode choice ids
     * "sms", "email" and "later" are exactly the strings that onComplete branches on.
     */
    String questionDesign =
            "{\n" +
            " \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"name\",\n" +
            "      \"type\": \"text\",\n" +
            "      \"title\": \"What's your name?\",\n" +
            "      \"skippable\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"user_type\",\n" +
            "      \"type\": \"choice\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"Hi ${name}! Nice to meet you. Where in the process are you?\",\n" +
            "      \"choices\": [\n" +
            "        { \"id\": \"pregnant\", \"label\": \"I'm pregnant\"},\n" +
            "        { \"id\": \"relative\", \"label\": \"I'm close to someone who's pregnant\"},\n" +
            "        {\"id\": \"becoming\", \"label\":\"I'm trying to become pregnant\"}\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"due_date\",\n" +
            "      \"type\": \"due_date\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"Congratulations! \n When are you expecting?\",\n" +
            "      \"conditions\": [\n" +
            "        {\"lhs\":\"user_type\", \"op\": \"eq\", \"rhs\": \"pregnant\"}\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"weight\",\n" +
            "      \"type\": \"number\",\n" +
            "      \"placeholder\": \"55kg\",\n" +
            "      \"skippable\": true,\n" +
            "      \"title\": \"Please add your weight now, so I can better keep track of your pregnancy\",\n" +
            "      \"conditions\": [\n" +
            "        {\"lhs\":\"user_type\", \"op\": \"eq\", \"rhs\": \"pregnant\"}\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"baby_nickname\",\n" +
            "      \"type\": \"text\",\n" +
            "      \"skippable\": true,\n" +
            "      \"title\": \"Do you already have a nickname for your baby?\",\n" +
            "      \"conditions\": [\n" +
            "        {\"lhs\":\"user_type\", \"op\": \"eq\", \"rhs\": \"pregnant\"}\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"register_mode\",\n" +
            "      \"type\": \"choice\",\n" +
            "      \"skippable\": true,\n" +
            "      \"title\": \"Please choose a registration method.\",\n" +
            "      \"choices\": [\n" +
            "        { \"id\": \"sms\", \"label\": \"Register with SMS\"},\n" +
            "        { \"id\": \"email\", \"label\": \"Register with email\"},\n" +
            "        {\"id\": \"later\", \"label\":\"Register later\"}\n" +
            "      ]\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    /**
     * Registration questionnaire for non-generic flavors, using the same question ids as the
     * generic design. Here register_mode is a registration step rather than a choice, and the
     * final verify step carries a condition on register_mode not equal to "later". onComplete then
     * reads the verified User from the "verify" answer.
     */
    String chineseQuestionDesign =

            "{\n" +
            " \"questions\": [\n" +
            "    {\n" +
            "      \"id\": \"name\",\n" +
            "      \"type\": \"text\",\n" +
            "      \"title\": \"我该怎么称呼你？\",\n" +
            "      \"skippable\": false\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"user_type\",\n" +
            "      \"type\": \"choice\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"您好 ${name}！\n" +
                    "欢迎加入口袋孕育！\n请选择您现在的状态\",\n" +
            "      \"choices\": [\n" +
            "        { \"id\": \"pregnant\", \"label\": \"我是孕妈\"},\n" +
            "        { \"id\": \"relative\", \"label\": \"我是家属\"},\n" +
            "        {\"id\": \"becoming\", \"label\":\"我在备孕\"}\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"due_date\",\n" +
            "      \"type\": \"due_date\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"恭喜您！\n" +
                    "您的预产期是？\",\n" +
            "      \"conditions\": [\n" +
            "        {\"lhs\":\"user_type\", \"op\": \"eq\", \"rhs\": \"pregnant\"}\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"weight\",\n" +
            "      \"type\": \"number\",\n" +
            "      \"placeholder\": \"55kg\",\n" +
            "      \"skippable\": true,\n" +
            "      \"title\": \"请告诉我您现在的体重，\n" +
                    "以便我为您提供更好的服务\",\n" +
            "      \"conditions\": [\n" +
            "        {\"lhs\":\"user_type\", \"op\": \"eq\", \"rhs\": \"pregnant\"}\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"baby_nickname\",\n" +
            "      \"type\": \"text\",\n" +
            "      \"skippable\": true,\n" +
            "      \"title\": \"给宝宝起个昵称吧！\",\n" +
            "      \"conditions\": [\n" +
            "        {\"lhs\":\"user_type\", \"op\": \"eq\", \"rhs\": \"pregnant\"}\n" +
            "      ]\n" +
            "    },\n" +
            "    {\n" +
            "      \"id\": \"register_mode\",\n" +
            "      \"type\": \"chinese_registration\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"注册\"\n" +
            "    \n" +
            "    },\n" +
            "     {\n" +
            "      \"id\": \"verify\",\n" +
            "      \"type\": \"chinese_registration_verify\",\n" +
            "      \"skippable\": false,\n" +
            "      \"title\": \"您的手机将会收到一个验证码\",\n" +
            "     \"conditions\": [\n" +
            "        {\"lhs\":\"register_mode\", \"op\": \"neq\", \"rhs\": \"later\"}\n" +
            "      ]\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    QuestionDesign registrationDesign;
    private FirebaseAuth auth;
    private AuthCallback authCallback;
    /**
     * The device's ANDROID_ID; it is sent to the server with every Firebase verification and email
     * registration.
     */
    private String deviceId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device id is read before anything else so that it is set before any later server
        // call uses it.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // setting phone to portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_onboard);
        // Keeps the soft keyboard hidden when the window first appears, because the first screen
        // is the intro fragment.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Uses the shared Mixpanel instance from the application; getMixpanel casts
        // getApplication(), so the app must be running as WelvaniaAapplication.
        getMixpanel().track("BONZUN APP LAUNCHED");

        //check for already logged in user
        sm = SessionManager.getInstance(this);


        Intent intent = new Intent();
        // A full session or a temporary one (created by the "later" path in onComplete) both skip
        // onboarding. Any launch extras are copied onto the forwarded intent so BaseUIActivity
        // receives them, and the same extras bundle is also passed as the start options argument.
        if (sm.isLoggedIn() || sm.isTemporarilyLoggedIn()) {
            intent.setClass(this, BaseUIActivity.class);
            if (getIntent().getExtras() != null) {
                Log.i(getIntent().getExtras().toString());
                intent.putExtras(getIntent().getExtras());
            }
            ActivityCompat.startActivity(this, intent, getIntent().getExtras());
            finish();
        }

        getMixpanel().track("WELCOME_SCREEN_VIEW");
        // The "INTRO" tag is passed back by the fragment to onMainAction (start registration) and
        // onSecondaryAction (already have an account), where it selects the branch.
        DaisyIntroFragment introFragment = DaisyIntroFragment.newInstance("INTRO", getString(R.string.hello), getString(R.string.intro), getString(R.string.lets_get_started), getString(R.string.i_already_have_an_account));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container_view, introFragment);
        fragmentTransaction.commit();
    }

    public MixpanelAPI getMixpanel() {
        WelvaniaAapplication application = (WelvaniaAapplication) getApplication();
        return application.getMixpanel();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only FirebaseUI results are handled. A cancelled or failed sign-in (resultCode other
        // than RESULT_OK) is ignored, leaving the user on the current screen.
        if(requestCode == RC_SIGN_IN || requestCode == RC_SIGN_UP) {
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                IdpResponse.fromResultIntent(data);
                // getIdToken(true) forces Firebase to issue a fresh token, which is then verified
                // by our server. The original request code is passed along so that a sign-up ends
                // on the onboarding-complete screen and a sign-in goes straight to the main
                // screen.
                FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            Log.i("ID token received");
                            verifyFirebase(task.getResult().getToken(),requestCode);
                        }
                    }
                });
            }
        }
    }

    /**
     * Exchanges a Firebase ID token for a server User, sending along whatever registration answers
     * exist. For a pure login these answers are all null because onBoardngAnswers is still empty.
     * If the server rejects the token, the error is shown and Firebase is signed out, so the next
     * attempt starts a new phone sign-in instead of reusing the rejected account.
     */
    private void verifyFirebase(String idToken, final int requestCode) {
        Log.i("Verifying firebase");
        String userType = null;
        String deviceType =  "ANDROID";
        // user_type is collapsed into two server values: "pregnant" becomes R.string.expecting,
        // and any other answer, for example "becoming", becomes R.string.relative. If there is no
        // answer, userType stays null.
        if (onBoardngAnswers.get("user_type")!=null) {
            if (onBoardngAnswers.get("user_type").equals("pregnant")) {
                userType = getString(R.string.expecting);
            }
            else {
                userType = getString(R.string.relative);
            }
        }

        Welvania service = new RestClient().getApiService();
        // The casts of a missing answer yield null, so a login call sends null name, due date and
        // nickname.
        Call<User> call=service.firebaseVerify(idToken, ((String)onBoardngAnswers.get("name")), ((String) onBoardngAnswers.get("due_date")), userType, deviceId, deviceType, ((String) onBoardngAnswers.get("baby_nickname")));
        call.enqueue(new retrofit2.Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    User user = response.body();
                    if (user != null) {
                        // A successful response with a null body does not change the screen.
                        if(requestCode==RC_SIGN_UP) {
                            onDigitRegistrationSuccess(user);
                        }
                        else
                        {
                            onDigitLoginSuccess(user);
                        }
                    }

                } else {
                    // Error logging in
                    WelvaniaUtils.showSnack(findViewById(R.id.container_view), WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                    FirebaseAuth.getInstance().signOut();

                }

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
            }
        });
    }

    @Override
    public void onCancelled() {
        FragmentManager fm = getSupportFragmentManager();
        // With a null name, POP_BACK_STACK_INCLUSIVE pops the whole back stack before the intro
        // screen is shown again.
        for(int i = 0; i <fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        DaisyIntroFragment introFragment = DaisyIntroFragment.newInstance("INTRO", getString(R.string.hello), getString(R.string.intro), getString(R.string.lets_get_started), getString(R.string.i_already_have_an_account));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.replace(R.id.container_view, introFragment);
        fragmentTransaction.commit();
    }

    /**
     * The intent argument comes from the email fragment, which was created with "LOGIN" or
     * "REGISTER". Any value other than "LOGIN" takes the registration branch. The network check
     * runs first, so no loading dialog is shown when the device is offline.
     */
    @Override
    public void onSubmit(String intent, String username, String password) {

        if (!WelvaniaUtils.isNetworkOn(getBaseContext())) {
            WelvaniaUtils.showSnack(findViewById(R.id.container_view), getString(R.string.no_network), Snackbar.LENGTH_LONG);
            return;
        }

        if (intent.equals("LOGIN")) {
            Log.i("Dialog of Do Login");
            // The dialog is closed in every callback path of the login call (success, error
            // response and network failure), so it cannot be left open by this request.
            showLoadingDialog();
            Welvania service = new RestClient().getApiService();
            Call<User> call = service.login(username, password);
            call.enqueue(new retrofit2.Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    closeLoadingDialog();
                    if (response.isSuccessful()) {
                        User user = response.body();
                        if (user != null) {
                            onDigitLoginSuccess(user);
                        } else {
                            WelvaniaUtils.showSnack(findViewById(R.id.container_view), WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                        }
                    } else {
                        // Error logging in
                        WelvaniaUtils.showSnack(findViewById(R.id.container_view), WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);
                    }

                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    closeLoadingDialog();
                }
            });
        }
        else {
            showLoadingDialog();
            Welvania service = new RestClient().getApiService();
            retrofit2.Callback<User> callback = new retrofit2.Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    if (response.isSuccessful()) {
                        User user = response.body();
                        if (user != null) {
                            closeLoadingDialog();

                            // A successful registration creates a full login session and opens
                            // RegistrationConfirmationActivity. NEW_TASK plus CLEAR_TOP, followed
                            // by finish(), keep back navigation from returning to onboarding.
                            SessionManager sm = SessionManager.getInstance(getApplicationContext());
                            sm.createLoginSession(user);
                            Intent i = new Intent(getApplicationContext(), RegistrationConfirmationActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }

                    } else {
                        // Error registering
                        Log.e("Parse" + WelvaniaUtils.parseError(response).getStrMessage());
                        closeLoadingDialog();
                        WelvaniaUtils.showSnack(findViewById(R.id.container_view), WelvaniaUtils.parseError(response).getStrMessage(), Snackbar.LENGTH_LONG);

                    }

                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    closeLoadingDialog();
                }
            };
            // Register user
            String mode = "EMAIL";
            String device = "ANDROID";
            String userType;

            // Checks whether user is pregnant or not
            userType = ((onBoardngAnswers.get("user_type").equals("pregnant")) ? getString(R.string.expecting) : getString(R.string.relative));

            // Unlike verifyFirebase, the email registration sends no baby nickname and adds the
            // mode "EMAIL".
            Call<User> call = service.register(((String) onBoardngAnswers.get("name")), username, password, ((String) onBoardngAnswers.get("due_date")), userType, deviceId, device, mode);
            call.enqueue(callback);
        }
    }

    /**
     * Called when the inherited questionnaire finishes. The questionnaireId is the one given to
     * startQuestionare: "REGISTRATION" from onMainAction or "LOGIN" from onSecondaryAction. Only
     * the registration answers are kept in onBoardngAnswers; the login answers are used here and
     * then dropped.
     */
    @Override
    public void onComplete(HashMap<String, Object> answers, String questionnaireId) {
        if (questionnaireId.equals("REGISTRATION")) {
            Log.i("Onboarding complete :: " + questionnaireId);
            // The answers must be stored before any of the branches below, because the Firebase
            // callback, the email submit and the onboarding-complete screen all read them from the
            // field later.
            onBoardngAnswers = answers;
            if(BuildConfig.FLAVOR.equals("generic")) {
                if (answers.get("register_mode").equals("sms")) {
                    // SMS registration hands off to FirebaseUI phone verification under
                    // RC_SIGN_UP. The flow continues in onActivityResult and then verifyFirebase.
                    startActivityForResult(
                            AuthUI.getInstance().createSignInIntentBuilder()
                                    .setAvailableProviders(Arrays.asList(
                                            new AuthUI.IdpConfig.Builder(AuthUI.PHONE_VERIFICATION_PROVIDER).build()))
                                    .build(), RC_SIGN_UP);

                } else if (answers.get("register_mode").equals("later")) {
                    // "Register later" builds a local User and stores it as a temporary session,
                    // which onCreate honours on the next launch. The type is always set to
                    // expecting, whatever user_type was chosen.
                    User user = new User();
                    user.setType(User.TYPE_EXPECTING);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // The due date is parsed as four-digit year, month and day joined by
                        // dashes. A missing or empty answer gives a null due date. An unparseable
                        // one is only printed, leaving the due date as the new User had it.
                        if(answers.get("due_date") != null && !answers.get("due_date").equals("")) {
                            Date due_date = dateFormat.parse(((String) answers.get("due_date")));
                            user.setDueDate(due_date);
                        }else{
                            user.setDueDate(null);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    user.setName(((String) answers.get("name")));
                    sm.createTemporaryLoginSession(user);
                    goToMain();

                } else if (answers.get("register_mode").equals("email")) {
                    Log.i("register with email");
                    // Email registration opens the email form in "REGISTER" mode on the back
                    // stack. The form reports back through onSubmit, or through onCancelled, which
                    // returns to the intro.
                    LoginWithEmailFragment loginWithEmailFragment = LoginWithEmailFragment.newInstance("REGISTER");
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    fragmentTransaction.replace(R.id.container_view, loginWithEmailFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
            else
            {
                if (answers.get("register_mode").equals("later")) {
                    User user = new User();
                    user.setType(User.TYPE_EXPECTING);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        if(answers.get("due_date") != null && !answers.get("due_date").equals("")) {
                            Date due_date = dateFormat.parse(((String) answers.get("due_date")));
                            user.setDueDate(due_date);
                        }else{
                            user.setDueDate(null);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    user.setName(((String) answers.get("name")));
                    sm.createTemporaryLoginSession(user);
                    goToMain();

                } else {
                    // For non-generic flavors, any mode other than "later" expects the verify step
                    // to have produced a registered User under the "verify" key.
                    User user = (User) answers.get("verify");

                    onDigitRegistrationSuccess(user);
                }

            }
        }
        else if (questionnaireId.equals("LOGIN"))
        {
            if(!BuildConfig.FLAVOR.equals("generic"))
            {
                // Non-generic login relies on the verify step of the Chinese login questionnaire
                // to have already authenticated the user.
                User user = (User) answers.get("verify");
                onDigitLoginSuccess(user);
            }
            else
            {
                if (answers.get("login_mode").equals("sms")) {
                    // SMS login only does anything when the build enables it. If a Firebase user
                    // is already signed in on the device, that account's token is reused and no
                    // sign-in screen is shown; otherwise FirebaseUI phone sign-in is launched
                    // under RC_SIGN_IN.
                    if (BuildConfig.DIGITS_LOGIN_ENABLED) {
                        FirebaseAuth auth = FirebaseAuth.getInstance();
                        if (auth.getCurrentUser() != null) {
                            auth.getCurrentUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                @Override
                                public void onComplete(@NonNull Task<GetTokenResult> task) {
                                    if (task.isSuccessful()) {
                                        Log.i("ID token received");
                                        verifyFirebase(task.getResult().getToken(), RC_SIGN_IN);
                                    }
                                }
                            });
                        } else {
                            startActivityForResult(
                                    AuthUI.getInstance().createSignInIntentBuilder()
                                            .setAvailableProviders(Arrays.asList(
                                                    new AuthUI.IdpConfig.Builder(AuthUI.PHONE_VERIFICATION_PROVIDER).build()))
                                            .build(), RC_SIGN_IN);
                        }
                    }
                } else {
                    // Any login_mode other than "sms" opens the email form in "LOGIN" mode, which
                    // reports back through onSubmit.
                    LoginWithEmailFragment loginWithEmailFragment = LoginWithEmailFragment.newInstance("LOGIN");
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    fragmentTransaction.replace(R.id.container_view, loginWithEmailFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        }
    }

    /**
     * Registration success does not go straight to the main screen. It shows an
     * "ONBOARDING_COMPLETE" intro with no secondary button (null label), and that tag is handled
     * in onMainAction.
     */
    private void onDigitRegistrationSuccess(User user) {
        SessionManager sm = SessionManager.getInstance(this);
        //login of server returned user
        sm.createLoginSession(user);
        //show onbarding final message
        DaisyIntroFragment introFragment = DaisyIntroFragment.newInstance("ONBOARDING_COMPLETE", getString(R.string.onboarding_welcome), getString(R.string.onboarding_final_intro), getString(R.string.onboarding_move_on), null);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.replace(R.id.container_view, introFragment);
        fragmentTransaction.commit();
    }

    private void onDigitLoginSuccess(User user) {
        SessionManager sm = SessionManager.getInstance(this);
        //login of server returned user
        sm.createLoginSession(user);
        goToMain();
    }

    /**
     * Clears local data before entering the main screen, so that BaseUIActivity starts with an
     * empty default Realm for the newly logged-in user. The instance has to be closed before
     * deleteRealm, because Realm refuses to delete files of an open instance. Any failure is only
     * printed, and navigation goes ahead regardless.
     */
    public void goToMain() {
        //go to home activity
        Intent i = new Intent(this, BaseUIActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Realm realm = Realm.getDefaultInstance();
          try {
              realm.close();
              Realm.deleteRealm(realm.getConfiguration());
          }catch(Exception ex){
              ex.printStackTrace();
          }


        startActivity(i);
        finish();
    }

    @Override
    public void onMainAction(String intent) {
        // After registration, only users who answered "pregnant" go straight to the main screen;
        // every other user_type is first shown the invitation-code screen. This branch
        // dereferences user_type, so it must only be reached after the registration answers have
        // been stored.
        if (intent.equals("ONBOARDING_COMPLETE")) {
            if (onBoardngAnswers.get("user_type").equals("pregnant")) {
                goToMain();
            } else {
                OnboardingInvitationCodeFragment onboardingInvitationCodeFragment = new OnboardingInvitationCodeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fragmentTransaction.replace(R.id.container_view, onboardingInvitationCodeFragment);
                fragmentTransaction.commit();
            }
        } else if (intent.equals("INTRO")) {
            // The registration design is parsed from the flavor's JSON each time and started under
            // the id "REGISTRATION", which onComplete uses to tell the registration flow from the
            // login flow.
            Gson gson = new Gson();
            if(BuildConfig.FLAVOR.equals("generic")) {
                registrationDesign = gson.fromJson(questionDesign, QuestionDesign.class);

            }
            else
            {
                registrationDesign = gson.fromJson(chineseQuestionDesign, QuestionDesign.class);

            }
            startQuestionare(registrationDesign, "REGISTRATION");

        }


    }

    @Override
    public void onSecondaryAction(String intent) {
        if (intent.equals("INTRO")) {
            Gson gson = new Gson();
            if(BuildConfig.FLAVOR.equals("generic")) {
                loginDesign = gson.fromJson(alreadyLoggedinQuestionnaire, QuestionDesign.class);
            }
            else
            {
                loginDesign = gson.fromJson(alreadyLoggedinChineseQuestionnaire, QuestionDesign.class);
            }
            // The login questionnaire is started under "LOGIN", matching the login branch of
            // onComplete. The fade transition replaces the default activity animation.
            startQuestionare(loginDesign, "LOGIN");
            overridePendingTransition(R.anim.com_mixpanel_android_fade_in, R.anim.com_mixpanel_android_fade_out);
        }

    }

    public User getCurrentUser(){
        return sm.getUser();
    }

    public SessionManager getSessionManager(){
        return sm;
    }

    /**
     * Restarts the activity with its original intent, so the logged-in check in onCreate runs
     * again and can forward to BaseUIActivity.
     */
    public void reload() {
        finish();
        startActivity(getIntent());
    }

    /**
     * Any earlier "progress_dialog" fragment is removed in the same transaction before the new one
     * is added, so only one loading dialog exists at a time. show(ft, tag) commits the
     * transaction, and the dialog is added to the back stack.
     */
    public void showLoadingDialog() {
        isProgressDialogVisible = true;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialog = ProgressDialogFragment.newInstance();
        dialog.show(ft, "progress_dialog");
    }

    /**
     * Dismissal is guarded by the flag, so calling this when no dialog is showing (or calling it
     * twice) does nothing to the dialog and only clears the flag.
     */
    public void closeLoadingDialog() {
        if (isProgressDialogVisible) {
            dialog.dismiss();
        }
        isProgressDialogVisible = false;
    }

    public Tracker getTracker() {
        return mTracker;
    }

}
