/*
 * Sets up the toolbar as the action bar with a drawer toggle, then shows HomeFragment on a fresh
 * start. The hosted fragments reach shared state through it: the toolbar, the Drawer wrapper, the
 * session user, analytics trackers and one loading dialog. Back passes through three stages in
 * order: the drawer, the front fragment, then the default. reload and logoutUser both end this
 * activity; reload then restarts it from the same intent.
 */
package com.welvania.android.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welvania.android.R;
import com.welvania.android.WelvaniaAapplication;
import com.welvania.android.model.User;
import com.welvania.android.model.UserTest;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.fragments.ActivityBackPressListener;
import com.welvania.android.ui.fragments.BabyMovementsFragment;
import com.welvania.android.ui.fragments.HomeFragment;
import com.welvania.android.ui.fragments.MyTestListFragment;
import com.welvania.android.ui.fragments.ProgressDialogFragment;

/**
 * Host of the first version's screens, opened after its login and registration screens. It starts
 * on HomeFragment; its screens replace one another in R.id.container under a toolbar, and a side
 * drawer shows the account.
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener,
        BabyMovementsFragment.OnFragmentInteractionListener, MyTestListFragment.OnUserTestAddedListener {

    private SessionManager sm;
    private Toolbar toolbar;
    /**
     * Wraps the DrawerLayout so fragments can close it through getDrawer without touching the
     * layout.
     */
    private Drawer drawer;
    /**
     * One Tracker per activity instance, handed to fragments by getTracker.
     */
    private Tracker mTracker;
    private ProgressDialogFragment dialog;
    private boolean isProgressDialogVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar of the layout replaces the theme's action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature above must be requested before this call; the framework refuses it
        // once content is set.
        setContentView(R.layout.activity_main);
        sm = SessionManager.getInstance(this);
        mTracker = new Tracker();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before getSupportActionBar on the next line, which then returns the
        // toolbar-backed action bar.
        setSupportActionBar(toolbar);
        // Marks the title as set, so the window title applied after onCreate does not replace the
        // title each screen puts on the toolbar.
        getSupportActionBar().setTitle(getTitle());
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle turns the toolbar's navigation icon into the drawer switch; syncState then
        // matches the icon to whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        drawer = new Drawer(drawerLayout);
        // Filled once here; a changed name, email or type shows only after updateAccountHeader
        // runs again.
        updateAccountHeader();

        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeFragment())
                    .commit();
        }
    }

    /**
     * An open drawer closes first; then the screen in front may use Back itself (HomeFragment
     * collapses its panel); otherwise Back works as usual.
     */
    @Override
    public void onBackPressed() {
        // close both checks and closes, so one Back press only shuts an open drawer.
        if (drawer.close()) {
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        // instanceof is false for null, so an empty container goes straight to the default Back.
        if (current instanceof ActivityBackPressListener
                && ((ActivityBackPressListener) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Drawer getDrawer() {
        return drawer;
    }

    /**
     * Read fresh from the session on every call, so a changed profile is seen at once.
     */
    public User getCurrentUser() {
        return sm.getUser();
    }

    public SessionManager getSessionManager() {
        return sm;
    }

    public MixpanelAPI getMixpanel() {
        WelvaniaAapplication application = (WelvaniaAapplication) getApplication();
        return application.getMixpanel();
    }

    public Tracker getTracker() {
        return mTracker;
    }

    public void showLoadingDialog() {
        // A dialog that is already showing is kept, so repeated calls show only one.
        if (isProgressDialogVisible) {
            return;
        }
        isProgressDialogVisible = true;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A leftover dialog with the same tag is dropped in the transaction that shows the new
        // one.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("progress_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialog = ProgressDialogFragment.newInstance();
        dialog.show(ft, "progress_dialog");
    }

    public void closeLoadingDialog() {
        // Only the first close after a show dismisses; later calls do nothing.
        if (isProgressDialogVisible) {
            // Dismisses even after the activity state is saved, when a plain dismiss would fail.
            dialog.dismissAllowingStateLoss();
        }
        isProgressDialogVisible = false;
    }

    /**
     * Starts again with the same intent, so every screen is built from the session anew.
     */
    public void reload() {
        finish();
        // The new instance starts without saved state, so it opens on HomeFragment again.
        startActivity(getIntent());
    }

    public void logoutUser() {
        sm.logoutUser();
        // Only clears the session and closes; no login screen is started here.
        finish();
    }

    /**
     * Shows the session's user in the drawer header, with the avatar of the user's type.
     */
    public void updateAccountHeader() {
        User user = getCurrentUser();
        ((TextView) findViewById(R.id.drawer_account_name)).setText(user.getName());
        ((TextView) findViewById(R.id.drawer_account_email)).setText(user.getEmail());
        ((ImageView) findViewById(R.id.drawer_account_image)).setImageResource(
                User.TYPE_EXPECTING.equals(user.getType())
                        ? R.drawable.expecting_placeholder_avatar
                        : R.drawable.relative_placeholder_avatar);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * The new test is stored; the test list closes.
     */
    @Override
    public void onUserTestAdded(UserTest userTest) {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The side drawer with the account header.
     */
    public static class Drawer {

        private final DrawerLayout drawerLayout;

        /**
         * Package-private, so only code in this package creates a Drawer.
         */
        Drawer(DrawerLayout drawerLayout) {
            this.drawerLayout = drawerLayout;
        }

        /**
         * A screen came to the front (identifier as in Identifiable): the drawer closes over it.
         */
        public void setSelection(int identifier) {
            // The identifier is not used; every call just closes the drawer.
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        /**
         * Closes the drawer; true when it was open.
         */
        boolean close() {
            // A closed drawer is left alone and reported as false.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
            return false;
        }
    }
}
