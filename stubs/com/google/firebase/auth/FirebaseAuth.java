// Stand-in for Firebase Auth (firebase-auth, not served here; the sign-in service is not rebuilt).
// Phone sign-in only, see PhoneAuthProvider. State (codes sent, users, the signed-in user) belongs
// to the current FirebaseApp, so it lasts as long as the running Application.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /** verification id -> {phone number, code} */
    final Map<String, String[]> sentCodes = new HashMap<>();
    private final Map<String, FirebaseUser> usersByPhone = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return FirebaseApp.getInstance().get(FirebaseAuth.class);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Succeeds only with the code sent for the credential's verification id. */
    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential phoneCredential) {
        String[] sent = sentCodes.get(phoneCredential.verificationId);
        if (sent == null || !sent[1].equals(phoneCredential.smsCode)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        FirebaseUser user = usersByPhone.get(sent[0]);
        if (user == null) {
            user = new FirebaseUser(randomString(UID_CHARS, 28), sent[0]);
            usersByPhone.put(sent[0], user);
        }
        currentUser = user;
        // Already complete, unlike Firebase, whose sign-in task finishes after a server round
        // trip.
        return Tasks.forResult(new AuthResult() {
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    static String randomString(String chars, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) builder.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return builder.toString();
    }
}
