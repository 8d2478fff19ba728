// Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): an unchanging
// view of one node of the tree as it was when the snapshot was taken.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.at(node, new DatabaseReference(path).path));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : FirebaseDatabase.children(node).entrySet()) children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
        return children;
    }

    /** String, Long, Double, Boolean, a Map of those for a node with children, or null. */
    public Object getValue() {
        return copy(node);
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : FirebaseDatabase.children(node).entrySet()) map.put(entry.getKey(), copy(entry.getValue()));
        return map;
    }

    /** Numbers convert to the number class asked for; any other mismatch fails as in Firebase. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == Long.class) return (T) Long.valueOf(number.longValue());
            if (valueType == Integer.class) return (T) Integer.valueOf(number.intValue());
        }
        if (value == null || valueType.isInstance(value)) return (T) value;
        // Firebase would map a child node onto a bean class here. This stub throws instead.
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + valueType.getName());
    }
}
