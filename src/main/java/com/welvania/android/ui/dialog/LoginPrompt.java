/*
 * Offers a login dialog to users whom SessionManager reports as not logged in. showForm(boolean)
 * shows it every time when forced, while showForm() shows it only about half the time, and both do
 * nothing for a logged-in user. The dialog's login button starts BaseUIActivity and finishes the
 * current activity, so the context must be an Activity.
 */
package com.welvania.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.BaseUIActivity;

import java.util.Random;

/**
 * A class that encapsulates the dialog used to prompt a user for a login
 */
public class LoginPrompt {
    private Context context;
    private SessionManager sm;
    /**
     * SessionManager is looked up once here, and the login state is queried again on each showForm
     * call.
     */
    public LoginPrompt(Context context) {
        this.context = context;
        sm = SessionManager.getInstance(context);
    }

    /**
     * Reuses the update-dialog layout and replaces its text with the login advice.
     */
    private  void doShowForm(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_update_dialog, (ViewGroup) ((Activity) context).findViewById(R.id.container), false);
        TextView text = (TextView) layout.findViewById(R.id.update_text);
        text.setText(context.getString(R.string.login_advice));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setTitle(context.getString(R.string.login_setttings));
        builder.setPositiveButton(context.getString(R.string.txt_login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent();
                if (BuildConfig.DIGITS_LOGIN_ENABLED) {
                    intent.setClass(context, BaseUIActivity.class);
                }else{
                    intent.setClass(context, BaseUIActivity.class);
                }
                // The current activity is finished right after the new one starts, which removes
                // it from the back stack.
                context.startActivity(intent);
                ((Activity)context).finish();

            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }

        );
        final AlertDialog dialog=builder.create();
        dialog.show();
        // The buttons exist only after show(), so they are colored afterwards.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextColor(context.getResources().getColor(R.color.welvania_primary_pink));
        negativeButton.setTextColor(context.getResources().getColor(R.color.welvania_primary_pink));


    }

    /**
     * Show the login popup.
     * @param force set to true to force show the dialogue
     */
    public void showForm(boolean force){
        // A logged-in user never sees the prompt, even when force is set. Without force, the
        // random variant decides.
        if(!sm.isLoggedIn()) {
            if (force){
                doShowForm();
            } else{
                showForm();
            }
        }
    }

    public void showForm(){
        if(!sm.isLoggedIn()) {
            // nextBoolean returns true with roughly even odds, so on average every second call
            // shows the dialog.
            Random rnd = new Random();
            boolean show = rnd.nextBoolean();
            if (show) {
                doShowForm();
            }

        }
    }
}
