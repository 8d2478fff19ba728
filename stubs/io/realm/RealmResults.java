// Stand-in for Realm Java's io.realm.RealmResults: a live, optionally sorted view of a query or a RealmList
// that follows the Realm's changes; members keep the names RealmHelper calls.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Realm realm;
    private final Supplier<List<E>> source;
    private final String[] sortFields;
    private final Sort[] sortOrders;
    private List<E> cache;
    private long cacheVersion = -1;

    RealmResults(Realm realm, Supplier<List<E>> source) {
        this(realm, source, new String[0], new Sort[0]);
    }

    private RealmResults(Realm realm, Supplier<List<E>> source, String[] sortFields, Sort[] sortOrders) {
        this.realm = realm;
        this.source = source;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
    }

    /** The current content; computed again whenever the Realm changed since the last look. */
    private List<E> snapshot() {
        if (cache == null || realm == null || realm.inTransaction || cacheVersion != realm.version) {
            List<E> list = new ArrayList<>(source.get());
            for (int i = sortFields.length - 1; i >= 0; i--) {
                String field = sortFields[i];
                Comparator<E> c = (a, b) -> Realm.compareValues(Realm.value(a, field), Realm.value(b, field));
                list.sort(sortOrders[i] == Sort.DESCENDING ? c.reversed() : c);
            }
            cache = list;
            cacheVersion = realm == null ? -1 : realm.version;
        }
        return cache;
    }

    /** A new view sorted by the given fields first, then by this view's own sort order. */
    RealmResults<E> sorted(String[] fields, Sort[] orders) {
        String[] f = Arrays.copyOf(fields, fields.length + sortFields.length);
        Sort[] s = Arrays.copyOf(orders, orders.length + sortOrders.length);
        System.arraycopy(sortFields, 0, f, fields.length, sortFields.length);
        System.arraycopy(sortOrders, 0, s, orders.length, sortOrders.length);
        return new RealmResults<>(realm, source, f, s);
    }

    @Override
    public E get(int index) {
        return snapshot().get(index);
    }

    @Override
    public int size() {
        return snapshot().size();
    }

    /** Iterates over the content as it was when the iteration started, as Realm's iterators do. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(snapshot()).iterator();
    }

    /** sort(fieldName) */
    public RealmResults<E> s(String field) {
        return sorted(new String[]{field}, new Sort[]{Sort.ASCENDING});
    }

    /** sort(fieldName, sortOrder) */
    public RealmResults<E> t(String field, Sort sort) {
        return sorted(new String[]{field}, new Sort[]{sort});
    }

    /** sort(fieldName1, sortOrder1, fieldName2, sortOrder2) */
    public RealmResults<E> F(String field1, Sort sort1, String field2, Sort sort2) {
        return sorted(new String[]{field1, field2}, new Sort[]{sort1, sort2});
    }

    /** deleteAllFromRealm() */
    public boolean e() {
        realm.checkInTransaction();
        List<E> all = new ArrayList<>(snapshot());
        for (E e : all) realm.delete((RealmObject) e);
        return !all.isEmpty();
    }

    /** deleteFirstFromRealm() */
    public boolean f() {
        realm.checkInTransaction();
        if (isEmpty()) return false;
        realm.delete((RealmObject) get(0));
        return true;
    }

    /** last() */
    public E m() {
        List<E> list = snapshot();
        if (list.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return list.get(list.size() - 1);
    }
}
