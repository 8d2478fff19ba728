/*
 * Reads a users/{uid} record once and maps its phone, name, status and thumbImg children into a
 * new User. The uid comes from the argument, not from the snapshot.
 */
package com.devlomi.fireapp.utils.users;

import com.devlomi.fireapp.extensions.FirebaseRxKt;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.FireConstants;

import io.reactivex.Maybe;

/**
 * Reads users from the users/{uid} records of the database.
 */
public final class UserRepository {
    /**
     * The single instance through which fetchUser is called.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        // Completes empty when there is no record for uid.
        public final Maybe<User> fetchUser(String uid) {
            // A child missing from the record leaves that User field null.
            return FirebaseRxKt.observeSingleValueEventRx(FireConstants.usersRef.child(uid)).map(snapshot -> {
                User user = new User();
                user.setUid(uid);
                user.setPhone(snapshot.child("phone").getValue(String.class));
                user.setUserName(snapshot.child("name").getValue(String.class));
                user.setStatus(snapshot.child("status").getValue(String.class));
                user.setThumbImg(snapshot.child("thumbImg").getValue(String.class));
                return user;
            });
        }
    }
}
