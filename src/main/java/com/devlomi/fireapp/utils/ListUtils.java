package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.realms.User;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /** The ids that are in only one of the two lists. */
    public static List<String> diff(List<String> first, List<String> second) {
        List<String> out = new ArrayList<>();
        // Each list is scanned once per element of the other. Duplicates are kept, e.g. first [a,
        // a, b] and second [b] give [a, a].
        for (String s : first) if (!second.contains(s)) out.add(s);
        for (String s : second) if (!first.contains(s)) out.add(s);
        return out;
    }

    public static User findUserByUid(String uid, List<User> users) {
        // A missing uid gives null rather than an exception.
        int index = findUserIndex(uid, users);
        return index == -1 ? null : users.get(index);
    }

    /** The index of the user with this uid, or -1. */
    public static int findUserIndex(String uid, List<User> users) {
        for (int i = 0; i < users.size(); i++) {
            // uid must not be null. A user with a null uid never matches.
            if (uid.equals(users.get(i).getUid())) return i;
        }
        return -1;
    }
}
