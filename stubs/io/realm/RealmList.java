// Stand-in for Realm Java's io.realm.RealmList: a list field of a model; once its owner is in the Realm,
// model objects added to it are copied into the Realm as RealmList.add does.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    /** The Realm of the owning object; null for an unmanaged list. */
    transient Realm realm;

    public RealmList() {
    }

    @SuppressWarnings("unchecked")
    private E managed(E e) {
        if (realm == null || !(e instanceof RealmObject)) return e;
        realm.checkInTransaction();
        return (E) realm.X((RealmObject) e);
    }

    private void checkWrite() {
        if (realm != null) realm.checkInTransaction();
    }

    @Override
    public boolean add(E e) {
        return super.add(managed(e));
    }

    @Override
    public void add(int index, E e) {
        super.add(index, managed(e));
    }

    @Override
    public E set(int index, E e) {
        return super.set(index, managed(e));
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        for (E e : c) add(e);
        return !c.isEmpty();
    }

    @Override
    public boolean remove(Object o) {
        checkWrite();
        return super.remove(o);
    }

    @Override
    public E remove(int index) {
        checkWrite();
        return super.remove(index);
    }

    @Override
    public void clear() {
        checkWrite();
        super.clear();
    }

    /** sort(fieldName, sortOrder): a live sorted view of this list. */
    public RealmResults<E> F(String field, Sort sort) {
        // An unmanaged list is sorted here, while Realm's RealmList.sort throws on an unmanaged
        // list.
        return new RealmResults<E>(realm, () -> new ArrayList<>(this)).sorted(new String[]{field}, new Sort[]{sort});
    }
}
