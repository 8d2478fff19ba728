package com.devlomi.fireapp.utils.users;

import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.RealmHelper;

import java.util.ArrayList;
import java.util.List;

import o.c.e0.g;
import o.c.q_2;

import s.a0.c.h;

/**
 * Stateless; the single shared instance is reached through the static field.
 */
public final class UserLookup {
    public static final UserLookup instance = new UserLookup();

    private UserLookup() {
    }

    public final q_2<List<User>> fetchUsers(List<String> uids) {
        h.e(uids, "uids");
        List<q_2<User>> observables = new ArrayList<>();

        // Each uid contributes one source, so the result holds at most one user per uid minus the
        // current user.
        for (String uid : uids) {
            UserRepository.Companion instance = UserRepository.companion;
            // the current user is left out
            if (h.a(uid, instance.getCurrentUid())) {
                continue;
            }
            // The local copy is preferred; the repository is asked only when the local lookup
            // returns null.
            User userById = RealmHelper.getInstance().getUser(uid);
            if (userById != null)
                observables.add(q_2.D(userById));
            else
                observables.add(instance.fetchUser(uid).u());
        }
        q_2<List<User>> users =
                q_2.H(observables)
                        .S()
                        .q()
                        .E(UserListMapper.instance);
        h.d(users, "Observable.merge(observe\u2026toMutableList()\n        }");
        return users;
    }

    /**
     * Applied to the combined list before it is returned.
     */
    static final class UserListMapper<T, R> implements g<List<User>, List<User>> {
        public static final UserListMapper instance = new UserListMapper<>();

        @Override
        public final List<User> a(List<User> it) {
            h.e(it, "it");
            return s.v.h.x(s.v.h.o(it));
        }
    }
}
