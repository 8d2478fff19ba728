// Stand-in for Realm Java's io.realm.RealmObject: base of the models kept in the in-memory Realm stand-in.
package io.realm;

public abstract class RealmObject {
    /** The Realm holding this object; null while the object is unmanaged or after it was deleted. */
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object is not managed by a Realm or was already deleted");
        }
        realm.delete(this);
    }
}
