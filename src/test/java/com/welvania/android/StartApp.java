/*
 * Runs the app end to end in one JUnit method with native graphics and a fixed screen. start boots
 * the local server and broker and launches the activity resolved as the launcher. It answers the
 * first-run questions through the fragment in the container view, then builds the activity the
 * questionnaire starts. The helpers fragment, click and screenshot idle the main looper, because
 * queued fragment transactions and posted work run only when it is idled. Both servers are stopped
 * in finally, even when a step fails.
 */
package com.welvania.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.welvania.android.api.RestClient;
import com.welvania.android.service.LocalMqttBroker;
import com.welvania.server.WelvaniaServer;

import io.moquette.broker.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README, not a test: starts the local server and the MQTT broker,
 * launches the app's launcher activity under Robolectric (the Android host's stand-in) as Android
 * would and saves a screenshot of the first screen to target/start-screen.png; then registers
 * (the questionnaire with "register later", as a user would) and saves the hub it opens to
 * target/hub-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The activity being driven; the helpers all read it, and after registration it is replaced by
     * the hub activity.
     */
    private AppCompatActivity activity;

    @Test
    public void start() throws Exception {
        // The base URL is set before any activity starts, so the app's REST calls go to this
        // server.
        RestClient.setBaseUrl(WelvaniaServer.start());
        // The broker takes the default MQTT port; start also writes its address into the system
        // property the messaging service reads.
        Server broker = LocalMqttBroker.start(1883);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            // The first activity answering MAIN with LAUNCHER in the app's package is launched, as
            // a launcher would; get(0) throws if there is none.
            ResolveInfo launcher = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
            // The intent is made explicit with the resolved class, so the activity receives the
            // same intent a real launch would deliver.
            launch.setClassName(context, launcher.activityInfo.name);
            activity = (AppCompatActivity) Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            screenshot("target/start-screen.png");

            click(R.id.lets_get_started_button);
            // The name field is found by focus rather than by id, so this relies on the question
            // focusing its input when shown.
            EditText name = (EditText) fragment().getView().findFocus();
            name.setText("Anna");
            // Submitting through the keyboard's done action, as typing would, moves the
            // questionnaire on.
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            shadowOf(getMainLooper()).idle();
            RecyclerView roles = (RecyclerView) fragment().getView().findViewById(R.id.listview);
            // The view holder at position 0 exists only once the list is laid out, which the idle
            // above brings about.
            roles.findViewHolderForAdapterPosition(0).itemView.performClick(); // pregnant
            shadowOf(getMainLooper()).idle();
            click(R.id.calculate_due_date_textview);
            // The date picker is a framework-fragment dialog, so it is looked up by tag in the
            // framework fragment manager, not the support one.
            DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("due_date");
            picker.getView().findViewById(R.id.ok).performClick(); // last period: today
            shadowOf(getMainLooper()).idle();
            click(R.id.skip_question); // weight
            click(R.id.skip_question); // baby nickname
            click(R.id.register_later_textview);

            // Robolectric records the hub's start intent instead of launching it, so the test
            // builds that activity itself from the recorded component.
            Intent hub = shadowOf(activity).getNextStartedActivity();
            activity = (AppCompatActivity) Robolectric.buildActivity(
                    Class.forName(hub.getComponent().getClassName()).asSubclass(Activity.class), hub).setup().get();
            screenshot("target/hub-screen.png");
        } finally {
            broker.stopServer();
            WelvaniaServer.stop();
        }
    }

    /**
     * Idles first so pending fragment transactions are committed and the current question's
     * fragment is the one returned.
     */
    private Fragment fragment() {
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_view);
    }

    private void click(int id) {
        // Ids are looked up only in the current fragment's view; the idle afterwards lets the
        // click's transaction or dialog run before the next step.
        fragment().getView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void screenshot(String path) throws IOException {
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size after idling, so pending layout and
        // posted updates are in the picture.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(activity.getClass().getSimpleName() + " shown; screenshot: " + out.getAbsolutePath());
    }
}
