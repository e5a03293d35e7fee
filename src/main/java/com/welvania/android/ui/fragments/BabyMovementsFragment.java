/*
 * Shows the recorded baby movements from the local Realm database as a bubble chart, with one
 * column per calendar day and the time of day on the vertical axis, and lets expecting users add,
 * edit and delete them. loadChartFromDatabase reads the movements not marked deleted, sorted by
 * date, keeps them in movements and hands them to loadChartBubble, which builds the entries and
 * colours. Selecting a bubble maps it back through movements to currentlySelectedMovement, fills
 * the detail panel and shows the edit and delete menu items. Each add, edit or delete writes
 * inside a Realm transaction and then reloads the chart, which clears the selection.
 */
package com.welvania.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.analytics.HitBuilders;
import com.welvania.android.R;
import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.chart.BabyMovementData;
import com.welvania.android.chart.BabyMovementEntry;
import com.welvania.android.model.BabyMovement;
import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.ui.MainActivity;
import com.welvania.android.ui.dialog.BabyMovementForm;
import com.welvania.android.ui.dialog.LoginPrompt;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;
import com.welvania.android.view.BabyMovementsChart;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Receives chart selection callbacks itself, so onValueSelected and onNothingSelected drive the
 * detail panel and the visibility of the edit and delete menu items.
 */
public class BabyMovementsFragment extends Fragment implements OnChartValueSelectedListener {
    /**
     * Opened in onAttach and closed in onDetach; the other methods reassign it from
     * Realm.getDefaultInstance and close it again inside a single step.
     */
    Realm realm;
    /**
     * Set only by onValueSelected and reset to null by loadChartBubble; the edit and delete
     * actions read it, and those menu items are visible only after a bubble has been selected.
     */
    BabyMovement currentlySelectedMovement = null;
    MenuItem addBabyeMovementItems;
    MenuItem deleteBabyMovementItems;
    MenuItem editBabyMovementItems;
    private MainActivity activity;
    TextView addNewMovementTest;
    LinearLayout nothingSelectedDetails;
    LinearLayout nothingSelectedDetailsDown;
    LinearLayout linearSelectionDescription;
    TextView movementTitle;
    TextView movementDate;
    TextView movementTime;
    TextView movementNoteResult;
    TextView movementDurationResult;
    TextView orTextView;
    User user;
    View containerView;
    Welvania service;
    ImageView movementIcon;
    Menu menu;
    String[] spinnerArray = {"Kick", "Hiccup", "Slight movement"};
    /**
     * Maps the localized label of each movement type to the code stored on BabyMovement ("KICK",
     * "HICCUP", "SLIGHT"); movementTypeReverseMap holds the same pairs in the other direction, for
     * showing a stored code as text.
     */
    final HashMap<String, String> movementTypeMap = new HashMap<>();
    final HashMap<String, String> movementTypeReverseMap = new HashMap<>();
    /**
     * Holds the last date parsed from a form; the add and edit save handlers both write to it
     * before storing it on a movement.
     */
    Date date = null;
    private BabyMovementsChart bChart;
    private OnFragmentInteractionListener mListener;
    /**
     * The exact list the current chart was built from, in ascending date order; a selected entry's
     * x index is used as an index into it.
     */
    ArrayList<BabyMovement> movements;

    public BabyMovementsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BabyMovementsFragment.
     */
    public static BabyMovementsFragment newInstance() {
        BabyMovementsFragment fragment = new BabyMovementsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only users of TYPE_EXPECTING get the options menu, so for any other user the menu item
        // fields stay null and the null checks in onNothingSelected and the show/hide helpers take
        // effect.
        SessionManager sm = new SessionManager(getActivity());
        service = new RestClient().getApiService();

        if (sm.getUser().getType().equals(User.TYPE_EXPECTING)) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Held open until onDetach, so the movements the chart was built from stay usable: while
        // it is open, getDefaultInstance below returns this same instance.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        activity.getToolbar().setTitle(getString(R.string.baby_movement_title));
        activity.getMixpanel().track("BABY_MOVEMENTS_VIEWED");

        if ("china_generic".equals("generic")) {
            activity.getMixpanel().track("BABY_MOVEMENTS_VIEWED");
            activity.getTracker().setScreenName("BABY MOVEMENTS");
            activity.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }

        // The views must be looked up before loadChart runs, because loading both fills bChart and
        // toggles the placeholder and hint layouts.
        containerView = inflater.inflate(R.layout.fragment_baby_movements, container, false);
        bChart = (BabyMovementsChart) containerView.findViewById(R.id.baby_movement_chart_bubble);
        bChart.setOnChartValueSelectedListener(this);

        linearSelectionDescription = (LinearLayout) containerView.findViewById(R.id.linear_selection_description);
        nothingSelectedDetails = (LinearLayout) containerView.findViewById(R.id.nothing_selected_desc);
        nothingSelectedDetailsDown = (LinearLayout) containerView.findViewById(R.id.nothing_selected_desc_down);
        movementIcon = (ImageView) containerView.findViewById(R.id.image_movements_icon);
        addNewMovementTest = (TextView) containerView.findViewById(R.id.add_new_movement_textview);
        addNewMovementTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getMixpanel().track("ADD_BABY_MOVEMENTS");

                activity.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("ADD BABY MOVEMENT")
                        .build());

                addBabyMovement();
            }
        });

        // The maps are refilled on every onCreateView; put replaces existing keys, so repeated
        // calls still leave three pairs in each map.
        movementTypeMap.put(getResources().getString(R.string.kick), "KICK");
        movementTypeMap.put(getResources().getString(R.string.hiccup), "HICCUP");
        movementTypeMap.put(getResources().getString(R.string.moving), "SLIGHT");

        movementTypeReverseMap.put("KICK", getResources().getString(R.string.kick));
        movementTypeReverseMap.put("HICCUP", getResources().getString(R.string.hiccup));
        movementTypeReverseMap.put("SLIGHT", getResources().getString(R.string.moving));

        // load real data to baby movements chart
        this.loadChart();
        this.onNothingSelected();

        return containerView;
    }


    /**
     * Load all baby movements from the local database
     * to baby movements chart
     */
    private void loadChart() {
        loadChartFromDatabase();
    }

    /**
     * Fill up in baby movement chart
     */
    private void loadChartBubble(ArrayList<BabyMovement> babyMovements) {
        // Rebuilding the data set invalidates any previous selection, so the edit and delete
        // actions cannot act on a movement from an earlier build.
        currentlySelectedMovement = null;
        YAxis leftAxis = bChart.getAxisLeft();
        XAxis xAxis = bChart.getXAxis();
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        // The vertical axis is the hour of the day, running from 0 to 23.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(23f);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);
        bChart.setDescription("");
        bChart.setDrawGridBackground(false);
        bChart.animateY(1000, Easing.EasingOption.EaseOutCubic);
        bChart.setDoubleTapToZoomEnabled(false);
        bChart.setMinimumHeight(500);
        bChart.getAxisRight().setEnabled(false);

        bChart.setDragEnabled(true);

        ArrayList<BubbleEntry> kicks = new ArrayList<>();
        Legend legend1 = bChart.getLegend();
        legend1.setEnabled(false);
        ArrayList<String> xVals = new ArrayList<>();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormatKey = new SimpleDateFormat("MMM-dd");
        Calendar calendar = null;

        // Starts empty so the first movement always opens a new day column and moves dayIndex from
        // -1 to 0.
        String previousKey = "";

        int dayIndex = -1;
        int count = 0;
        calendar = Calendar.getInstance();
        int j = 0;


        ArrayList<Integer> colors = new ArrayList<>();

        while (j < babyMovements.size()) {

            BabyMovement bt = babyMovements.get(j);

            String key = dateFormat.format(bt.getDate());
            String simpleKey = simpleDateFormatKey.format(bt.getDate());

            // The movements arrive sorted by date, so comparing against the previous key alone is
            // enough to give each distinct day one x label. For example, three movements on one
            // day and two on the next give two labels, dayIndex values 0, 0, 0, 1, 1 and count
            // values 0 to 4.
            if (!previousKey.equals(key)) {
                xVals.add(simpleKey);
                dayIndex++;
            }

            previousKey = key;

            Date date = bt.getDate();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Turns the time into fractional hours for the vertical axis: 14:30 gives 14 + 30/60 =
            // 14.5.
            float houroffset = hour + (minute / 60f);

            // count is the entry's position in babyMovements; onValueSelected uses the selected
            // entry's x index to look the movement up again in movements, which
            // loadChartFromDatabase sets to this same list.
            kicks.add(new BabyMovementEntry(count++, houroffset, 50f, key, dayIndex));
            // One colour is added per entry, in entry order, so colours and kicks stay
            // index-aligned; any type other than HICCUP or KICK gets the "moving" colour.
            switch (bt.getType()) {
                case "HICCUP":
                    colors.add(activity.getResources().getColor(R.color.color_movement_hiccup));
                    break;
                case "KICK":
                    colors.add(activity.getResources().getColor(R.color.color_movement_kick));
                    break;
                default:
                    colors.add(activity.getResources().getColor(R.color.color_movement_moving));
                    break;
            }
            j++;
        }

        BubbleDataSet set1 = new BubbleDataSet(kicks, "DS 1");
        set1.setDrawValues(false);
        set1.setColors(colors);

        ArrayList<BubbleDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        BabyMovementData data = new BabyMovementData(xVals, dataSets);
        bChart.setData(data);
        bChart.invalidate();
        onNothingSelected();
        // x-axis limit step
        int range = 6;
        bChart.setVisibleXRangeMaximum(range);
        // Scrolls to the most recent days. With 10 day labels and a range of 6 the view moves to x
        // = 4, showing the last six days; with 4 labels the view moves to x = 4 as well, because
        // the count itself is used when there are no more than six.
        int x = (data.getXValCount() > range) ?
                data.getXValCount() - range : data.getXValCount();
        bChart.moveViewToX(x);
    }

    /**
     * Group baby movements according to date
     */
    private HashMap<String, ArrayList<BabyMovement>> groupBabyMovements(ArrayList<BabyMovement> babyMovements) {
        // Keys are yyyy-MM-dd strings; within a key, movements keep their input order, but HashMap
        // gives no order over the keys.
        HashMap<String, ArrayList<BabyMovement>> groupedBabyMovements = new HashMap<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < babyMovements.size(); i++) {
            String key = dateFormat.format(babyMovements.get(i).getDate());
            Log.i("GROUP KEY ::" + key);
            if (!groupedBabyMovements.containsKey(key)) {
                groupedBabyMovements.put(key, new ArrayList<BabyMovement>());
            }

            groupedBabyMovements.get(key).add(babyMovements.get(i));
        }

        return groupedBabyMovements;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with a ClassCastException if the hosting activity does not implement
        // OnFragmentInteractionListener.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Releases the instance acquired in onAttach.
        realm.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.movements, menu);

        addBabyeMovementItems = menu.findItem(R.id.action_add_movements);
        deleteBabyMovementItems = menu.findItem(R.id.action_delete_movements);
        editBabyMovementItems = menu.findItem(R.id.action_edit_movements);

        // The menu starts with only the add item visible until a bubble is selected.
        hideEditDeleteControl();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_movements:
                activity.getMixpanel().track("ADD_BABY_MOVEMENTS_MENUITEM");

                activity.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("ADD BABY MOVEMENT")
                        .build());

                addBabyMovement();
                return true;

            case R.id.action_delete_movements:
                activity.getMixpanel().track("DELETE_BABY_MOVEMENTS_MENUITEM");

                activity.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("DELETE BABY MOVEMENT")
                        .build());

                AlertDialog.Builder deleteMovementsBuilder = new AlertDialog.Builder(activity);
                deleteMovementsBuilder.setTitle(getResources().getString(R.string.are_you_sure_want_to_delete));

                deleteMovementsBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        activity.getMixpanel().track("DELETE_BABY_MOVEMENT_OK_BUTTON");


                        dialog.dismiss();
                        // The movement is flagged rather than removed. It is marked dirty and
                        // deleted and given a new local update time inside a transaction, which
                        // Realm requires for changing a managed object, and the isDeleted filter
                        // in loadChartFromDatabase then leaves it out of the reload.
                        realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        currentlySelectedMovement.setDirty(true);
                        currentlySelectedMovement.setDeleted(true);
                        currentlySelectedMovement.setLocalUpdatedDate(new Date());
                        realm.commitTransaction();
                        realm.close();

                        // Reloading also resets currentlySelectedMovement and hides edit and
                        // delete, because the deleted movement is no longer in the chart.
                        loadChartFromDatabase();


                    }
                });

                deleteMovementsBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getMixpanel().track("DELETE_BABY_MOVEMENT_CANCEL_BUTTON");


                        dialog.dismiss();
                    }
                });

                AlertDialog deleteDialog = deleteMovementsBuilder.create();
                deleteDialog.show();
                // The button colours are set after show(), because the dialog's buttons are
                // obtained through getButton only after it is shown.
                deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.welvania_primary_pink));
                deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.welvania_primary_pink));

                return true;

            case R.id.action_edit_movements:

                activity.getMixpanel().track("EDIT_BABY_MOVEMENTS_MENUITEM");

                activity.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("EDIT BABY MOVEMENT")
                        .build());

                editBabyMovement();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void editBabyMovement() {
        final BabyMovementForm form = new BabyMovementForm(activity);
        form.showForm();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        // Pre-fills the form in the same formats that the save handler later joins and parses
        // back: yyyy-MM-dd plus HH:mm.
        form.setMovementDate(dateFormat.format(currentlySelectedMovement.getDate()));
        form.setMovementTime(timeFormat.format(currentlySelectedMovement.getDate()));
        form.setMovementDuration(currentlySelectedMovement.getDuration());
        form.setNote(currentlySelectedMovement.getNote());
        form.setMovementType(currentlySelectedMovement.getType());


        form.setPositiveButtonText(getResources().getString(R.string.set_positive_button_text));
        form.setOnSaveClickListener(new BabyMovementForm.OnSaveClickListener() {
            @Override
            public void onSave(DialogInterface dialog) {

                activity.getMixpanel().track("EDIT_BABY_MOVEMENTS_SAVED");

                dialog.dismiss();
                // Appends seconds so the string fits yyyy-MM-dd HH:mm:ss. For example, a date of
                // 2020-01-05 and a time of 09:07 become "2020-01-05 09:07:00".
                String dateTime = form.getMovementDate() + " " + form.getMovementTime() + ":00";
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    date = formatter.parse(dateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Changes the managed movement in place inside a transaction; setDeleted(false)
                // together with dirty and a new local update time records it as a live, locally
                // changed entry.
                realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                currentlySelectedMovement.setType(form.getMovementType());
                currentlySelectedMovement.setDuration(form.getMovementDuration());
                currentlySelectedMovement.setDate(date);
                currentlySelectedMovement.setNote(form.getNote());
                currentlySelectedMovement.setDirty(true);
                currentlySelectedMovement.setLocalUpdatedDate(new Date());
                currentlySelectedMovement.setDeleted(false);
                realm.commitTransaction();
                realm.close();
                loadChartFromDatabase();
                new LoginPrompt(getActivity()).showForm();
            }
        });
    }

    private void addBabyMovement() {
        final BabyMovementForm form = new BabyMovementForm(activity);
        form.setOnSaveClickListener(new BabyMovementForm.OnSaveClickListener() {
            @Override
            public void onSave(DialogInterface dialog) {

                activity.getMixpanel().track("ADD_BABY_MOVEMENT_FORM_SAVED");

                dialog.dismiss();
                String dateTime = form.getMovementDate() + " " + form.getMovementTime() + ":00";
                Log.i("DateTime:: " + dateTime);
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    date = formatter.parse(dateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                // A new object with a fresh UUID as localId; copyToRealmOrUpdate stores it as a
                // managed copy, and the object itself is not used after this.
                BabyMovement babyMovement = new BabyMovement();
                babyMovement.setLocalId(WelvaniaUtils.getUUID());
                babyMovement.setType(form.getMovementType());
                babyMovement.setDuration(form.getMovementDuration());
                babyMovement.setDate(date);
                babyMovement.setNote(form.getNote());
                babyMovement.setDirty(true);
                babyMovement.setDeleted(false);
                babyMovement.setLocalUpdatedDate(new Date());
                realm.copyToRealmOrUpdate(babyMovement);
                realm.commitTransaction();
                realm.close();

                loadChartFromDatabase();

                new LoginPrompt(getActivity()).showForm();
            }
        });
        // The save listener is attached before the form is shown, so the first save already
        // reaches it.
        form.showForm();
    }


    /**
     * Callback method for baby movement selection
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        showEditDeleteControl();
        nothingSelectedDetails.setVisibility(View.GONE);
        nothingSelectedDetailsDown.setVisibility(View.GONE);

        // Relies on movements being the list the chart was built from; a reload replaces both
        // together.
        currentlySelectedMovement = movements.get(e.getXIndex());


        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MMM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

        linearSelectionDescription.setVisibility(View.VISIBLE);

        movementTitle = (TextView) containerView.findViewById(R.id.movement_title);
        // Turns the stored type code back into its localized label through movementTypeReverseMap.
        movementTitle.setText(String.format(movementTypeReverseMap.get(currentlySelectedMovement.getType())));


        movementDate = (TextView) containerView.findViewById(R.id.movement_date);
        movementDate.setText(String.format(dateFormat.format(currentlySelectedMovement.getDate())));

        movementTime = (TextView) containerView.findViewById(R.id.movement_time);
        movementTime.setText(String.format(timeFormat.format(currentlySelectedMovement.getDate())));


        movementDurationResult = (TextView) containerView.findViewById(R.id.movement_duration_result);
        movementDurationResult.setText(String.valueOf(currentlySelectedMovement.getDuration()) + " sec");

        String note = currentlySelectedMovement.getNote();

        // A null note hides the whole note row; an empty note still shows it, with no text.
        if (note == null) {
            containerView.findViewById(R.id.movement_note).setVisibility(View.GONE);
        } else {
            containerView.findViewById(R.id.movement_note).setVisibility(View.VISIBLE);
            movementNoteResult = (TextView) containerView.findViewById(R.id.movement_note_result);
            movementNoteResult.setText(note);
        }

        // Uses the same type-to-colour mapping as loadChartBubble, so the title colour matches the
        // bubble that was tapped.
        switch (currentlySelectedMovement.getType()) {
            case "HICCUP":
                movementIcon.setImageResource(R.drawable.hiccup_icon);
                movementTitle.setTextColor(activity.getResources().getColor(R.color.color_movement_hiccup));
                break;
            case "KICK":
                movementIcon.setImageResource(R.drawable.kick_icon);
                movementTitle.setTextColor(activity.getResources().getColor(R.color.color_movement_kick));
                break;
            default:
                movementIcon.setImageResource(R.drawable.moving_icon);
                movementTitle.setTextColor(activity.getResources().getColor(R.color.color_movement_moving));
                break;
        }
    }

    /**
     * Callback for baby movement selection nothing
     */
    @Override
    public void onNothingSelected() {
        linearSelectionDescription.setVisibility(View.GONE);
        // addBabyeMovementItems is non-null only once the options menu has been created, which
        // happens only for expecting users. In that case both hint layouts are shown; otherwise
        // the lower one is made invisible but still keeps its space.
        if (addBabyeMovementItems != null) {
            nothingSelectedDetails.setVisibility(View.VISIBLE);
            nothingSelectedDetailsDown.setVisibility(View.VISIBLE);
        } else {
            nothingSelectedDetails.setVisibility(View.VISIBLE);
            nothingSelectedDetailsDown.setVisibility(View.INVISIBLE);
        }
        hideEditDeleteControl();
    }

    private void showEditDeleteControl() {
        // Only the delete item is checked for null: both items are assigned together in
        // onCreateOptionsMenu, so the edit item is set whenever the delete item is.
        if (deleteBabyMovementItems != null) {
            deleteBabyMovementItems.setVisible(true);
            editBabyMovementItems.setVisible(true);
        }
    }

    private void hideEditDeleteControl() {
        if (deleteBabyMovementItems != null) {
            deleteBabyMovementItems.setVisible(false);
            editBabyMovementItems.setVisible(false);
        }
    }


    private void loadChartFromDatabase() {
        realm = Realm.getDefaultInstance();
        ArrayList<BabyMovement> babyMovements = new ArrayList<>();
        // Movements flagged as deleted are filtered out here, sorted ascending by date, which both
        // the day grouping and the scrolling in loadChartBubble rely on.
        RealmQuery<BabyMovement> query = realm.where(BabyMovement.class).equalTo("isDeleted", false);
        RealmResults<BabyMovement> results = query.findAllSorted("date", Sort.ASCENDING);

        // Copies the managed results into a plain list, which becomes movements and is indexed by
        // chart position.
        for (int i = 0; i < results.size(); i++) {
            babyMovements.add(results.get(i));
        }

        // Runs on every load, whether or not any movements were found.
        activity.closeLoadingDialog();

        // When nothing is left, only the placeholder is shown; movements and the chart data keep
        // their previous contents.
        if (babyMovements.size() == 0) {
            containerView.findViewById(R.id.baby_movement_placeholder).setVisibility(View.VISIBLE);
            bChart.setVisibility(View.GONE);
        } else {
            // the chart may have been hidden while there were no movements
            containerView.findViewById(R.id.baby_movement_placeholder).setVisibility(View.GONE);
            bChart.setVisibility(View.VISIBLE);
            movements = babyMovements;
            loadChartBubble(babyMovements);
        }

        // Gives back the instance acquired at the start of this method; the instance held since
        // onAttach stays open, so the objects in movements stay readable.
        realm.close();
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!"china_generic".equals("generic")) {
            // Reports the screen to MobclickAgent on resume; onPause sends the matching pause
            // call, so the two stay paired over the fragment's lifecycle.
            MobclickAgent.onResume(activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!"china_generic".equals("generic")) {
            MobclickAgent.onPause(activity);
        }

    }

}
