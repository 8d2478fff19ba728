package com.devlomi.fireapp.utils.session;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class SessionManager {

    /** The signed-in user's uid, or null when nobody is signed in. */
    public static String getUid() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Read from FirebaseAuth on every call, so a sign-out shows at once.
        return user == null ? null : user.getUid();
    }
}
