/*
 * Realm record for a group chat, keyed by groupId. It holds the group's name, invite code, an
 * active flag and an admins-only posting flag. It also keeps the members as linked users and the
 * admins as a separate list of uid strings.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Group extends RealmObject {
    @PrimaryKey
    private String groupId;
    private String name;
    private String inviteCode;
    private boolean isActive;
    private boolean onlyAdminsCanPost;
    /**
     * Members are links to User records; both lists start empty, so their getters never return
     * null on a new unmanaged object.
     */
    private RealmList<User> users = new RealmList<>();
    /**
     * Admins are stored as plain uid strings rather than User links, so checking whether a member
     * is an admin means comparing that member's uid against this list.
     */
    private RealmList<String> adminUids = new RealmList<>();

    public Group() {
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    public boolean isOnlyAdminsCanPost() {
        return onlyAdminsCanPost;
    }

    public void setOnlyAdminsCanPost(boolean onlyAdminsCanPost) {
        this.onlyAdminsCanPost = onlyAdminsCanPost;
    }

    public RealmList<User> getUsers() {
        return users;
    }

    public RealmList<String> getAdminUids() {
        return adminUids;
    }
}
