/*
 * Keeps the local Realm database and the server in step for the logged-in user across Test rows,
 * user tests with their results, tips, baby movements, weights and belly sizes. sync() starts
 * separate chains of asynchronous Retrofit calls. For each record type a chain first pulls the
 * rows changed since the newest local update time and merges them, then pushes local rows whose
 * dirty flag marks them as new, edited or deleted; the push runs whether the pull succeeded or
 * failed. Merges settle conflicts by comparing a dirty row's local edit time with the server's
 * update time. Push replies write back server ids and clear the dirty flag, finding rows by their
 * client-made localId because callbacks reopen Realm instead of reusing the caller's managed
 * objects.
 */
package com.welvania.android.syncadapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.welvania.android.api.Welvania;
import com.welvania.android.api.RestClient;
import com.welvania.android.events.TipSyncEvent;
import com.welvania.android.model.BabyMovement;
import com.welvania.android.model.BellySize;
import com.welvania.android.model.Test;
import com.welvania.android.model.TestResult;
import com.welvania.android.model.Tip;
import com.welvania.android.model.User;
import com.welvania.android.model.UserTest;
import com.welvania.android.model.UserWeight;
import com.welvania.android.service.TipNotificationReceiver;
import com.welvania.android.session.SessionManager;
import com.welvania.android.utils.WelvaniaUtils;
import com.welvania.android.utils.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Nothing here tracks requests in flight: a row stays dirty until its reply has been written, so a
 * second sync() that runs before then picks the same rows again and sends them again.
 */
public class SyncManager {

    /**
     * Used for the session lookup in sync() and for building the tip alarm's PendingIntent and
     * reaching the AlarmManager service.
     */
    private Context context;
    /**
     * Built once in the constructor; every request in this class, pull or push, goes through this
     * one API object.
     */
    private Welvania service;
    /**
     * Assigned only in sync(). getCurrentUser(), every token lookup and the logged-in checks in
     * the Test callbacks read it, so sync() must have run before any other method here.
     */
    private SessionManager sm;

    /**
     * Neither is read: syncUserTestToServer counts each UserTest's clean results and server
     * replies in a counter of its own, and currentweek is not read anywhere in this class.
     */
    int i = 0, currentweek = 1;

    /**
     * Builds the API client up front; the session is not touched until sync() is called.
     */
    public SyncManager(Context context) {
        this.context = context;
        this.service = new RestClient().getApiService();
    }

    /**
     * Fetches the session on every call, so a user who has logged out since the last call gets no
     * requests at all. Each of the five calls queries Realm on this thread, enqueues its request
     * and returns at once. The chains they start then finish in no fixed order, except that the
     * user-test pull waits for the reply to the Test request.
     */
    public void sync() {
        Log.i("Start Sync");
        sm = SessionManager.getInstance(context);
        Log.i("Test if the app is in logged :: " + sm.isLoggedIn());
        if (sm.isLoggedIn()) {
            syncTest();
            syncTips();
            syncBabyMovementsFromServer();
            syncUserWeightFromServer();
            syncBellySizesFromServer();

        }
    }

    /**
     * Requires sync() to have set the session field first; before that the field is null.
     */
    public User getCurrentUser() {
        return sm.getUser();
    }

    /**
     * Looks up today's tip by day number, computed as 280 minus WelvaniaUtils.getDaysLeft for the
     * current user. For example, if getDaysLeft returns 100, the day is 180, and the same 180 is
     * both the local query key and the server request argument.
     */
    public void syncTips() {
        Realm realm = getLocalRealmInstance();
        //Check if same entry exists in the realm
        RealmResults<Tip> results = realm.where(Tip.class).equalTo("day", 280 - WelvaniaUtils.getDaysLeft(getCurrentUser())).findAllSorted("day", Sort.ASCENDING);
        Log.i("size of tips :: " + results.size());
        // The server is asked only when no Tip with that day number is stored, so a tip already
        // saved for today stops any further request for it.
        if (results.size() <= 0) {
            // The day number is computed again here rather than reused. It matches the query above
            // only if getDaysLeft returns the same value on both calls.
            Call<Tip> call = service.getTipOfTheDay(sm.getUser().getToken(), 280 - WelvaniaUtils.getDaysLeft(getCurrentUser()));
            call.enqueue(new Callback<Tip>() {
                @Override
                public void onResponse(Call<Tip> call, Response<Tip> response) {
                    if (response.isSuccessful()) {
                        Tip tipItem = response.body();
                        if (tipItem != null) {
                            android.util.Log.i("LOGTIPITEM", tipItem.toString());
                            // A freshly fetched tip is stored as not yet observed.
                            // copyToRealmOrUpdate overwrites any stored row that has the same
                            // primary key with the server's copy.
                            tipItem.setTipObserved(false);
                            Calendar now = Calendar.getInstance();
                            // The callback opens its own instance because the method's instance
                            // was closed at the end of syncTips, well before this reply arrives.
                            Realm realm = getLocalRealmInstance();
                            realm.beginTransaction();
                            realm.copyToRealmOrUpdate(tipItem);
                            realm.commitTransaction();
                            closeLocalRealmInstance(realm);
                            // The alarm is skipped only when the user registered today and the
                            // hour is past 12. Registered today at 14:00 gives no alarm;
                            // registered today at 12:30 still gets one, since the hour is 12 and
                            // not above it; registered yesterday always gets one.
                            if (!(DateUtils.isToday(getCurrentUser().getRegisteredAt().getTime()) && (now.get(Calendar.HOUR_OF_DAY) > 12))) {
                                scheduleNotification();
                            }


                        } else {
                            android.util.Log.i("LOGTIPITEMEMPTY", "Tip item is null");
                        }

                        android.util.Log.i("PREPOSTEVENT", "PREEVENT");
                        // Posted for any successful HTTP reply, including one with a null body, so
                        // subscribers hear of it even when nothing was stored. A failed call posts
                        // nothing.
                        EventBus.getDefault().post(new TipSyncEvent());
                    }

                }

                @Override
                public void onFailure(Call<Tip> call, Throwable t) {
                    android.util.Log.i("LOGTIPITEM", "Tip item is failure");
                }
            });
        }
        // Runs straight after enqueue, so this instance is gone long before the reply arrives;
        // only the day number and the token reach the request.
        closeLocalRealmInstance(realm);

    }

    /**
     * Aims the alarm at 10:00 today; seconds and milliseconds keep their current values. If 10:00
     * has already passed, AlarmManager fires at once. RTC does not wake a sleeping device. Request
     * code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent each time, so calling this
     * again replaces the pending alarm instead of adding a second one.
     */
    private void scheduleNotification() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 10);
        cal.set(Calendar.MINUTE, 0);

        Intent myIntent = new Intent(context, TipNotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), pendingIntent);

        android.util.Log.i("CAL", String.valueOf(cal.getTimeInMillis()));


    }


    /**
     * Uses the newest stored updatedAt as the "changed since" argument. The value "0" is sent when
     * no Test rows exist or the newest one has no updatedAt.
     */
    private void syncTest() {
        //Last sync date
        String lastFormattedDate = "0";
        Realm realm = getLocalRealmInstance();
        RealmQuery<Test> realmQuery = realm.where(Test.class);
        // The rows are sorted by updatedAt descending, so first() is the most recently updated
        // Test and its time marks how far the last sync got.
        RealmResults<Test> realmResults = realmQuery.findAllSorted("updatedAt", Sort.DESCENDING);
        if (realmResults.size() > 0) {
            Test test = realmResults.first();
            // Uses a 24-hour pattern in the device's default time zone. A row updated at 3:07:09
            // pm on the fifth of March is sent as that date followed by 15:07:09.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (test.getUpdatedAt() != null) {
                lastFormattedDate = sdf.format(test.getUpdatedAt());
            } else {
                lastFormattedDate = "0";
            }

        }

        closeLocalRealmInstance(realm);
        // The Test list is requested without the user's token, unlike every other request in this
        // class.
        Call<ArrayList<Test>> tests = service.getTests(lastFormattedDate);
        tests.enqueue(new Callback<ArrayList<Test>>() {
            @Override
            public void onResponse(Call<ArrayList<Test>> call, Response<ArrayList<Test>> response) {
                if (response.isSuccessful()) {
                    ArrayList<Test> tests = response.body();
                    // An empty or null list leaves the database untouched; the user-test step
                    // below still runs.
                    if (tests != null && tests.size() > 0) {

                        Realm realm = getLocalRealmInstance();
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(tests);
                        realm.commitTransaction();
                        closeLocalRealmInstance(realm);
                    }
                    // The user-test pull is chained here rather than started from sync() so that
                    // the Test rows from this reply are stored before user tests are linked to
                    // them by id. It also runs on a non-success HTTP status.
                    if (sm.isLoggedIn())
                        syncUserTestsFromServer();

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Test>> call, Throwable t) {
                // On a network failure the user-test pull still runs, against whatever Test rows
                // were already stored.
                if (sm.isLoggedIn())
                    syncUserTestsFromServer();


            }
        });
    }

    /**
     * Realm caches the default instance per thread and counts each open. An open nested inside
     * another on the same thread shares that instance.
     */
    private Realm getLocalRealmInstance() {
        return Realm.getDefaultInstance();
    }

    /**
     * Closing lowers the per-thread count. The underlying instance, and the objects read from it,
     * stay usable while an outer open on the same thread is still unclosed.
     */
    private void closeLocalRealmInstance(Realm realm) {
        if (realm != null)
            realm.close();
    }

    /**
     * Same pull pattern as syncTest, keyed on the newest UserWeight "updated" time, with "0" when
     * there is none. This request carries the user token.
     */
    private void syncUserWeightFromServer() {
        //Last sync date
        String lastFormattedDate = "0";
        Realm realm = getLocalRealmInstance();
        RealmQuery<UserWeight> realmQuery = realm.where(UserWeight.class);
        RealmResults<UserWeight> realmResults = realmQuery.findAllSorted("updated", Sort.DESCENDING);
        if (realmResults.size() > 0) {
            UserWeight userWeight = realmResults.first();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (userWeight.getUpdated() != null) {
                lastFormattedDate = sdf.format(userWeight.getUpdated());
            } else {
                lastFormattedDate = "0";
            }
        }
        closeLocalRealmInstance(realm);
        Call<ArrayList<UserWeight>> call = service.getWeights(getCurrentUser().getToken(), lastFormattedDate);
        call.enqueue(new Callback<ArrayList<UserWeight>>() {
            @Override
            public void onResponse(Call<ArrayList<UserWeight>> call, Response<ArrayList<UserWeight>> response) {
                if (response.isSuccessful()) {
                    ArrayList<UserWeight> weights = response.body();
                    if (weights != null && weights.size() > 0) {
                        // Each server row is merged on its own, and each merge opens, writes and
                        // closes its own instance.
                        for (UserWeight weight : weights) {
                            mergeRemoteWeightItemToLocal(weight);
                        }
                    }
                }
                // The push runs after any HTTP reply, successful or not, so local edits still go
                // out when the pull returned an error status.
                syncUserWeightToServer();
            }

            @Override
            public void onFailure(Call<ArrayList<UserWeight>> call, Throwable t) {
                // On a network failure the push still runs; its requests fail in the same way if
                // the connection is still down.
                syncUserWeightToServer();

            }
        });
    }

    /**
     * Sends local weight changes in three groups read from one instance: new rows in one bulk
     * request, edited rows one request each, deleted rows one request each. All requests are
     * enqueued before the instance is closed at the end.
     */
    private void syncUserWeightToServer() {
        Realm realm = getLocalRealmInstance();
        RealmResults<UserWeight> weightsToBeInserted = getEntitiesToBeInserted(UserWeight.class, realm);
        // An empty insert set sends no bulk request, but the update and delete groups are still
        // checked below.
        if (weightsToBeInserted.size() > 0) {
            int i = 0;
            // The form keys carry the row's position. Two new rows give keys with [0] for the
            // first and [1] for the second, each with date, weight and localID.
            HashMap<String, Object> weightsMap = new HashMap<>();

            Log.i("Get baby mmovements :: " + weightsToBeInserted);

            for (UserWeight weight : weightsToBeInserted) {
                weightsMap.put("weight_collection[weights][" + i + "][date]", weight.getDate());
                weightsMap.put("weight_collection[weights][" + i + "][weight]", weight.getWeight());
                // The localId is sent so that the server's reply can name each row, and
                // updateWeightsWithRemoteId finds the local copy by it.
                weightsMap.put("weight_collection[weights][" + i + "][localID]", weight.getLocalId());

                i++;
            }

            Log.i("insert weights to server :; " + weightsMap.toString());
            Call<ArrayList<UserWeight>> call = service.bulkInsertWeights(getCurrentUser().getToken(), weightsMap);
            call.enqueue(new Callback<ArrayList<UserWeight>>() {
                @Override
                public void onResponse(Call<ArrayList<UserWeight>> call, Response<ArrayList<UserWeight>> response) {
                    if (response.isSuccessful()) {
                        Log.i("Successfully add user weights to server ::");
                        ArrayList<UserWeight> weights = response.body();
                        if (weights != null) {
                            Realm realm = getLocalRealmInstance();
                            // Writes the server ids into the rows named by the reply and clears
                            // their dirty flag. Rows missing from the reply stay dirty with id 0
                            // and go out again on the next sync.
                            updateWeightsWithRemoteId(weights, realm);
                            closeLocalRealmInstance(realm);


                        }

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<UserWeight>> call, Throwable t) {

                }
            });
        }

        // These rows already have a server id, so each is sent as a single-row update keyed by
        // that id.
        RealmResults<UserWeight> updateWeights = getEntitiesToBeUpdated(UserWeight.class, realm);
        if (updateWeights.size() > 0) {
            for (UserWeight updateUserWeight : updateWeights) {
                // Kept as a plain string because the managed row cannot be used once this method's
                // instance is closed.
                final String localId = updateUserWeight.getLocalId();
                Call<ArrayList<UserWeight>> call = service.updateWeightFromSync(getCurrentUser().getToken(), updateUserWeight.getId(), updateUserWeight.getWeight(), String.valueOf(updateUserWeight.getDate()));
                call.enqueue(new Callback<ArrayList<UserWeight>>() {
                    @Override
                    public void onResponse(Call<ArrayList<UserWeight>> call, Response<ArrayList<UserWeight>> response) {
                        if (response.isSuccessful()) {
                            ArrayList<UserWeight> weights = response.body();
                            if (weights != null) {
                                Realm realm = getLocalRealmInstance();
                                // The row is looked up again in this instance: the one the loop
                                // read it from was closed when the method returned.
                                UserWeight localRecord = realm.where(UserWeight.class).equalTo("localId", localId).findFirst();
                                realm.beginTransaction();
                                // The same row is written once per item in the reply, so the last
                                // item's updated time is the one kept. An empty list commits no
                                // change and the row stays dirty for the next sync.
                                for (UserWeight weightResponse : weights) {
                                    localRecord.setDirty(false);
                                    localRecord.setUpdated(weightResponse.getUpdated());
                                }
                                realm.commitTransaction();
                                closeLocalRealmInstance(realm);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<UserWeight>> call, Throwable t) {

                    }
                });

            }


        }

        // Rows marked deleted are kept locally until the server confirms the delete; a failed call
        // leaves them dirty, so the next sync sends the delete again.
        RealmResults<UserWeight> weightsToDelete = getEntitiesToBeDeleted(UserWeight.class, realm);
        if (weightsToDelete.size() > 0) {
            for (final UserWeight weight : weightsToDelete) {
                final String localId = weight.getLocalId();
                // The delete is addressed by the server id read from the local row.
                Call<ArrayList<UserWeight>> call = service.deleteWeight(getCurrentUser().getToken(), weight.getId());
                call.enqueue(new Callback<ArrayList<UserWeight>>() {
                    @Override
                    public void onResponse(Call<ArrayList<UserWeight>> call, Response<ArrayList<UserWeight>> response) {
                        if (response.isSuccessful()) {
                            ArrayList<UserWeight> weights = response.body();
                            if (weights != null) {
                                Realm realm = getLocalRealmInstance();
                                realm.beginTransaction();
                                // The local row is removed only after a successful reply with a
                                // non-null body, found again by its localId in this new instance.
                                realm.where(UserWeight.class).equalTo("localId", localId).findFirst().deleteFromRealm();
                                realm.commitTransaction();
                                closeLocalRealmInstance(realm);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<UserWeight>> call, Throwable t) {

                    }
                });

            }
        }
        // Closes the instance once every request is enqueued; the replies arrive later and open
        // instances of their own.
        closeLocalRealmInstance(realm);
    }

    /**
     * Belly-size pull, the same as the weight pull, keyed on the newest BellySize "updated" time;
     * the push follows any reply or failure.
     */
    private void syncBellySizesFromServer() {
        //Last sync date
        String lastFormattedDate = "0";
        Realm realm = getLocalRealmInstance();
        RealmQuery<BellySize> realmQuery = realm.where(BellySize.class);
        RealmResults<BellySize> realmResults = realmQuery.findAllSorted("updated", Sort.DESCENDING);
        if (realmResults.size() > 0) {
            BellySize bellySize = realmResults.first();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (bellySize.getUpdated() != null) {
                lastFormattedDate = sdf.format(bellySize.getUpdated());
            } else {
                lastFormattedDate = "0";
            }
        }
        closeLocalRealmInstance(realm);
        Call<ArrayList<BellySize>> call = service.getBellySizes(getCurrentUser().getToken(), lastFormattedDate);
        call.enqueue(new Callback<ArrayList<BellySize>>() {
            @Override
            public void onResponse(Call<ArrayList<BellySize>> call, Response<ArrayList<BellySize>> response) {
                if (response.isSuccessful()) {
                    ArrayList<BellySize> bellySizes = response.body();
                    if (bellySizes != null && bellySizes.size() > 0) {
                        for (BellySize bellySize : bellySizes) {
                            mergeRemoteBellySizeItemToLocal(bellySize);
                        }
                    }
                }
                // The push runs after any HTTP reply so that local belly sizes go out even if the
                // pull returned an error status.
                syncBellySizesToServer();
            }

            @Override
            public void onFailure(Call<ArrayList<BellySize>> call, Throwable t) {
                syncBellySizesToServer();

            }
        });
    }

    /**
     * Belly-size counterpart of syncUserWeightToServer: one bulk insert, single-row updates keyed
     * by server id, and single-row deletes.
     */
    private void syncBellySizesToServer() {
        Realm realm = getLocalRealmInstance();
        RealmResults<BellySize> sizesToBeInserted = getEntitiesToBeInserted(BellySize.class, realm);
        if (sizesToBeInserted.size() > 0) {
            int i = 0;
            HashMap<String, Object> sizeMap = new HashMap<>();

            Log.i("Get belly size :: " + sizesToBeInserted);

            for (BellySize bellySize : sizesToBeInserted) {
                // Each new row gets size, date and localID under its position. Three new rows give
                // indexes 0, 1 and 2.
                sizeMap.put("belly_collection[bellies][" + i + "][size]", bellySize.getSize());
                sizeMap.put("belly_collection[bellies][" + i + "][date]", bellySize.getDate());
                sizeMap.put("belly_collection[bellies][" + i + "][localID]", bellySize.getLocalId());

                i++;
            }

            Log.i("insert belly sizes to server :; " + sizeMap.toString());
            Call<ArrayList<BellySize>> call = service.bulkInsertBellySizes(getCurrentUser().getToken(), sizeMap);
            call.enqueue(new Callback<ArrayList<BellySize>>() {
                @Override
                public void onResponse(Call<ArrayList<BellySize>> call, Response<ArrayList<BellySize>> response) {
                    if (response.isSuccessful()) {
                        ArrayList<BellySize> bellySizes = response.body();
                        Log.i("Successfully add belly sizes to server ::");
                        Realm realm = getLocalRealmInstance();
                        // Uses the localId echoed by the server to find each row, write its server
                        // id and clear its dirty flag.
                        updateBellySizeWithRemoteId(bellySizes, realm);
                        closeLocalRealmInstance(realm);


                    }
                }

                @Override
                public void onFailure(Call<ArrayList<BellySize>> call, Throwable t) {

                }
            });
        }

        RealmResults<BellySize> updateSizes = getEntitiesToBeUpdated(BellySize.class, realm);
        if (updateSizes.size() > 0) {
            for (BellySize updateSize : updateSizes) {
                // Captured as a string so the callback can find the row in its own instance.
                final String localId = updateSize.getLocalId();
                Call<ArrayList<BellySize>> call = service.updateBellySizeFromSync(getCurrentUser().getToken(), updateSize.getId(), updateSize.getSize(), String.valueOf(updateSize.getDate()));
                call.enqueue(new Callback<ArrayList<BellySize>>() {
                    @Override
                    public void onResponse(Call<ArrayList<BellySize>> call, Response<ArrayList<BellySize>> response) {
                        if (response.isSuccessful()) {
                            ArrayList<BellySize> sizes = response.body();
                            Realm realm = getLocalRealmInstance();
                            BellySize localRecord = realm.where(BellySize.class).equalTo("localId", localId).findFirst();
                            realm.beginTransaction();
                            // Each reply item writes the same local row, so with two items the
                            // second one's updated time remains.
                            for (BellySize sizeResponse : sizes) {
                                localRecord.setDirty(false);
                                localRecord.setUpdated(sizeResponse.getUpdated());
                            }
                            realm.commitTransaction();
                            closeLocalRealmInstance(realm);

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<BellySize>> call, Throwable t) {

                    }
                });

            }


        }

        // Deleted rows wait for the server's confirmation before they are removed locally; until
        // then they stay dirty and are retried on each sync.
        RealmResults<BellySize> sizesToDelete = getEntitiesToBeDeleted(BellySize.class, realm);
        if (sizesToDelete.size() > 0) {
            for (final BellySize bellySize : sizesToDelete) {
                final String localId = bellySize.getLocalId();
                Call<ArrayList<BellySize>> call = service.deleteBellySize(getCurrentUser().getToken(), bellySize.getId());
                call.enqueue(new Callback<ArrayList<BellySize>>() {
                    @Override
                    public void onResponse(Call<ArrayList<BellySize>> call, Response<ArrayList<BellySize>> response) {
                        if (response.isSuccessful()) {
                            ArrayList<BellySize> sizes = response.body();
                            if (sizes != null) {
                                Realm realm = getLocalRealmInstance();
                                realm.beginTransaction();
                                // Found by localId in a fresh instance, because the loop's managed
                                // row belongs to the instance that closes when the method returns.
                                realm.where(BellySize.class).equalTo("localId", localId).findFirst().deleteFromRealm();
                                realm.commitTransaction();
                                closeLocalRealmInstance(realm);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<BellySize>> call, Throwable t) {

                    }
                });

            }
        }
        closeLocalRealmInstance(realm);
    }

    /**
     * Matches the server row to a local one by server id. A clean local row takes the server
     * values. A dirty row takes them only if its local edit time is before the server's update
     * time; for example, local 10:05 against server 10:10 means the server wins, and local 10:15
     * means the local edit is kept and pushed later. Equal times keep the local edit, since
     * before() is false.
     */
    private UserWeight mergeRemoteWeightItemToLocal(UserWeight userWeight) {
        Realm realm = getLocalRealmInstance();
        RealmQuery<UserWeight> realmQuery = realm.where(UserWeight.class);
        realmQuery.equalTo("id", userWeight.getId());
        UserWeight localRecord = realmQuery.findFirst();
        if (localRecord != null) {
            realm.beginTransaction();
            // A local row that is still dirty has edits that have not been pushed, so the server
            // copy may overwrite it only if it is newer.
            if (localRecord.isDirty()) {
                //Merge condition
                if (localRecord.getLocalUpdatedDate().before(userWeight.getUpdated())) {
                    //Server data wins
                    Log.i("Server Data is latest");
                    // Clearing the dirty flag here keeps the replaced local edit from being pushed
                    // later.
                    localRecord.setDirty(false);
                    localRecord.setWeight(userWeight.getWeight());
                    localRecord.setDate(userWeight.getDate());
                    localRecord.setId(userWeight.getId());
                    localRecord.setUpdated(userWeight.getUpdated());
                    // The local edit time is set to the server time, so a later comparison starts
                    // from the value the server sent.
                    localRecord.setLocalUpdatedDate(userWeight.getUpdated());
                } else {
                    //Leave local data its fine
                    Log.i("Local data wins");
                }
            } else {
                //Record doesnot have local updates. Just copy the serer updates to local
                Log.i("New data on server");
                // With no pending local edit, the server values are copied over unconditionally.
                localRecord.setDate(userWeight.getDate());
                localRecord.setWeight(userWeight.getWeight());
                localRecord.setId(userWeight.getId());
                localRecord.setUpdated(userWeight.getUpdated());
                localRecord.setLocalUpdatedDate(userWeight.getUpdated());
            }

            realm.commitTransaction();
            closeLocalRealmInstance(realm);
        } else {
            // A row known only to the server is stored as clean with a new client localId, so
            // later push replies that carry localIds can find it.
            realm.beginTransaction();
            userWeight.setDirty(false);
            userWeight.setLocalId(WelvaniaUtils.getUUID());
            realm.copyToRealmOrUpdate(userWeight);
            realm.commitTransaction();
            closeLocalRealmInstance(realm);
            // Returns the unmanaged object that was passed in, not the stored copy; the caller in
            // this class ignores the result.
            localRecord = userWeight;
        }
        return localRecord;
    }

    /**
     * Belly-size merge with the same rules as the weight merge: server wins for a clean row or for
     * a dirty row edited before the server's update time, and an unknown row is stored clean with
     * a new localId.
     */
    private BellySize mergeRemoteBellySizeItemToLocal(BellySize bellySize) {
        Realm realm = getLocalRealmInstance();
        RealmQuery<BellySize> realmQuery = realm.where(BellySize.class);
        realmQuery.equalTo("id", bellySize.getId());
        BellySize localRecord = realmQuery.findFirst();
        if (localRecord != null) {
            realm.beginTransaction();
            if (localRecord.isDirty()) {
                //Merge condition
                if (localRecord.getLocalUpdatedDate().before(bellySize.getUpdated())) {
                    //Server data wins
                    Log.i("Server Data is latest");
                    localRecord.setDirty(false);
                    localRecord.setDate(bellySize.getDate());
                    localRecord.setSize(bellySize.getSize());
                    localRecord.setId(bellySize.getId());
                    localRecord.setUpdated(bellySize.getUpdated());
                    localRecord.setLocalUpdatedDate(bellySize.getUpdated());
                } else {
                    //Leave local data its fine
                    Log.i("Local data wins");
                }
            } else {
                //Record doesnot have local updates. Just copy the serer updates to local
                Log.i("New data on server");

                localRecord.setDate(bellySize.getDate());
                localRecord.setSize(bellySize.getSize());
                localRecord.setId(bellySize.getId());
                localRecord.setUpdated(bellySize.getUpdated());
                localRecord.setLocalUpdatedDate(bellySize.getUpdated());
            }

            realm.commitTransaction();
            closeLocalRealmInstance(realm);
        } else {
            realm.beginTransaction();
            bellySize.setDirty(false);
            bellySize.setLocalId(WelvaniaUtils.getUUID());
            // The stored row gets a fresh UUID localId; the server's row has none of its own here.
            realm.copyToRealmOrUpdate(bellySize);
            realm.commitTransaction();
            closeLocalRealmInstance(realm);
            localRecord = bellySize;
        }
        return localRecord;
    }


    /**
     * Baby-movement pull, keyed on the newest BabyMovement "updated" time, with "0" when there is
     * none; the push follows any reply or failure.
     */
    private void syncBabyMovementsFromServer() {
        //Last sync date
        String lastFormattedDate = "0";
        Realm realm = getLocalRealmInstance();
        RealmQuery<BabyMovement> realmQuery = realm.where(BabyMovement.class);
        RealmResults<BabyMovement> realmResults = realmQuery.findAllSorted("updated", Sort.DESCENDING);
        if (realmResults.size() > 0) {
            BabyMovement babyMovement = realmResults.first();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (babyMovement.getUpdated() != null) {
                lastFormattedDate = sdf.format(babyMovement.getUpdated());
            } else {
                lastFormattedDate = "0";
            }
        }
        closeLocalRealmInstance(realm);
        Call<ArrayList<BabyMovement>> call = service.getBabyMovements(getCurrentUser().getToken(), lastFormattedDate);
        call.enqueue(new Callback<ArrayList<BabyMovement>>() {
            @Override
            public void onResponse(Call<ArrayList<BabyMovement>> call, Response<ArrayList<BabyMovement>> response) {
                if (response.isSuccessful()) {
                    ArrayList<BabyMovement> babyMovements = response.body();
                    if (babyMovements != null && babyMovements.size() > 0) {
                        for (BabyMovement babyMovement : babyMovements) {
                            // Each server row goes through mergeRemoteBabyMovementItemToLocal,
                            // which opens and closes its own instance.
                            mergeRemoteBabyMovementItemToLocal(babyMovement);
                        }
                    }
                }
                // Runs after any HTTP reply so local movements are pushed even when the pull
                // returned an error status.
                syncBabyMovementsToServer();
            }

            @Override
            public void onFailure(Call<ArrayList<BabyMovement>> call, Throwable t) {
                syncBabyMovementsToServer();

            }
        });
    }

    /**
     * New rows are those that are dirty, not deleted and still have server id 0, meaning they were
     * never accepted by the server. This set and the update set below never overlap, because they
     * split on id.
     */
    @NonNull
    private <E extends RealmObject> RealmResults<E> getEntitiesToBeInserted(Class<E> c, Realm realm) {
        return realm.where(c)
                .equalTo("isDirty", true)
                .equalTo("isDeleted", false)
                .equalTo("id", 0)
                .findAll();
    }

    /**
     * Edited rows are dirty, not deleted and already carry a server id.
     */
    @NonNull
    private <E extends RealmObject> RealmResults<E> getEntitiesToBeUpdated(Class<E> c, Realm realm) {
        return realm.where(c)
                .equalTo("isDirty", true)
                .equalTo("isDeleted", false)
                .notEqualTo("id", 0)
                .findAll();
    }

    /**
     * Deleted rows are selected by the dirty and deleted flags alone, whatever their id, so a row
     * deleted before it was ever inserted falls in this set too.
     */
    @NonNull
    private <E extends RealmObject> RealmResults<E> getEntitiesToBeDeleted(Class<E> c, Realm realm) {
        return realm.where(c)
                .equalTo("isDirty", true)
                .equalTo("isDeleted", true)
                .findAll();
    }


    /**
     * Sends local movement changes in three groups: a bulk insert of rows without a server id, a
     * single-row update per edited row, and a single-row delete per deleted row.
     */
    private void syncBabyMovementsToServer() {
        //babyMovements to be inserted
        Realm realm = getLocalRealmInstance();
        RealmResults<BabyMovement> babyMovementsToBeInserted = getEntitiesToBeInserted(BabyMovement.class, realm);
        Log.i("Baby movement to be inserted :: " + babyMovementsToBeInserted.size());

        if (babyMovementsToBeInserted.size() > 0) {
            int i = 0;
            HashMap<String, Object> babyMovementMap = new HashMap<>();


            Log.i("Get baby mmovements :: " + babyMovementsToBeInserted);

            for (BabyMovement babyMovement : babyMovementsToBeInserted) {
                // Eight fields per row under its index. With two new rows the keys run from
                // [0][date] to [1][localID].
                babyMovementMap.put("baby_movement_collection[movements][" + i + "][date]", babyMovement.getDate());
                babyMovementMap.put("baby_movement_collection[movements][" + i + "][type]", babyMovement.getType());
                babyMovementMap.put("baby_movement_collection[movements][" + i + "][duration]", babyMovement.getDuration());
                babyMovementMap.put("baby_movement_collection[movements][" + i + "][moveCount]", babyMovement.getMoveCount());
                babyMovementMap.put("baby_movement_collection[movements][" + i + "][totalClicks]", babyMovement.getTotalClicks());
                // The start time and the note go through String.valueOf, so a null note is sent as
                // the text "null".
                babyMovementMap.put("baby_movement_collection[movements][" + i + "][times]", String.valueOf(babyMovement.getStartTime()));
                babyMovementMap.put("baby_movement_collection[movements][" + i + "][note]", String.valueOf(babyMovement.getNote()));
                babyMovementMap.put("baby_movement_collection[movements][" + i + "][localID]", babyMovement.getLocalId());
                i++;
            }

            Log.i("insert baby movements to servver :; " + babyMovementMap.toString());
            Call<ArrayList<BabyMovement>> call = service.addBabyMovementInBlock(getCurrentUser().getToken(), babyMovementMap);
            call.enqueue(new Callback<ArrayList<BabyMovement>>() {
                @Override
                public void onResponse(Call<ArrayList<BabyMovement>> call, Response<ArrayList<BabyMovement>> response) {
                    if (response.isSuccessful()) {
                        ArrayList<BabyMovement> movements = response.body();
                        if (movements != null) {
                            Realm realm = getLocalRealmInstance();
                            // The bulk reply lists the inserted rows with their localIds; each
                            // local row gets its server id and loses its dirty flag.
                            updateWithRemoteId(movements, realm);
                            closeLocalRealmInstance(realm);


                        }

                    }
                }

                @Override
                public void onFailure(Call<ArrayList<BabyMovement>> call, Throwable t) {
                    // A failed bulk insert leaves every row dirty with id 0, so the whole group is
                    // sent again on the next sync.
                    android.util.Log.i("BABYMOVE", t.toString());

                }
            });
        }

        RealmResults<BabyMovement> updateBabyMovements = getEntitiesToBeUpdated(BabyMovement.class, realm);
        Log.i("Baby movement to be updated :: " + updateBabyMovements.size());
        if (updateBabyMovements.size() > 0) {
            for (BabyMovement updatedBabyMovement : updateBabyMovements) {
                final String localId = updatedBabyMovement.getLocalId();

                // Only type, date, duration and note are sent for an update, addressed by the
                // server id.
                Call<ArrayList<BabyMovement>> call = service.updateBabyMovementFromSync(getCurrentUser().getToken(), updatedBabyMovement.getId(), updatedBabyMovement.getType(), String.valueOf(updatedBabyMovement.getDate()), String.valueOf(updatedBabyMovement.getDuration()), String.valueOf(updatedBabyMovement.getNote()));
                call.enqueue(new Callback<ArrayList<BabyMovement>>() {
                    @Override
                    public void onResponse(Call<ArrayList<BabyMovement>> call, Response<ArrayList<BabyMovement>> response) {
                        if (response.isSuccessful()) {
                            ArrayList<BabyMovement> movements = response.body();
                            if (movements != null) {
                                Realm realm = getLocalRealmInstance();
                                BabyMovement localRecord = realm.where(BabyMovement.class).equalTo("localId", localId).findFirst();
                                realm.beginTransaction();
                                // Each reply item writes the same row, so the last item's updated
                                // time is kept; an empty list changes nothing and leaves the row
                                // dirty.
                                for (BabyMovement babyMovementResponse : movements) {
                                    localRecord.setDirty(false);
                                    localRecord.setUpdated(babyMovementResponse.getUpdated());
                                }
                                realm.commitTransaction();
                                closeLocalRealmInstance(realm);

                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<BabyMovement>> call, Throwable t) {

                    }
                });

            }


        }

        RealmResults<BabyMovement> babyMovementsToBeDeleted = getEntitiesToBeDeleted(BabyMovement.class, realm);
        Log.i("Baby movement to be deleted :: " + babyMovementsToBeDeleted.size());
        if (babyMovementsToBeDeleted.size() > 0) {
            for (final BabyMovement movement : babyMovementsToBeDeleted) {
                final String localId = movement.getLocalId();
                // Addressed by the server id read from the local row.
                Call<ArrayList<BabyMovement>> call = service.deleteBabyMovement(getCurrentUser().getToken(), movement.getId());
                call.enqueue(new Callback<ArrayList<BabyMovement>>() {
                    @Override
                    public void onResponse(Call<ArrayList<BabyMovement>> call, Response<ArrayList<BabyMovement>> response) {
                        if (response.isSuccessful()) {
                            ArrayList<BabyMovement> list = response.body();
                            if (movement != null) {
                                Realm realm = getLocalRealmInstance();
                                realm.beginTransaction();
                                // The local row goes only after a successful reply; it is found by
                                // localId in the callback's own instance.
                                realm.where(BabyMovement.class).equalTo("localId", localId).findFirst().deleteFromRealm();
                                realm.commitTransaction();
                                closeLocalRealmInstance(realm);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<BabyMovement>> call, Throwable t) {

                    }
                });

            }
        }


        // Closed once every request has been enqueued; the replies arrive later.
        closeLocalRealmInstance(realm);

    }

    /**
     * For each reply item, finds the local row by the localId the server echoed back, stores the
     * server id and clears the dirty flag, one transaction per item. The caller opens and closes
     * the instance.
     */
    private void updateWeightsWithRemoteId(ArrayList<UserWeight> weights, Realm realm) {
        for (UserWeight weight : weights) {
            realm.beginTransaction();
            UserWeight localRecord = realm.where(UserWeight.class).equalTo("localId", weight.getLocalId()).findFirst();
            localRecord.setId(weight.getId());
            localRecord.setDirty(false);
            realm.commitTransaction();


        }
    }

    /**
     * Same as updateWeightsWithRemoteId, for belly sizes: one transaction per reply item, matched
     * on the echoed localId.
     */
    private void updateBellySizeWithRemoteId(ArrayList<BellySize> bellySizes, Realm realm) {
        for (BellySize bellySize : bellySizes) {
            realm.beginTransaction();
            BellySize localRecord = realm.where(BellySize.class).equalTo("localId", bellySize.getLocalId()).findFirst();
            localRecord.setId(bellySize.getId());
            localRecord.setDirty(false);
            realm.commitTransaction();


        }
    }

    /**
     * Same write-back for baby movements: the echoed localId finds the row, which then takes the
     * server id and becomes clean.
     */
    private void updateWithRemoteId(ArrayList<BabyMovement> movements, Realm realm) {
        for (BabyMovement babyMovement : movements) {
            realm.beginTransaction();
            BabyMovement localRecord = realm.where(BabyMovement.class).equalTo("localId", babyMovement.getLocalId()).findFirst();
            localRecord.setId(babyMovement.getId());
            localRecord.setDirty(false);
            realm.commitTransaction();


        }
    }

    /**
     * Pulls user tests changed since the newest local "updated" time and rebuilds each one locally
     * from three parts: the UserTest row, its link to a local Test, and its results, each merged
     * separately. The push to the server follows any reply or failure.
     */
    private void syncUserTestsFromServer() {
        //Last sync date
        String lastFormattedDate = "0";
        Realm realm = getLocalRealmInstance();
        RealmQuery<UserTest> realmQuery = realm.where(UserTest.class);
        RealmResults<UserTest> realmResults = realmQuery.findAllSorted("updated", Sort.DESCENDING);
        if (realmResults.size() > 0) {
            UserTest userTest = realmResults.first();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (userTest.getUpdated() != null) {
                lastFormattedDate = sdf.format(userTest.getUpdated());
            } else {
                lastFormattedDate = "0";
            }
        }
        closeLocalRealmInstance(realm);

        Call<ArrayList<UserTest>> call = service.getUserTests(getCurrentUser().getToken(), lastFormattedDate);
        call.enqueue(new Callback<ArrayList<UserTest>>() {
            @Override
            public void onResponse(Call<ArrayList<UserTest>> call, Response<ArrayList<UserTest>> response) {
                if (response.isSuccessful()) {
                    ArrayList<UserTest> userTests = response.body();
                    if (userTests != null && userTests.size() > 0) {
                        for (UserTest userTest : userTests) {
                            // Opened per server row and kept open through the inner merges. The
                            // merges' own opens and closes on this thread share this instance, so
                            // the rows they return stay usable until it is closed below.
                            Realm realm = getLocalRealmInstance();
                            Log.i("Get Results :: " + userTest.getResults());
                            Log.i("Get tests :: " + userTest.getTest().toString());
                            Log.i("User Test ID :: " + userTest.getTest().getId());
                            RealmList<TestResult> testResultRealmList = userTest.getResults();
                            // The nested results are set aside and replaced by an empty list, so
                            // that storing the UserTest does not store them too. They are merged
                            // one by one below, which gives each its own localId and conflict
                            // check.
                            userTest.setResults(new RealmList<TestResult>());

                            RealmQuery<Test> realmQuery = realm.where(Test.class).equalTo("id", userTest.getTest().getId());
                            Test localTest = realmQuery.findFirst();
                            // Points the row at the Test already stored by syncTest, found by the
                            // server's id. If no such Test is stored, findFirst returns null and
                            // the link is set to null.
                            userTest.setTest(localTest);
                            UserTest userTestLocal = mergeRemoteUserItemToLocal(userTest);
                            for (TestResult testResult : testResultRealmList) {

                                // Each result is merged on its own first, then linked to the
                                // UserTest only if the list does not already hold it. Running the
                                // same pull twice therefore adds no duplicate entries.
                                TestResult localResult = mergeRemoteTestResultItemToLocal(testResult);
                                realm.beginTransaction();
                                if (!userTestLocal.getResults().contains(localResult)) {
                                    // A newly linked result takes the server's update time as its
                                    // local edit time.
                                    localResult.setLocalUpdatedDate(testResult.getUpdated());
                                    userTestLocal.getResults().add(localResult);
                                }
                                realm.commitTransaction();
                            }
                            closeLocalRealmInstance(realm);


                        }
                    }
                }
                // The push runs after any HTTP reply, so new or edited user tests go out even when
                // the pull returned an error status.
                syncUserTestToServer();
            }

            @Override
            public void onFailure(Call<ArrayList<UserTest>> call, Throwable t) {
                syncUserTestToServer();

            }
        });
    }

    /**
     * Pushes user-test changes in three groups: one request per new UserTest with its results,
     * per-result requests for edited UserTests, and one delete per UserTest marked deleted.
     */
    private void syncUserTestToServer() {
        Realm realm = getLocalRealmInstance();
        RealmResults<UserTest> toBeInserted = getEntitiesToBeInserted(UserTest.class, realm);
        Log.i("Get new local user test to be inserted:: " + toBeInserted);
        if (toBeInserted.size() > 0) {
            // Unlike the other record types there is no bulk call; each new UserTest gets its own
            // request and its own map.
            for (UserTest loalUserTest : toBeInserted) {
                HashMap<String, Object> userTestMap = new HashMap<>();
                // The Test is sent by its id, so the UserTest must already link to a Test row.
                userTestMap.put("welvania_user_test[test]", loalUserTest.getTest().getId());
                userTestMap.put("welvania_user_test[localID]", loalUserTest.getLocalId());


                // The result index restarts at 0 for every UserTest. A test with two results sends
                // [0] and [1] entries, each with date, value and localID.
                int i = 0;
                for (TestResult testResult : loalUserTest.getResults()) {
                    userTestMap.put("welvania_user_test[testResult][" + i + "][date]", testResult.getDate());
                    userTestMap.put("welvania_user_test[testResult][" + i + "][value]", testResult.getValue());
                    userTestMap.put("welvania_user_test[testResult][" + i + "][localID]", testResult.getLocalId());
                    i++;
                }

                Log.i("Sync user test to server :: " + toBeInserted);
                Call<UserTest> call = service.addUserTestInServer(getCurrentUser().getToken(), userTestMap);
                call.enqueue(new Callback<UserTest>() {
                    @Override
                    public void onResponse(Call<UserTest> call, Response<UserTest> response) {
                        if (response.isSuccessful()) {
                            UserTest userTest = response.body();
                            if (userTest != null) {
                                Log.i("Get the success response ::" + userTest);
                                Realm realm = getLocalRealmInstance();
                                // The reply's localId finds the UserTest that was sent, which then
                                // takes the server id and becomes clean.
                                UserTest localRecord = realm.where(UserTest.class).equalTo("localId", userTest.getLocalId()).findFirst();
                                realm.beginTransaction();
                                localRecord.setDirty(false);
                                localRecord.setId(userTest.getId());
                                realm.copyToRealmOrUpdate(localRecord);
                                realm.commitTransaction();
                                // The reply may return results. Those that carry a localId are the
                                // ones sent from this device; those without one come from the
                                // server alone.
                                if (userTest.getResults() != null && userTest.getResults().size() > 0) {
                                    //Add or update the testresult in local db
                                    for (TestResult testResult : userTest.getResults()) {
                                        if (testResult.getLocalId() != null) {
                                            realm.beginTransaction();
                                            // A new object is built from the reply and upserted.
                                            // Fields not set here keep their defaults in the
                                            // stored row, and the local edit time in particular is
                                            // not filled in.
                                            TestResult localResult = new TestResult();
                                            localResult.setId(testResult.getId());
                                            localResult.setLocalId(testResult.getLocalId());
                                            localResult.setDirty(false);
                                            localResult.setDeleted(false);
                                            localResult.setServerUpdatedDate(testResult.getUpdated());
                                            localResult.setValue(testResult.getValue());
                                            localResult.setDate(testResult.getDate());
                                            realm.copyToRealmOrUpdate(localResult);
                                            realm.commitTransaction();
                                        } else {
                                            // A result with no localId is merged like a pulled
                                            // one, then appended to the UserTest's list.
                                            TestResult localResult = mergeRemoteTestResultItemToLocal(testResult);
                                            realm.beginTransaction();
                                            localResult.setLocalUpdatedDate(testResult.getUpdated());
                                            localRecord.getResults().add(localResult);
                                            realm.copyToRealmOrUpdate(localRecord);
                                            realm.commitTransaction();
                                        }

                                    }
                                }
                                closeLocalRealmInstance(realm);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<UserTest> call, Throwable t) {

                    }
                });

            }


        }


        // UserTests that already have a server id and are dirty are synced result by result, not
        // as a whole; the parent is cleared only when all of its results are settled.
        final RealmResults<UserTest> userTestsToBeUpdated = getEntitiesToBeUpdated(UserTest.class, realm);
        Log.i("Get edited local user test to be updated:: " + userTestsToBeUpdated);
        if (userTestsToBeUpdated.size() > 0) {
            for (final UserTest userTest : userTestsToBeUpdated) {
                // Counted per UserTest, against the number of results it has when the pass
                // starts. Results that are not dirty count toward the total right away, so only
                // the dirty ones need a reply before the parent is marked clean.
                final int[] done = {0};
                final int size = userTest.getResults().size();
                // The parent's localId is captured so the callbacks can find it in their own
                // instances and mark it clean.
                final String userTestLocalId = userTest.getLocalId();
                for (final TestResult testResult : userTest.getResults()) {
                    final String localId = testResult.getLocalId();

                    Log.i( "Updating test result check if dirty :: "  + testResult.isDirty());
                    if (!testResult.isDirty()) {
                        //if testResult not dirty increment done and ignore the update the same
                        done[0]++;
                    } else {
                        // A result with a server id is updated or deleted on the server. One with
                        // id 0 was never sent, so it is added under the parent's server id.
                        if (testResult.getId() != 0) {
                            Log.i( "Updating test result");


                            Log.i( "Results to be deleted " + testResult.isDeleted());
                            if (!testResult.isDeleted()) {
                                // The result's own localId goes with the update so the server can
                                // echo it.
                                Call<TestResult> call = service.updateTestResult(getCurrentUser().getToken(), testResult.getId(), testResult.getValue(), String.valueOf(testResult.getDate()), testResult.getLocalId());
                                call.enqueue(new Callback<TestResult>() {
                                    @Override
                                    public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                                        if (response.isSuccessful()) {
                                            TestResult serverResult = response.body();

                                            Log.i( "comes in on success :: " + serverResult + "  :: response :: " + response);
                                            Realm realm = getLocalRealmInstance();
                                            // The rows are looked up again in this instance: the
                                            // one the loop read them from was closed when the
                                            // method returned.
                                            TestResult localResult = realm.where(TestResult.class).equalTo("localId", localId).findFirst();
                                            UserTest localUserTest = realm.where(UserTest.class).equalTo("localId", userTestLocalId).findFirst();
                                            realm.beginTransaction();
                                            localResult.setDirty(false);
                                            localResult.setServerUpdatedDate(serverResult.getUpdated());
                                            // Counted only on a successful reply, so a failed call
                                            // keeps the UserTest dirty. With 3 results and one
                                            // failed update, done stops at 2 and the test is sent
                                            // again on the next sync.
                                            done[0]++;
                                            // Worked example: with 3 results, 1 clean and 2 dirty,
                                            // done starts at 1. After both replies arrive it is 3,
                                            // which equals the size, so the UserTest is marked
                                            // clean with the last reply's server time.
                                            if (done[0] == size) {
                                                localUserTest.setDirty(false);
                                                localUserTest.setServerUpdatedDate(serverResult.getUpdated());
                                            }

                                            realm.commitTransaction();
                                            closeLocalRealmInstance(realm);

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<TestResult> call, Throwable t) {

                                    }
                                });
                            } else {
                                //delete the test result from server
                                Call<ArrayList<TestResult>> call = service.deleteUserTest(getCurrentUser().getToken(), testResult.getId());
                                // The delete call is given the result's server id.
                                call.enqueue(new Callback<ArrayList<TestResult>>() {
                                    @Override
                                    public void onResponse(Call<ArrayList<TestResult>> call, Response<ArrayList<TestResult>> response) {
                                        if (response.isSuccessful()) {
                                            ArrayList<TestResult> testResults = response.body();
                                            if (testResults != null) {
                                                Realm realm = getLocalRealmInstance();
                                                UserTest localUserTest = realm.where(UserTest.class).equalTo("localId", userTestLocalId).findFirst();
                                                realm.beginTransaction();
                                                // The result is removed locally only after the
                                                // server confirms it, and that confirmation counts
                                                // toward the parent's total like an update does.
                                                realm.where(TestResult.class).equalTo("localId", localId).findFirst().deleteFromRealm();
                                                done[0]++;
                                                // On this path the parent is cleared without a
                                                // server update time being stored.
                                                if (done[0] == size) {
                                                    localUserTest.setDirty(false);
                                                }
                                                realm.commitTransaction();
                                                closeLocalRealmInstance(realm);
                                            }

                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<ArrayList<TestResult>> call, Throwable t) {

                                    }
                                });
                            }
                        } else {
                            Log.i("Adding");
                            Log.i( "Result :: " + testResult);
                            //MAke a call to the server and add the local testresult
                            Call<TestResult> call = service.addTestResultInSync(getCurrentUser().getToken(), userTest.getId(), testResult.getValue(), String.valueOf(testResult.getDate()), testResult.getLocalId());
                            // Adds a result that has no server id yet to the existing UserTest on
                            // the server.
                            call.enqueue(new Callback<TestResult>() {
                                @Override
                                public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                                    if (response.isSuccessful()) {
                                        TestResult serverTestResult = response.body();

                                        if (serverTestResult != null) {
                                            Realm realm = getLocalRealmInstance();
                                            TestResult localResult = realm.where(TestResult.class).equalTo("localId", localId).findFirst();
                                            UserTest localUserTest = realm.where(UserTest.class).equalTo("localId", userTestLocalId).findFirst();
                                            realm.beginTransaction();
                                            // The local result takes the server id, so a later
                                            // edit to it goes through the update branch instead of
                                            // adding it again.
                                            localResult.setId(serverTestResult.getId());
                                            localResult.setDirty(false);
                                            localResult.setServerUpdatedDate(serverTestResult.getUpdated());
                                            realm.commitTransaction();
                                            done[0]++;
                                            // The result is committed in its own transaction
                                            // first; the parent is cleared in a second one only
                                            // when this reply brings the count up to the total.
                                            if (done[0] == size) {
                                                realm.beginTransaction();
                                                localUserTest.setDirty(false);
                                                localUserTest.setServerUpdatedDate(serverTestResult.getUpdated());
                                                realm.commitTransaction();

                                            }
                                            closeLocalRealmInstance(realm);
                                        }

                                    }

                                }

                                @Override
                                public void onFailure(Call<TestResult> call, Throwable t) {

                                }
                            });
                        }
                    }

                }

            }


        }


        RealmResults<UserTest> userTestsToBeDeleted = getEntitiesToBeDeleted(UserTest.class, realm);
        Log.i("Get  local user test to be deleted:: " + userTestsToBeDeleted);
        if (userTestsToBeDeleted.size() > 0) {
            for (final UserTest userTest : userTestsToBeDeleted) {
                final String userTestLocalId = userTest.getLocalId();
                // The server returns the removed results. Only those also linked to this UserTest
                // are deleted locally, found by their server id, and then the UserTest itself.
                Call<ArrayList<TestResult>> call = service.deleteUserTest(getCurrentUser().getToken(), userTest.getId());
                call.enqueue(new Callback<ArrayList<TestResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<TestResult>> call, Response<ArrayList<TestResult>> response) {
                        if (response.isSuccessful()) {
                            ArrayList<TestResult> testResults = response.body();
                            if (testResults != null) {
                                Realm realm = getLocalRealmInstance();
                                UserTest localUserTest = realm.where(UserTest.class).equalTo("localId", userTestLocalId).findFirst();
                                realm.beginTransaction();
                                for (TestResult toBeDeletedTestResult : testResults) {
                                    // Local results are found by the server ids the reply lists.
                                    TestResult localResult = realm.where(TestResult.class).equalTo("id", toBeDeletedTestResult.getId()).findFirst();
                                    if (localUserTest.getResults().contains(localResult)) {
                                        localResult.deleteFromRealm();
                                    }
                                }
                                // The UserTest row itself is removed whatever the reply listed;
                                // results it linked that the reply did not name are left in the
                                // database.
                                localUserTest.deleteFromRealm();
                                realm.commitTransaction();
                                closeLocalRealmInstance(realm);
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<TestResult>> call, Throwable t) {

                    }
                });
            }


        }

        closeLocalRealmInstance(realm);
    }

    /**
     * Merges a pulled UserTest by server id. Only the deleted flag and the two timestamps are
     * copied onto an existing row. The Test link and the results are not touched here; the pull
     * loop handles them.
     */
    private UserTest mergeRemoteUserItemToLocal(UserTest userTest) {
        Realm realm = getLocalRealmInstance();
        RealmQuery<UserTest> realmQuery = realm.where(UserTest.class);
        realmQuery.equalTo("id", userTest.getId());
        UserTest localRecord = realmQuery.findFirst();
        if (localRecord != null) {
            realm.beginTransaction();
            // A dirty row is overwritten only when its local edit time is before the server's
            // update time. For example, local 09:00 against server 09:30 takes the server's
            // deleted flag and times.
            if (localRecord.isDirty()) {
                //Merge condition
                if (localRecord.getLocalUpdatedDate().before(userTest.getUpdated())) {
                    //Server data wins
                    Log.i("Server Data is latest");
                    // Clearing the dirty flag drops the local edit in favour of the newer server
                    // state.
                    localRecord.setDirty(false);
                    localRecord.setDeleted(userTest.isDeleted());
                    localRecord.setUpdated(userTest.getUpdated());
                    localRecord.setLocalUpdatedDate(userTest.getUpdated());

                } else {
                    //Leave local data its fine
                    Log.i("Local data wins");
                }
            } else {
                //Record doesnot have local updates. Just copy the serer updates to local
                Log.i("New data on server");
                // A clean row follows the server, including a delete flag set there.
                localRecord.setDeleted(userTest.isDeleted());
                localRecord.setUpdated(userTest.getUpdated());
                localRecord.setLocalUpdatedDate(userTest.getUpdated());
            }
            realm.commitTransaction();
            closeLocalRealmInstance(realm);
        } else {

            realm.beginTransaction();
            userTest.setDirty(false);
            userTest.setLocalId(WelvaniaUtils.getUUID());
            // Stored with the server's time as its local edit time, as the merges above do, so a
            // later merge of the row while it is dirty has a time to compare.
            userTest.setLocalUpdatedDate(userTest.getUpdated());
            // The managed copy is returned, not the argument, because the caller adds results to
            // its list in the same thread's open instance.
            UserTest _userTest = realm.copyToRealmOrUpdate(userTest);
            realm.commitTransaction();
            closeLocalRealmInstance(realm);
            localRecord = _userTest;
        }
        return localRecord;
    }

    /**
     * Merges one result by server id with the same rules as the other merges, and returns a
     * managed row that the user-test code appends to a UserTest's list.
     */
    private TestResult mergeRemoteTestResultItemToLocal(TestResult testResult) {
        Realm realm = getLocalRealmInstance();
        RealmQuery<TestResult> realmQuery = realm.where(TestResult.class);
        realmQuery.equalTo("id", testResult.getId());
        TestResult localRecord = realmQuery.findFirst();
        if (localRecord != null) {
            realm.beginTransaction();
            if (localRecord.isDirty()) {
                //Merge condition
                if (localRecord.getLocalUpdatedDate().before(testResult.getUpdated())) {
                    //Server data wins
                    Log.i("Server Data is latest");
                    // When the server wins, every synced field, the deleted flag among them, is
                    // replaced and the result becomes clean.
                    localRecord.setDirty(false);
                    localRecord.setId(testResult.getId());
                    localRecord.setValue(testResult.getValue());
                    localRecord.setDate(testResult.getDate());
                    localRecord.setDeleted(testResult.isDeleted());
                    localRecord.setUpdated(testResult.getUpdated());
                    localRecord.setLocalUpdatedDate(testResult.getUpdated());
                    // The row is already managed; the upsert writes it back through the same
                    // primary key inside the open transaction.
                    realm.copyToRealmOrUpdate(localRecord);
                } else {
                    //Leave local data its fine
                    Log.i("Local data wins");
                }
            } else {
                //Record doesnot have local updates. Just copy the serer updates to local
                Log.i("New data on server");
                // A clean result copies the server's value, date and deleted flag without any time
                // comparison.
                localRecord.setId(testResult.getId());
                localRecord.setValue(testResult.getValue());
                localRecord.setDate(testResult.getDate());
                localRecord.setDeleted(testResult.isDeleted());
                localRecord.setUpdated(testResult.getUpdated());
                localRecord.setLocalUpdatedDate(testResult.getUpdated());
                realm.copyToRealmOrUpdate(localRecord);
            }
            realm.commitTransaction();
            closeLocalRealmInstance(realm);
        } else {

            // An unknown result is stored clean with a new localId. The returned managed copy is
            // what the caller links into the UserTest.
            realm.beginTransaction();
            testResult.setDirty(false);
            testResult.setLocalId(WelvaniaUtils.getUUID());
            TestResult _result = realm.copyToRealmOrUpdate(testResult);
            realm.commitTransaction();
            closeLocalRealmInstance(realm);
            localRecord = _result;
        }
        return localRecord;
    }

    /**
     * Merges a pulled baby movement by server id with the same rules: the server wins for a clean
     * row or for a dirty row edited before the server's update time, and an unknown row is stored
     * clean with a new localId.
     */
    private BabyMovement mergeRemoteBabyMovementItemToLocal(BabyMovement babyMovement) {
        Realm realm = getLocalRealmInstance();
        RealmQuery<BabyMovement> realmQuery = realm.where(BabyMovement.class);
        realmQuery.equalTo("id", babyMovement.getId());
        BabyMovement localRecord = realmQuery.findFirst();
        if (localRecord != null) {
            realm.beginTransaction();
            if (localRecord.isDirty()) {
                //Merge condition
                if (localRecord.getLocalUpdatedDate().before(babyMovement.getUpdated())) {
                    //Server data wins
                    Log.i("Server Data is latest");
                    // On this path type is not copied; date, duration, note and the times are.
                    localRecord.setDirty(false);
                    localRecord.setDate(babyMovement.getDate());
                    localRecord.setId(babyMovement.getId());
                    localRecord.setDuration(babyMovement.getDuration());
                    localRecord.setNote(babyMovement.getNote());
                    localRecord.setUpdated(babyMovement.getUpdated());
                    localRecord.setLocalUpdatedDate(babyMovement.getUpdated());
                } else {
                    //Leave local data its fine
                    Log.i("Local data wins");
                }
            } else {
                //Record doesnot have local updates. Just copy the serer updates to local
                Log.i("New data on server");
                // A clean row takes every field from the server, type included.
                localRecord.setType(babyMovement.getType());
                localRecord.setDate(babyMovement.getDate());
                localRecord.setId(babyMovement.getId());
                localRecord.setDuration(babyMovement.getDuration());
                localRecord.setNote(babyMovement.getNote());
                localRecord.setUpdated(babyMovement.getUpdated());
                localRecord.setLocalUpdatedDate(babyMovement.getUpdated());
            }

            realm.commitTransaction();
            closeLocalRealmInstance(realm);
        } else {
            realm.beginTransaction();
            babyMovement.setDirty(false);
            babyMovement.setLocalId(WelvaniaUtils.getUUID());
            realm.copyToRealmOrUpdate(babyMovement);
            realm.commitTransaction();
            closeLocalRealmInstance(realm);

            // Returns the unmanaged argument, not the stored copy; the pull loop ignores the
            // result.
            localRecord = babyMovement;


        }
        return localRecord;
    }
}
