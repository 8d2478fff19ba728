/*
 * Both methods read groups/{groupId} once through readGroup and map the snapshot into RealmHelper.
 * updateGroup hands the info and users children to syncGroupFromServer. fetchAndCreateGroup builds
 * the Group and its group User, saves it, creates the chat and emits the stored User.
 */
package com.devlomi.fireapp.utils.users;

import com.devlomi.fireapp.extensions.FirebaseRxKt;
import com.devlomi.fireapp.model.realms.Group;
import com.devlomi.fireapp.model.realms.GroupEvent;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.FireConstants;
import com.devlomi.fireapp.utils.RealmHelper;
import com.devlomi.fireapp.utils.session.SessionManager;
import com.google.firebase.database.DataSnapshot;

import java.util.List;

import io.reactivex.Observable;

/**
 * Reads groups/{groupId} (info: name, thumbImg, onlyAdminsCanPost; users: {uid: isAdmin}) into
 * the local database.
 */
public class GroupManager {

    /**
     * Syncs the stored group with the server; emits the ids of members not stored locally.
     */
    public Observable<List<String>> updateGroup(String groupId, GroupEvent groupEvent) {
        // The emitted list is whatever syncGroupFromServer returns for the group's info and users
        // children.
        return readGroup(groupId).map(group -> RealmHelper.getInstance()
                .syncGroupFromServer(groupId, group.child("info"), group.child("users")));
    }

    /**
     * Stores the group as a group User with its Group and a Chat; emits that User.
     */
    public Observable<User> fetchAndCreateGroup(String groupId) {
        return readGroup(groupId).map(snapshot -> {
            RealmHelper realmHelper = RealmHelper.getInstance();
            DataSnapshot info = snapshot.child("info");
            Group group = new Group();
            group.setGroupId(groupId);
            // A missing flag, or one that is not a boolean, reads as false.
            group.setOnlyAdminsCanPost(Boolean.TRUE.equals(info.child("onlyAdminsCanPost").getValue(Boolean.class)));
            for (DataSnapshot member : snapshot.child("users").getChildren()) {
                User memberUser = realmHelper.getUser(member.getKey());
                // Only members already stored locally are linked. Unknown uids are left out of the
                // user list but can still be admins.
                if (memberUser != null) group.getUsers().add(memberUser);
                // A member's value true marks an admin. For example, {"u1": true, "u2": false}
                // gives admin uids [u1].
                if (Boolean.TRUE.equals(member.getValue(Boolean.class))) group.getAdminUids().add(member.getKey());
                // The group is active only when the signed-in uid appears among its members. With
                // nobody signed in, getUid() is null and no member matches.
                if (member.getKey().equals(SessionManager.getUid())) group.setActive(true);
            }
            User user = new User();
            user.setUid(groupId);
            user.setUserName(info.child("name").getValue(String.class));
            user.setThumbImg(info.child("thumbImg").getValue(String.class));
            user.setGroupBool(true);
            user.setGroup(group);
            realmHelper.saveRealmObject(user);
            // The user is read back by id after the save, so the chat and the emitted value both
            // use the stored record.
            realmHelper.createChatForUser(realmHelper.getUser(groupId));
            return realmHelper.getUser(groupId);
        });
    }

    private Observable<DataSnapshot> readGroup(String groupId) {
        // Maybe.toSingle turns an empty result into a NoSuchElementException. A group with no
        // record therefore reaches subscribers as an error, not as an empty completion.
        return FirebaseRxKt.observeSingleValueEventRx(FireConstants.groupsRef.child(groupId)).toSingle().toObservable();
    }
}
