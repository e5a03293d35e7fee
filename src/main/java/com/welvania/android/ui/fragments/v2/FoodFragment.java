/*
 * Reads four parallel string arrays when its view is created and lists the headlines. A tap packs
 * that index's entries into a Bundle, then replaces the base frame with FoodDescFragment, adding
 * the change to the back stack.
 */
package com.welvania.android.ui.fragments.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvania.android.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Food sensitivities: a list of foods; tapping one opens FoodDescFragment with its text. The foods
 * are the app's own resource arrays, one item per food at the same index in each array.
 */
public class FoodFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The four arrays must have the same length; a position indexes all of them.
     */
    private String[] headlines;
    private String[] descriptions;
    private String[] classifications;
    private String[] tags;

    public FoodFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food, container, false);
        // The arrays are read again each time the view is created, so they are always filled
        // before any click.
        headlines = getResources().getStringArray(R.array.food_headlines);
        descriptions = getResources().getStringArray(R.array.food_descriptions);
        classifications = getResources().getStringArray(R.array.food_classifications);
        tags = getResources().getStringArray(R.array.food_tags);

        ListView foodListView = (ListView) view.findViewById(R.id.food_listview);
        // Rows show the headlines only; the other arrays are used when an item is clicked.
        foodListView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item_text, R.id.item_textview, headlines));
        foodListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keys FoodDescFragment reads; the tags are stored comma-separated.
        Bundle args = new Bundle();
        // The list position is passed as the food id, so ids follow the order of the resource
        // arrays.
        args.putInt("id", position);
        args.putString("headline", headlines[position]);
        args.putString("desc", descriptions[position]);
        args.putString("classification", classifications[position]);
        // Split on commas without trimming: "dairy, gluten" gives ["dairy", " gluten"]. An empty
        // entry gives a one-element list holding "".
        args.putStringArrayList("tags", new ArrayList<>(Arrays.asList(tags[position].split(","))));
        FoodDescFragment foodDescFragment = new FoodDescFragment();
        foodDescFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit, so going back slides the
        // other way.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.frame_base_ui, foodDescFragment);
        // Back then returns to this list instead of leaving the screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
