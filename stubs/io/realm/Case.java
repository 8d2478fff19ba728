// Stand-in for Realm Java's io.realm.Case (realm-android's native library does not load on a desktop JVM).
package io.realm;

public enum Case {
    /**
     * No SENSITIVE constant here, unlike Realm.
     */
    INSENSITIVE
}
