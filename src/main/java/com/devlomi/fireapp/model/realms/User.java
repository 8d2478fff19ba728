/*
 * Stores a user as a Realm object keyed by uid: profile text, photo references, contact, block and
 * group flags, and an optional linked Group. Every accessor but getProperUserName reads or writes
 * a single field, and none of the setters check what they are given.
 */
package com.devlomi.fireapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {
    /**
     * Realm's copyToRealm throws on a second object with the same uid, while copyToRealmOrUpdate
     * replaces the stored one.
     */
    @PrimaryKey
    private String uid;
    private String phone;
    private String userName;
    private String status;
    private String thumbImg;
    private String photo;
    private String userLocalPhoto;
    private long lastTimeFetchedImage;
    private boolean isStoredInContacts;
    private boolean isBlocked;
    private String appVer;
    private boolean isGroupBool;
    private Group group;

    public User() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The name to show: the user name, or the phone number while there is none. */
    public String getProperUserName() {
        // An empty name counts as no name: userName "" with phone P gives P, and when phone is
        // null too the result is null. CallParser sets the name to the phone for unknown callers,
        // so both branches then show the same text.
        return userName == null || userName.isEmpty() ? phone : userName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUserLocalPhoto(String userLocalPhoto) {
        this.userLocalPhoto = userLocalPhoto;
    }

    public void setLastTimeFetchedImage(long lastTimeFetchedImage) {
        this.lastTimeFetchedImage = lastTimeFetchedImage;
    }

    public boolean isStoredInContacts() {
        return isStoredInContacts;
    }

    public void setStoredInContacts(boolean storedInContacts) {
        this.isStoredInContacts = storedInContacts;
    }

    public void setBlocked(boolean blocked) {
        this.isBlocked = blocked;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setGroupBool(boolean groupBool) {
        this.isGroupBool = groupBool;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
