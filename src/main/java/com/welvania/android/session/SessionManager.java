/*
 * Keeps the signed-in user's profile, login flags, one-time UI flags and server configuration in
 * one private SharedPreferences file, and handles the redirects when there is no login and on
 * logout. The login methods write a User's fields under the key constants, and getUser reads them
 * back, turning dates stored as text into Date values and, for relatives, rebuilding the parent
 * from JSON. Every write method goes through the one shared editor and ends with a synchronous
 * commit, so the values are on disk when the call returns. A full login sets IS_LOGIN and a
 * temporary one sets only the temporary flag; checkLogin accepts either, and logoutUser wipes
 * every key, saved configuration included.
 */
package com.welvania.android.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.welvania.android.BuildConfig;
import com.welvania.android.model.Configuration;
import com.welvania.android.model.User;
import com.welvania.android.service.MessagingService;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.ui.OnBoardActivity;
import com.welvania.android.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is SessionManager class.
 * It handles the SharedPreferences which are required to maintain user login state.
 *
 */
public class SessionManager {

    //Share Keys
    public final static String KEY_TYPE = "type";
    public final static String KEY_EMAIL = "email";
    public final static String KEY_NAME = "name";
    public final static String KEY_ID = "ID";
    public final static String KEY_USER_ENABLED = "set_enabled";
    public static final String KEY_WEIGHT_UNIT = "weight_unit";
    /**
     * IS_LOGIN and KEY_IS_TEMPORARY_LOGIN are private, so other classes can read them only through
     * isLoggedIn and isTemporarilyLoggedIn.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_SLIDESHOW = "IsSlideShowViewed";
    public final static String KEY_TOKEN = "token";
    public static final String KEY_DUE_DATE = "dueDate";
    public static final String KEY_REGISTERED_AT = "created_at";
    public static final String KEY_COMPLETE = "complete";
    public static final String KEY_RELATION = "related_as";
    public static final String KEY_INVITATION_CODE = "invitation_code";
    private static final String KEY_IS_TEMPORARY_LOGIN = "temporarylogin";
    public static final String KEY_PASSWORD_REQUESTED = "password_request";
    private static final String KEY_RESEND_CODE_CONFIRMATION = "resend_code";
    private static final String HAS_SEEN_SYMPTOM_TOOLTIP = "has_seen_symptom_tooltip";
    /**
     * This is the name of the preference file, so every instance reads and writes the same store;
     * a different name would open a different, empty file.
     */
    private static final String PREF_NAME = "WELVANIA";
    public static final String KEY_PROFILE_PIC = "profile_pic";
    public final static String KEY_MY_BABY_NOTIFICATION_ENABLED = "my_baby_notification_enabled";
    public final static String KEY_TESTS_REMINDER_ENABLED = "tests_reminder_enabled";
    public final static String KEY_BABY_MOVEMENT_REMINDER_ENABLED = "baby_movement_reminder_enabled";
    public final static String BRAND_KEY_TITLE = "brand_page_title";
    public final static String BRAND_KEY_TEXT = "brand_page_text";
    public static final String KEY_PARENT = "parent";
    private static SessionManager instance = null;
    /**
     * There is one editor per instance, and every setter reuses it, so each put stays pending
     * until that method's own commit.
     */
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Both this public constructor and getInstance open the same PREF_NAME file, so values written
     * through one are visible through the other.
     */
    public SessionManager(Context context) {
        this._context = context;
        // Only this app can read the file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * The singleton is created on the first call, and it keeps that first caller's context for
     * good; any context passed on later calls is ignored.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }


    /**
     * Sets the logged-in flag and stores only the name, email and type; keys such as the token and
     * id keep whatever value was stored before.
     */
    public void createLoginSession(String name, String email, String type) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_TYPE, type);
        editor.commit();
    }

    /**
     * A full login sets the temporary flag to false, so isTemporarilyLoggedIn stops returning true
     * once a real login replaces a temporary one.
     */
    public void createLoginSession(User loggedInUser) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putBoolean(KEY_IS_TEMPORARY_LOGIN, false);
        editor.putString(KEY_NAME, loggedInUser.getName());
        editor.putString(KEY_EMAIL, loggedInUser.getEmail());
        editor.putString(KEY_TOKEN, loggedInUser.getToken());
        editor.putInt(KEY_ID, loggedInUser.getId());
        editor.putString(KEY_TYPE, loggedInUser.getType());
        editor.putBoolean(KEY_COMPLETE, loggedInUser.getCompleted());
        editor.putBoolean(KEY_USER_ENABLED, loggedInUser.getEnabled());
        editor.putBoolean(KEY_MY_BABY_NOTIFICATION_ENABLED, loggedInUser.isMyBabyNotificationEnabled());
        editor.putBoolean(KEY_TESTS_REMINDER_ENABLED, loggedInUser.isReminderForTestsNotificationEnabled());
        editor.putBoolean(KEY_BABY_MOVEMENT_REMINDER_ENABLED, loggedInUser.isUseBabyMovementNotificationEnabled());
        editor.putString(KEY_WEIGHT_UNIT, loggedInUser.getWeightUnit());
        editor.putString(KEY_RELATION, loggedInUser.getRelatedAs());
        editor.putString(KEY_INVITATION_CODE, loggedInUser.getInvitationCode());
        editor.putString(KEY_PROFILE_PIC, loggedInUser.getProfilePic());
        // Due dates are stored as text in the full timestamp form with a zone offset, which is the
        // first form getUser tries; a null due date leaves any earlier stored value in place.
        if (loggedInUser.getDueDate() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            editor.putString(KEY_DUE_DATE, dateFormat.format(loggedInUser.getDueDate()));
        }
        if (loggedInUser.getRegisteredAt() != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            editor.putString(KEY_REGISTERED_AT, dateFormat.format(loggedInUser.getRegisteredAt()));
        }
        // The parent is serialised only for relative accounts, and getUser deserialises KEY_PARENT
        // only under the same type check.
        if (loggedInUser.getType() != null && loggedInUser.getType().equals(User.TYPE_RELATIVE)) {
            Gson gson = new Gson();
            editor.putString(KEY_PARENT, gson.toJson(loggedInUser.getParent()));
        }
        editor.commit();
    }

    /**
     * Returns the raw preferences, so callers can read any key directly, including configuration
     * entries written by saveConfig.
     */
    public SharedPreferences getSharedPreference() {
        return pref;
    }


    public Boolean getPasswordRequested() {
        return pref.getBoolean(KEY_PASSWORD_REQUESTED, false);
    }


    public void setPasswordRequested(Boolean set) {
        editor.putBoolean(KEY_PASSWORD_REQUESTED, set);
        editor.commit();
    }

    public Boolean hasSeenSymptomTooltip() {
        return pref.getBoolean(HAS_SEEN_SYMPTOM_TOOLTIP, false);
    }


    public void setHasSeenSymptomTooltip(Boolean set) {
        editor.putBoolean(HAS_SEEN_SYMPTOM_TOOLTIP, set);
        editor.commit();
    }


    public Boolean hasSeenSlideShowView() {
        return pref.getBoolean(IS_SLIDESHOW, false);
    }


    public void setHasSeenSlideShowView(Boolean set) {
        editor.putBoolean(IS_SLIDESHOW, set);
        editor.commit();
    }

    /**
     * Check login method wil check user login status
     * If false it will redirect user to the base UI activity
     * Else won't do anything
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn() && !this.isTemporarilyLoggedIn()) {
            // user is not logged in, redirect to BaseUIActivity
            Intent i = new Intent(_context, BaseUIActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This code runs only when neither the full nor the temporary login flag is set, and
            // _context must be an Activity because the next line casts it to finish the current
            // screen.
            _context.startActivity(i);
            ((Activity) _context).finish();
        }
    }


    /**
     * Save Server Configuration
     */
    public void saveConfig(ArrayList<Configuration> configurations) {
        // Each configuration key becomes its own preference key in the same file as the session
        // keys; if a key is repeated, the last value wins, and an empty list commits no change.
        for (int i = 0; i < configurations.size(); i++) {
            Configuration config = configurations.get(i);
            editor.putString(config.getKey(), config.getValue());
        }
        editor.commit();
    }

    /**
     * Get Server Configuration
     */
    public String getConfig(String key, String value) {
        // The value argument is the default that is returned when the key was never saved.
        return pref.getString(key, value);
    }

    /**
     * Always builds a new User; when nothing is stored, the id is -1, the weight unit is
     * User.WEIGHT_UNIT_KG, the three notification flags are true, and enabled and completed are
     * false.
     */
    public User getUser() {
        User user = new User();
        user.setName(pref.getString(KEY_NAME, null));
        user.setEmail(pref.getString(KEY_EMAIL, null));
        user.setToken(pref.getString(KEY_TOKEN, null));
        user.setType(pref.getString(KEY_TYPE, null));
        user.setInvitationCode(pref.getString(KEY_INVITATION_CODE, null));
        user.setId(pref.getInt(KEY_ID, -1));
        user.setWeightUnit(pref.getString(KEY_WEIGHT_UNIT, User.WEIGHT_UNIT_KG));
        user.setMyBabyNotificationEnabled(pref.getBoolean(KEY_MY_BABY_NOTIFICATION_ENABLED, true));
        user.setEnabled(pref.getBoolean(KEY_USER_ENABLED, false));
        user.setReminderForTestsNotificationEnabled(pref.getBoolean(KEY_TESTS_REMINDER_ENABLED, true));
        user.setUseBabyMovementNotificationEnabled(pref.getBoolean(KEY_BABY_MOVEMENT_REMINDER_ENABLED, true));
        user.setRelatedAs(pref.getString(KEY_RELATION, null));
        user.setProfilePic(pref.getString(KEY_PROFILE_PIC, null));
        user.setCompleted(pref.getBoolean(KEY_COMPLETE, false));

        // First tries the full timestamp form written by createLoginSession, then the date-only
        // form written by createTemporaryLoginSession; if both fail, the due date stays null.
        if (!pref.getString(KEY_DUE_DATE, "").equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            try {
                user.setDueDate(dateFormat.parse(pref.getString(KEY_DUE_DATE, "")));
            } catch (java.text.ParseException e) {
                user.setDueDate(null);
            }
            // Fall back to the date-only format
            if (user.getDueDate() == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    user.setDueDate(dateFormat.parse(pref.getString(KEY_DUE_DATE, "")));
                } catch (java.text.ParseException e) {
                    user.setDueDate(null);
                }
            }
        }

        // Uses the same two-step parse as the due date: the full timestamp form first, then the
        // yyyy-MM-dd form, and null if neither matches.
        if (!pref.getString(KEY_REGISTERED_AT, "").equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            try {
                user.setRegisteredAt(dateFormat.parse(pref.getString(KEY_REGISTERED_AT, "")));
            } catch (java.text.ParseException e) {
                user.setRegisteredAt(null);
            }
            if (user.getRegisteredAt() == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    user.setRegisteredAt(dateFormat.parse(pref.getString(KEY_REGISTERED_AT, "")));
                } catch (java.text.ParseException e) {
                    user.setRegisteredAt(null);
                }
            }
        }

        // The type is read with an empty default, so a missing type skips this step; if no parent
        // was ever stored, Gson gets a null string and the parent is set to null.
        if (pref.getString(KEY_TYPE, "").equals(User.TYPE_RELATIVE)) {
            Gson gson = new Gson();
            user.setParent(gson.fromJson(pref.getString(KEY_PARENT, null), User.class));
        }
        return user;
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        // Holds only the name and email; a value that was never stored appears as a null entry
        // rather than a missing key.
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }


    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clear followed by commit removes every key in the file, including the slideshow and
        // tooltip flags and all saved configuration.
        editor.commit();

        _context.stopService(new Intent(_context, MessagingService.class));
        // After logout redirect user to the on-board activity
        Intent i = new Intent();
        // Firebase sign-out runs only in builds where DIGITS_LOGIN_ENABLED is true.
        if (BuildConfig.DIGITS_LOGIN_ENABLED) {
            FirebaseAuth.getInstance().signOut();
        }
        i.setClass(_context, OnBoardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK allows the start from a non-Activity context, such as an application context
        // kept by getInstance; unlike checkLogin, this method does not finish the current screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }


    /**
     * Quick check for login
     */

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public boolean isTemporarilyLoggedIn() {
        return pref.getBoolean(KEY_IS_TEMPORARY_LOGIN, false);
    }

    /**
     * Sets IS_LOGIN to false and the temporary flag to true, so isLoggedIn returns false while
     * checkLogin still lets the user through. The notification flags are forced off, and the
     * token, id and email are not written, so any earlier values remain.
     */
    public void createTemporaryLoginSession(User loggedInUser) {
        editor.putBoolean(IS_LOGIN, false);
        editor.putBoolean(KEY_IS_TEMPORARY_LOGIN, true);
        editor.putString(KEY_NAME, loggedInUser.getName());
        editor.putString(KEY_TYPE, loggedInUser.getType());
        editor.putBoolean(KEY_MY_BABY_NOTIFICATION_ENABLED, false);
        editor.putBoolean(KEY_TESTS_REMINDER_ENABLED, false);
        editor.putBoolean(KEY_BABY_MOVEMENT_REMINDER_ENABLED, false);
        editor.putString(KEY_WEIGHT_UNIT, loggedInUser.getWeightUnit());
        // Logs before the null check, so a missing due date prints as the text null.
        Log.i("DUE DATE :: " + loggedInUser.getDueDate());
        if (loggedInUser.getDueDate() != null) {
            // The due date is stored in date-only form here, which getUser accepts through its
            // fallback parse.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            editor.putString(KEY_DUE_DATE, dateFormat.format(loggedInUser.getDueDate()));
        }

        editor.commit();
    }
}
