/*
 * Abstract base activity that, unless an update is required, feeds four Realtime Database streams
 * under the signed-in uid (incoming messages, deleted messages, new groups and calls) into a
 * NewMessageHandler, then removes each handled entry. Every subscription, including those
 * removals, goes into one CompositeDisposable that onDestroy disposes. onCreate also builds the
 * m_2 connector with a PurchaseListener and clears expired noads and premium flags kept in
 * PhoneUtils. Pause and resume drive presence tracking for subclasses that opt in. On resume,
 * after a stay in the background, the lock screen is shown when app lock is on.
 */
package com.devlomi.fireapp.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.devlomi.fireapp.extensions.FirebaseRxKt;
import com.devlomi.fireapp.model.realms.Call;
import com.devlomi.fireapp.model.realms.Message;
import com.devlomi.fireapp.utils.CallParser;
import com.devlomi.fireapp.utils.FireConstants;
import com.devlomi.fireapp.utils.MessageParser;
import com.devlomi.fireapp.utils.MyApp;
import com.devlomi.fireapp.utils.NewMessageHandler;
import com.devlomi.fireapp.utils.PhoneUtils;
import com.devlomi.fireapp.utils.PresenceTracker;
import com.devlomi.fireapp.utils.TimeHelper;
import com.devlomi.fireapp.utils.update.UpdateChecker;
import com.devlomi.fireapp.utils.session.SessionManager;
import com.devlomi.fireapp.utils.users.MessageSender;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.itbooh.minichat.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import durdinapps.rxfirebase2.RxFirebaseChildEvent;
import module.engine.app.data.db.DBConstants;

import app.billing.m_2;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import kotlin.collections.CollectionsKt;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created in every onCreate, even when an update is required, because onDestroy calls b() on
     * it without a null check.
     */
    public m_2 iapConnector;
    /**
     * Shared by the watchers, the delete calls and NewMessageHandler. Once it is disposed in
     * onDestroy, RxJava's CompositeDisposable also disposes anything added to it afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Passed to NewMessageHandler and exposed to subclasses through getMessageEvents.
     */
    private final MessageSender messageEvents = new MessageSender();
    /**
     * Stays null when an update is required. No watcher may start before it is set, because their
     * callbacks call it directly.
     */
    private NewMessageHandler newMessageHandler;
    /**
     * Null unless no update is required and the subclass opts into presence tracking, so every use
     * checks for null first.
     */
    private PresenceTracker presenceTracker;
    /**
     * Set once in onCreate and read in onStart to redirect to the update screen.
     */
    private boolean updateRequired;

    /**
     * Writing null to a Realtime Database location removes it. The Completable is returned
     * unsubscribed, so the caller decides when the delete runs and keeps its Disposable.
     */
    private Completable buildDeleteDeletedMessage(String messageId) {
        DatabaseReference deleteRef = FireConstants.deletedMessages.child(SessionManager.getUid()).child(messageId);
        return FirebaseRxKt.setValueRx(deleteRef, null);
    }

    /**
     * Removes the processed entry from the user's messages node, keyed by message id.
     */
    private Completable buildDeleteMessage(String messageId) {
        DatabaseReference deleteRef = FireConstants.userMessages.child(SessionManager.getUid()).child(messageId);
        return FirebaseRxKt.setValueRx(deleteRef, null);
    }

    /**
     * The path uses the call id from the parsed Call, not the snapshot's own key.
     */
    private Completable buildDeleteNewCall(String callId) {
        DatabaseReference deleteRef = FireConstants.userCalls.child(SessionManager.getUid()).child(callId);
        return FirebaseRxKt.setValueRx(deleteRef, null);
    }

    /**
     * Removes the group notice stored at newGroups, then uid, then groupId.
     */
    private Completable buildDeleteNewGroupEvent(String groupId) {
        DatabaseReference deleteRef = FireConstants.newGroups.child(SessionManager.getUid()).child(groupId);
        return FirebaseRxKt.setValueRx(deleteRef, null);
    }

    /**
     * The event type is never inspected, so every child event the stream emits is handled the same
     * way. Entries with no value or with a non-String message id are skipped and left in place.
     */
    private void watchDeletedMessages() {
        final DatabaseReference ref = FireConstants.deletedMessages.child(SessionManager.getUid());

        Disposable disposable = FirebaseRxKt.observeChildEventRx(ref)
                .subscribe(new Consumer<RxFirebaseChildEvent<DataSnapshot>>() {
                    @Override
                    public final void accept(RxFirebaseChildEvent<DataSnapshot> snap) {
                        DataSnapshot dataSnapshot = snap.getValue();

                        if (dataSnapshot.getValue() != null) {
                            DataSnapshot msgIdSnapshot = dataSnapshot.child(DBConstants.MESSAGE_ID);
                            Object messageIdValue = msgIdSnapshot.getValue();
                            // A numeric or missing id yields null; for example, a stored 42 is
                            // skipped rather than converted.
                            String messageId = messageIdValue instanceof String ? (String) messageIdValue : null;
                            if (messageId != null) {
                                newMessageHandler.handleDeletedMessage(FirebaseRxKt.toMap(dataSnapshot));
                                // Deletion comes after the handler call, so an entry is removed
                                // only once the handler has seen it.
                                Disposable disposable = buildDeleteDeletedMessage(messageId).subscribe();
                                DisposableKt.addTo(disposable, BaseActivity.this.getDisposables());
                            }
                        }
                    }
                }, DeletedMessagesErrorHandler.INSTANCE);
        // Registered so that onDestroy stops this listener.
        DisposableKt.addTo(disposable, getDisposables());
    }

    private void watchUserCalls() {
        final DatabaseReference userCallsRef = FireConstants.userCalls.child(SessionManager.getUid());

        Disposable disposable = FirebaseRxKt.observeChildEventRx(userCallsRef)
                .subscribe(new Consumer<RxFirebaseChildEvent<DataSnapshot>>() {
                    @Override
                    public final void accept(RxFirebaseChildEvent<DataSnapshot> snap) {
                        DataSnapshot dataSnapshot = snap.getValue();

                        // CallParser alone decides validity here. There is no separate null-value
                        // check, so a null result is the only skip path.
                        Call fireCall = CallParser.INSTANCE.parse(dataSnapshot);
                        if (fireCall != null) {
                            newMessageHandler.handleNewCall(fireCall);
                            Disposable disposable = buildDeleteNewCall(fireCall.getCallId()).subscribe();
                            DisposableKt.addTo(disposable, BaseActivity.this.getDisposables());
                        }
                    }
                }, UserCallsErrorHandler.INSTANCE);
        DisposableKt.addTo(disposable, getDisposables());
    }

    /**
     * Same flow as watchDeletedMessages, but keyed on the groupId child.
     */
    private void watchNewGroups() {
        final DatabaseReference newGroupsReference = FireConstants.newGroups.child(SessionManager.getUid());

        Disposable disposable = FirebaseRxKt.observeChildEventRx(newGroupsReference)
                .subscribe(new Consumer<RxFirebaseChildEvent<DataSnapshot>>() {
                    @Override
                    public final void accept(RxFirebaseChildEvent<DataSnapshot> snap) {
                        DataSnapshot dataSnapshot = snap.getValue();

                        if (dataSnapshot.getValue() != null) {
                            Object groupIdValue = dataSnapshot.child("groupId").getValue();
                            String groupId = groupIdValue instanceof String ? (String) groupIdValue : null;
                            if (groupId != null) {
                                newMessageHandler.handleNewGroup(FirebaseRxKt.toMap(dataSnapshot));
                                Disposable disposable = buildDeleteNewGroupEvent(groupId).subscribe();
                                DisposableKt.addTo(disposable, BaseActivity.this.getDisposables());
                            }
                        }
                    }
                }, NewGroupsErrorHandler.INSTANCE);
        DisposableKt.addTo(disposable, getDisposables());
    }

    /**
     * A message needs a String message id to be handled; the sender phone is optional.
     */
    private void watchUserMessages() {
        final DatabaseReference ref = FireConstants.userMessages.child(SessionManager.getUid());

        Disposable disposable = FirebaseRxKt.observeChildEventRx(ref)
                .subscribe(new Consumer<RxFirebaseChildEvent<DataSnapshot>>() {
                    @Override
                    public final void accept(RxFirebaseChildEvent<DataSnapshot> snap) {
                        DataSnapshot dataSnapshot = snap.getValue();

                        if (dataSnapshot.getValue() != null) {

                            DataSnapshot msgIdSnapshot = dataSnapshot.child(DBConstants.MESSAGE_ID);
                            Object messageIdValue = msgIdSnapshot.getValue();
                            String messageId = messageIdValue instanceof String ? (String) messageIdValue : null;
                            if (messageId != null) {
                                Object phoneValue = dataSnapshot.child("phone").getValue();
                                String phone = phoneValue instanceof String ? (String) phoneValue : null;
                                // A missing or non-String phone becomes an empty string, so
                                // handleNewMessage never receives null for it.
                                if (phone == null) phone = "";

                                // The parsed message is passed on without a null check.
                                Message message = MessageParser.parse(dataSnapshot);
                                newMessageHandler.handleNewMessage(phone, message);
                                Disposable disposable = buildDeleteMessage(messageId).subscribe();
                                DisposableKt.addTo(disposable, BaseActivity.this.getDisposables());
                            }
                        }
                    }
                }, UserMessagesErrorHandler.INSTANCE);
        DisposableKt.addTo(disposable, getDisposables());
    }

    /**
     * -1 is the no-expiry sentinel. Once a month has passed since the stored time, the flag and
     * the time are both reset, so later calls return early until a new purchase time is stored.
     */
    private void checkNoAdsExpiry() {
        long noAdsEndTime = PhoneUtils.getNoAdsPurchaseTime();

        //-1 mean there's no expiry date
        if (noAdsEndTime == -1) return;

        boolean isExpired = hasMonthsElapsed(noAdsEndTime, System.currentTimeMillis(), 1);
        if (isExpired) {
            // The time is reset even when the flag was already off.
            if (PhoneUtils.isNoAds())
                PhoneUtils.setNoAds(false);


            //reset the timer
            PhoneUtils.setNoAdsPurchaseTime(-1);
        }


    }

    /**
     * Same scheme as checkNoAdsExpiry, with a three-month window.
     */
    private void checkPremiumExpiry() {
        long endTime = PhoneUtils.getPremiumPurchaseTime();

        //-1 mean there's no expiry date
        if (endTime == -1) return;

        boolean isExpired = hasMonthsElapsed(endTime, System.currentTimeMillis(), 3);
        if (isExpired) {
            if (PhoneUtils.isPremiumUser())
                PhoneUtils.setPremiumUser(false);

            PhoneUtils.setPremiumPurchaseTime(-1);
        }

    }

    /**
     * Adds the months with Calendar in the default time zone, which clamps the day to the target
     * month's length, so a start on day 31 ends on a shorter month's last day. The comparison is
     * inclusive: if now equals the start plus the months exactly, the period counts as elapsed.
     */
    public final boolean hasMonthsElapsed(long timeInMillis, long currentTimeInMillis, int monthsToAdd) {
        Date timeDate = new Date(timeInMillis);
        Calendar c = Calendar.getInstance();
        c.setTime(timeDate);
        c.add(Calendar.MONTH, monthsToAdd);
        return currentTimeInMillis >= c.getTimeInMillis();


    }

    /**
     * The update check gates everything that depends on newMessageHandler, and the handler is
     * built before any watcher subscribes. The connector and the expiry checks run whatever the
     * update state.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.updateRequired = new UpdateChecker(this).isUpdateRequired();
        if (!updateRequired) {
            if (usesPresenceTracking()) presenceTracker = new PresenceTracker();

            newMessageHandler = new NewMessageHandler(this, messageEvents, getDisposables());

            // Listeners start only when PhoneUtils allows it, so an activity may have a handler
            // but no streams.
            if (PhoneUtils.shouldListenForEvents()) {
                watchUserMessages();
                watchDeletedMessages();
                watchNewGroups();
                watchUserCalls();
            }
        }

        List<String> iapListSubscription;
        iapListSubscription = CollectionsKt.emptyList();
        List<String> iapListNonSubscription;
        iapListNonSubscription = CollectionsKt.emptyList();
        // The third list names the two SKUs that PurchaseListener acts on.
        iapConnector = new m_2(this, iapListSubscription, iapListNonSubscription, CollectionsKt.listOf(new String[]{"noads", "premium_user"}), getResources().getString(R.string.key_google_console), false);
        iapConnector.a(new PurchaseListener());

        // Runs on each creation of any subclass, so an expired flag is cleared the next time any
        // activity opens.
        checkNoAdsExpiry();
        checkPremiumExpiry();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops all listeners and any pending deletes.
        getDisposables().dispose();
        PresenceTracker presenceTracker = this.presenceTracker;
        if (presenceTracker != null) presenceTracker.destroy();

        iapConnector.b();
    }

    protected void onPause() {
        super.onPause();
        // The tracker can still be null here when an update was required, hence the null check
        // inside the opt-in branch.
        if (usesPresenceTracking()) {
            PresenceTracker presenceTracker = this.presenceTracker;
            if (presenceTracker != null) presenceTracker.pause();

            // Only opted-in activities report pause and resume to MyApp.
            MyApp.activityPaused();
        }

    }

    protected void onResume() {
        super.onResume();
        if (usesPresenceTracking()) {
            PresenceTracker presenceTracker = this.presenceTracker;
            if (presenceTracker != null) presenceTracker.resume();

            MyApp.activityResumed();
        }
        Application app = this.getApplication();
        // Any other Application type skips the lock check.
        if (!(app instanceof MyApp)) app = null;
        //check if the user stayed in the background till the timeout finishes
        MyApp heyApp = (MyApp) app;
        if (heyApp != null && heyApp.wasInBackground() && PhoneUtils.isAppLockEnabled()) {
            long lastLockTime = PhoneUtils.getLastLockTime();
            int timeOut = PhoneUtils.getLockTimeout();

            // A timeout of 0 locks on every return from the background. Otherwise TimeHelper
            // compares the current time with the last lock time against the timeout.
            if (timeOut == 0 || TimeHelper.isTimePassed(System.currentTimeMillis(), lastLockTime, timeOut)) {
                this.startActivity(new Intent(this, LockscreenActivity.class));
            }
        }
    }

    /**
     * Subclasses return true to get presence tracking and the MyApp pause and resume calls.
     */
    public abstract boolean usesPresenceTracking();

    protected void onStart() {
        super.onStart();
        // Done here rather than in onCreate. openUpdateScreen finishes the activity, so it
        // normally runs only once.
        if (updateRequired) openUpdateScreen();

    }

    /**
     * Not final, so a subclass may supply its own container; every internal use, including the
     * dispose in onDestroy, goes through this getter.
     */
    public CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final MessageSender getMessageEvents() {
        return this.messageEvents;
    }

    public final m_2 getIapConnector() {
        return this.iapConnector;
    }

    /**
     * The hook runs first. The update screen then opens with the clear-top and new-task flags, and
     * this activity finishes.
     */
    public final void openUpdateScreen() {
        beforeUpdateScreen();
        Intent intent = new Intent(this, UpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Empty hook that lets a subclass act before the redirect.
     */
    public void beforeUpdateScreen() {

    }

}
