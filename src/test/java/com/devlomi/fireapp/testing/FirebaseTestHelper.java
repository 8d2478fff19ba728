package com.devlomi.fireapp.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Firebase stand-ins in tests. Their state (database tree and listeners, codes, signed-in user,
 * topics; storage files sit in the app's files dir) belongs to the current Application, and
 * Robolectric makes a new one for every test: each test starts empty, nothing to clear between
 * tests. reset() empties it within a test. Events come on the main looper: call idle().
 */
public final class FirebaseTestHelper {
    private FirebaseTestHelper() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the phone flow (code read from the log); returns the uid, same per phone. */
    public static String signIn(String phoneNumber) {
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
                        throw new AssertionError(e);
                    }
                });
        idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAuth");
        String message = logs.get(logs.size() - 1).msg;
        String code = message.substring(message.length() - 6);
        Task<AuthResult> task = FirebaseAuth.getInstance()
                .signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], code));
        idle();
        return task.getResult().getUser().getUid();
    }

    public static void reset() {
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }
}
