/*
 * Displays one text entry in a text view; newInstance puts the text in the arguments bundle and
 * onCreateView reads it back.
 */
package com.welvania.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvania.android.R;

public class EntryDetailFragment extends Fragment{
    TextView entryDetail;
    View view;
    private static final String ENTRY_DETAIL = "entry_detail";

    public static EntryDetailFragment newInstance(String entry){
        EntryDetailFragment editEntryFragment  = new EntryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ENTRY_DETAIL,entry);
        editEntryFragment.setArguments(bundle);
        return editEntryFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_entry_detail,container,false);
        // Requires creation through newInstance: with no arguments set, getArguments returns null
        // and the getString call throws NullPointerException.
        Bundle bundle=this.getArguments();
        String entry =bundle.getString(ENTRY_DETAIL);
        entryDetail = (TextView)view.findViewById(R.id.entry_detail_textView);
        entryDetail.setText(entry);
        return view;
    }
}
