package com.welvania.android.ui.fragments.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvania.android.R;

/**
 * A simple {@link Fragment} subclass that shows the baby movement edit layout.
 */
public class EditBabyMovementFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflates the layout; no arguments are read and no views are wired up here.
        return inflater.inflate(R.layout.fragment_edit_baby_movement, container, false);
    }
}
