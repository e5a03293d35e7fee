/*
 * Starts the symptom checker. A body illustration, a search box in the action bar and a floating
 * button each open a SymptomListFragment in frame_base_ui, with the change pushed on the back
 * stack. A tapped body part passes its part code, a submitted search passes the query text, and
 * the floating button passes -1. Each of these paths checks the network first and shows a snackbar
 * instead when it is off. The floating button is driven by a spring: pressing shrinks it,
 * releasing lets it grow back, and navigation happens only once the spring settles.
 */
package com.welvania.android.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.welvania.android.BuildConfig;
import com.welvania.android.R;
import com.welvania.android.ui.BaseUIActivity;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.welvania.android.view.SymptomIllustration;
import com.umeng.analytics.MobclickAgent;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Entry screen of the symptom checker: body illustration, search and a button to the full symptom list.
 */
public class SymptomCheckerFragment extends Fragment {

    public static final int IDENTIFIER = 7;
    BaseUIActivity activity;
    SymptomIllustration symptomCheckerImageView;
    View view;
    Typeface typeface;
    private ImageView button;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu, which installs the search view.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_symptom_checker, container, false);
        // init reads its views from the view field, so view must be inflated before it runs.
        init();
        return view;
    }

    public void init() {

        button = (ImageView) view.findViewById(R.id.floating_btn);
        SpringSystem springSystem = SpringSystem.create();
        final Spring spring = springSystem.createSpring();
        // Rebound spring with tension 800 and friction 20; its value moves between 0 (released)
        // and 1 (pressed) as the touch listener sets end values.
        SpringConfig springConfig = new SpringConfig(800, 20);
        spring.setSpringConfig(springConfig);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                // Maps spring value to scale: at 0 the button is full size (1.0) and at 1 it is
                // 0.9, so a press shrinks it by ten percent.
                float scale = 1f - (value * 0.1f);
                button.setScaleX(scale);
                button.setScaleY(scale);
            }

            @Override
            public void onSpringAtRest(Spring spring) {

                // The spring also rests at 1 while the button is held; only the release opens.
                if (spring.getEndValue() != 0) {
                    return;
                }
                // Reached after the release settles, so the list opens only once the button has
                // sprung back to full size.
                if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.frame_base_ui), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                } else {
                    // -1 is passed as the body part; SymptomListFragment treats any value other
                    // than 0 as a filtered view, so its rows become clickable.
                    SymptomListFragment symptomListFragment = SymptomListFragment.newInstance(-1);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_base_ui, symptomListFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only press and release move the spring; returning true for the down event is
                // what keeps the view receiving the matching up event, and other actions return
                // false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        spring.setEndValue(1);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        spring.setEndValue(0);
                        return true;
                    }
                }
                return false;
            }
        });

        // Loaded here because the tooltip below draws its text with it.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.otf");

        // A tooltip pointing at the floating button is shown each time this view is built; it
        // closes on a touch anywhere, which it consumes, or after 3000 ms, and is at most 500 wide
        // with an arrow and overlay.
        Tooltip.make(getActivity(),
                new Tooltip.Builder(101)
                        .anchor(button, Tooltip.Gravity.LEFT)
                        .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 3000)
                        .withStyleId(R.style.ToolTipLayoutCustomStyle)
                        .text(getString(R.string.for_symptoms_not_related))
                        .maxWidth(500)
                        .withArrow(true)
                        .typeface(typeface)
                        .withOverlay(true)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build()
        ).show();

        symptomCheckerImageView = (SymptomIllustration) view.findViewById(R.id.symptom_checker_imageView);
        symptomCheckerImageView.setPartSelectListener(new SymptomIllustration.OnBodyPartSelectedListener() {
            @Override
            public void bodyPartSelected(int part) {
                if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                    WelvaniaUtils.showSnack(getActivity().findViewById(R.id.frame_base_ui), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                } else {
                    int selectedBodyPart;
                    // Folds both arm codes into PART_ARMS; any other code passes through
                    // unchanged.
                    switch (part) {
                        case SymptomIllustration.PART_LEFT_ARM: // both arms are queried in the back end as one value
                        case SymptomIllustration.PART_RIGHT_ARM:
                            selectedBodyPart = SymptomIllustration.PART_ARMS;
                            break;
                        default:
                            selectedBodyPart = part;
                            break;
                    }

                    // PART_NONE opens nothing, even though it passed the network check.
                    if (part != SymptomIllustration.PART_NONE) {
                        SymptomListFragment symptomListFragment = SymptomListFragment.newInstance(selectedBodyPart);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_base_ui, symptomListFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            }
        });

    }

    private boolean isSearchOpened = false;
    private EditText editSearch;
    private MenuItem mSearchAction;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search view comes from this menu's action_search item, so the listener can only be
        // attached after the menu is inflated.
        inflater.inflate(R.menu.symptom_checker, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.i("Submitted...");
                // An empty query does nothing, not even the network check.
                if (!query.isEmpty()) {
                    if (!WelvaniaUtils.isNetworkOn(getActivity())) {
                        WelvaniaUtils.showSnack(getActivity().findViewById(R.id.frame_container), getResources().getString(R.string.no_network), Snackbar.LENGTH_LONG);
                    } else {
                        // The query becomes the list's keyword argument, and the list then
                        // requests with body part 0.
                        SymptomListFragment symptomListFragment = SymptomListFragment.newInstance(query);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_base_ui, symptomListFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }

                }

                // Returning false keeps the SearchView's own submit handling in place after the
                // navigation.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("Query text changed...");
                // Text changes are only logged; the list opens on submit alone.
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_search:
                // Returning true marks the search item as handled; the SearchView attached as its
                // action view takes the input itself.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static Fragment newInstance(String name, String checker) {
        // Returns a fresh fragment with no arguments.
        return new SymptomCheckerFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Session tracking runs only for non-"generic" flavors, paired with onPause.
        if (!BuildConfig.FLAVOR.equals("generic")){
            MobclickAgent.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!BuildConfig.FLAVOR.equals("generic")){
            MobclickAgent.onPause(getActivity());
        }
    }

    public interface OnFragmentInteractionListener {
    }
}
