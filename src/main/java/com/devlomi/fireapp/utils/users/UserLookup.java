/*
 * Resolves a list of user ids into one emitted list of User objects and skips the signed-in user.
 * Each id is read from the local Realm copy when there is one, and otherwise fetched through the
 * repository. The per-id streams are merged and gathered into a single list, and the mapper below
 * then removes duplicates.
 */
package com.devlomi.fireapp.utils.users;

import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.RealmHelper;
import com.devlomi.fireapp.utils.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class UserLookup {
    public static final UserLookup instance = new UserLookup();

    private UserLookup() {
    }

    /**
     * If the input is empty, or holds only the current uid, one empty list is emitted. Merge emits
     * users in the order their sources complete, so the result need not follow the order of uids.
     * An error from any fetch ends the stream with that error.
     */
    public final Observable<List<User>> fetchUsers(List<String> uids) {
        Intrinsics.checkNotNullParameter(uids, "uids");
        List<Observable<User>> observables = new ArrayList<>();

        for (String uid : uids) {
            // the current user is left out
            if (Intrinsics.areEqual(uid, SessionManager.getUid())) {
                continue;
            }
            User userById = RealmHelper.getInstance().getUser(uid);
            if (userById != null)
                observables.add(Observable.just(userById));
            else
                observables.add(UserRepository.companion.fetchUser(uid).toObservable());
        }
        Observable<List<User>> users =
                Observable.merge(observables)
                        .toList()
                        .toObservable()
                        .map(UserListMapper.instance);
        Intrinsics.checkNotNullExpressionValue(users, "Observable.merge(observe\u2026toMutableList()\n        }");
        return users;
    }

    static final class UserListMapper<T, R> implements Function<List<User>, List<User>> {
        public static final UserListMapper instance = new UserListMapper<>();

        @Override
        public final List<User> apply(List<User> it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // distinct keeps the first of each group of entries that are equal under User.equals,
            // and then copies the result into a mutable list.
            return CollectionsKt.toMutableList(CollectionsKt.distinct(it));
        }
    }
}
