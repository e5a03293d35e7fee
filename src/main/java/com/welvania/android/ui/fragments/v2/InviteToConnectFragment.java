/*
 * Reads the current user from the BaseUIActivity host, shows the user's invitation code, and on
 * the button's click builds a subject and message and offers them to a share chooser.
 */
package com.welvania.android.ui.fragments.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvania.android.R;
import com.welvania.android.model.User;
import com.welvania.android.ui.BaseUIActivity;

/**
 * Shows the expecting user's invitation code, which a partner or relative enters to follow the
 * pregnancy, and shares it.
 */
public class InviteToConnectFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept from onCreateView so onClick can build the message without asking the host again.
     */
    private User user;

    public InviteToConnectFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_to_connect, container, false);
        // The host must be a BaseUIActivity, or this cast fails.
        user = ((BaseUIActivity) getActivity()).getCurrentUser();
        ((TextView) view.findViewById(R.id.invitation_code_textview)).setText(user.getInvitationCode());
        view.findViewById(R.id.share_invitation_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The subject string's format placeholder takes the user's name.
        String subject = String.format(getString(R.string.invitation_subject), user.getName());
        // The message placeholders take the download link first, then the code, in that order.
        String message = String.format(getString(R.string.invitation_text),
                getString(R.string.bonzun_download_link), user.getInvitationCode());

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, message);
        share.setType("text/plain");
        // The chooser lets the user pick any app that accepts plain text with a subject.
        startActivity(Intent.createChooser(share, getString(R.string.share_invitation_code)));
    }
}
