package com.devlomi.fireapp.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.devlomi.fireapp.extensions.FirebaseRxKt;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

/**
 * Firebase stand-ins in tests. Their state (database tree and listeners, codes, signed-in user,
 * topics; storage files sit in the app's files dir) belongs to the current Application, and
 * Robolectric makes a new one for every test: each test starts empty, nothing to clear between
 * tests. Events come on the main looper: call idle().
 */
public final class FirebaseTestHelper {
    private FirebaseTestHelper() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the phone flow (code read from the log); returns the uid, same per phone. */
    public static String signIn(String phoneNumber) {
        // Held in an array so the anonymous callback can set it.
        String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Fails the test at once instead of letting signIn go on with a null
                        // verification id.
                        throw new AssertionError(e);
                    }
                });
        // The code is "sent" only once the looper runs; until then verificationId[0] is null.
        idle();
        Task<AuthResult> task = FirebaseAuth.getInstance()
                .signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], sentCode()));
        idle();
        // getResult throws if sign-in failed, so a bad code fails here rather than as a null user
        // below.
        task.getResult();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The last code the Auth stand-in "sent" (logged under tag FirebaseAuth). */
    public static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAuth");
        String message = logs.get(logs.size() - 1).msg;
        // The code is the last six characters of the line: a line ending "code 123456" gives
        // "123456".
        return message.substring(message.length() - 6);
    }

    /** The value at ref, or null when there is none. */
    public static Object read(DatabaseReference ref) {
        TestObserver<DataSnapshot> read = FirebaseRxKt.observeSingleValueEventRx(ref).test();
        idle();
        // Only the first snapshot is used; later changes at ref are ignored.
        return read.values().isEmpty() ? null : read.values().get(0).getValue();
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Read as key, value pairs: map("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws on
        // the last key, and a key that is not a String throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
