/*
 * Shows the current user's name and a due date formatted as yyyy-MM-dd. It falls back to the
 * parent account's due date, and then to a "not available" text.
 */
package com.welvania.android.ui.fragments.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.User;
import com.welvania.android.ui.BaseUIActivity;

import java.text.SimpleDateFormat;

/**
 * The signed-in user's details: name and due date (a relative's comes from the expecting parent).
 */
public class PersonalInfoFragment extends Fragment {

    public PersonalInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        // The host must be a BaseUIActivity, or this cast fails.
        User user = ((BaseUIActivity) getActivity()).getCurrentUser();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Shown when neither the user nor a parent account has a due date.
        String dueDate = getString(R.string.not_available);
        // The user's own date wins; a relative with no own date but a parent whose due date is set
        // shows that parent's date.
        if (user.getDueDate() != null) {
            dueDate = format.format(user.getDueDate());
        } else if (user.getParent() != null && user.getParent().getDueDate() != null) {
            dueDate = format.format(user.getParent().getDueDate());
        }

        ((TextView) view.findViewById(R.id.personal_name_textview)).setText(user.getName());
        ((TextView) view.findViewById(R.id.personal_due_date_textview)).setText(dueDate);
        return view;
    }
}
