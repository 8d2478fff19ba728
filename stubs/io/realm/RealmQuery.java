// Stand-in for Realm Java's io.realm.RealmQuery over the in-memory Realm stand-in. Member names are the ones
// RealmHelper calls. Realm's rules: predicates are joined by AND, or() separates groups
// and binds looser than AND, not() negates the next predicate; field names may be dotted link paths.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Evaluates a query by scanning every object of the class in the in-memory Realm and testing its
 * predicate groups, where an object matches once one group passes in full; aggregates and findAll
 * reuse this scan.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private boolean negateNext;
    private String[] sortFields = new String[0];
    private Sort[] sortOrders = new Sort[0];

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    private RealmQuery<E> add(String field, Predicate<Object> valueTest) {
        Realm.checkPath(clazz, field);
        Predicate<Object> p = o -> valueTest.test(Realm.value(o, field));
        if (negateNext) {
            p = p.negate();
            negateNext = false;
        }
        groups.get(groups.size() - 1).add(p);
        return this;
    }

    private static boolean matches(List<List<Predicate<Object>>> groups, Object o) {
        for (List<Predicate<Object>> group : groups) {
            if (group.isEmpty() && groups.size() > 1) continue;
            boolean all = true;
            for (Predicate<Object> p : group) {
                if (!p.test(o)) {
                    all = false;
                    break;
                }
            }
            if (all) return true;
        }
        return false;
    }

    private List<E> matching() {
        return matching(groups);
    }

    private List<E> matching(List<List<Predicate<Object>>> groups) {
        List<E> out = new ArrayList<>();
        for (RealmObject o : realm.table(clazz)) {
            if (matches(groups, o)) out.add(clazz.cast(o));
        }
        return out;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    /** equalTo(String, Boolean) */
    public RealmQuery<E> l(String field, Boolean value) {
        return add(field, v -> same(v, value));
    }

    /** equalTo(String, Integer) */
    public RealmQuery<E> m(String field, Integer value) {
        return add(field, v -> same(v, value));
    }

    /** equalTo(String, String) */
    public RealmQuery<E> n(String field, String value) {
        return add(field, v -> same(v, value));
    }

    /** notEqualTo(String, Boolean) */
    public RealmQuery<E> E(String field, Boolean value) {
        return add(field, v -> !same(v, value));
    }

    /** notEqualTo(String, Integer) */
    public RealmQuery<E> F(String field, Integer value) {
        return add(field, v -> !same(v, value));
    }

    /** notEqualTo(String, String) */
    public RealmQuery<E> G(String field, String value) {
        return add(field, v -> !same(v, value));
    }

    /** not() */
    public RealmQuery<E> D() {
        negateNext = true;
        return this;
    }

    /** or() */
    public RealmQuery<E> I() {
        groups.add(new ArrayList<>());
        return this;
    }

    /** in(String, String[]) */
    public RealmQuery<E> w(String field, String[] values) {
        List<String> list = Arrays.asList(values);
        return add(field, list::contains);
    }

    /** contains(String, String, Case) */
    public RealmQuery<E> e(String field, String value, Case casing) {
        // The casing argument is ignored here, so matching is always case-insensitive, unlike
        // Realm, which matches case-sensitively when given Case.SENSITIVE.
        return add(field, v -> v != null && value != null
                && v.toString().toLowerCase().contains(value.toLowerCase()));
    }

    /** contains(String, String) */
    public RealmQuery<E> d(String field, String value) {
        return add(field, v -> v != null && value != null && v.toString().contains(value));
    }

    /** between(String, long, long) */
    public RealmQuery<E> c(String field, long from, long to) {
        return add(field, v -> v instanceof Number
                && ((Number) v).longValue() >= from && ((Number) v).longValue() <= to);
    }

    /** isNotEmpty(String) */
    public RealmQuery<E> A(String field) {
        return add(field, v -> v instanceof Collection ? !((Collection<?>) v).isEmpty()
                : v != null && !v.toString().isEmpty());
    }

    /** sort(String, Sort) */
    public RealmQuery<E> K(String field, Sort sort) {
        Realm.checkPath(clazz, field);
        sortFields = new String[]{field};
        sortOrders = new Sort[]{sort};
        return this;
    }

    /** max(String): null when nothing matches */
    public Number C(String field) {
        Realm.checkPath(clazz, field);
        // Values are cut to long, so this stub returns a Long even for float or double fields,
        // unlike Realm, which returns the field's own numeric type.
        Long max = null;
        for (E e : matching()) {
            Object v = Realm.value(e, field);
            if (v instanceof Number && (max == null || ((Number) v).longValue() > max)) {
                max = ((Number) v).longValue();
            }
        }
        return max;
    }

    /** sum(String) */
    public Number M(String field) {
        Realm.checkPath(clazz, field);
        // As in max, fractional parts are dropped here, while Realm sums float and double fields
        // as a Double.
        long sum = 0;
        for (E e : matching()) {
            Object v = Realm.value(e, field);
            if (v instanceof Number) sum += ((Number) v).longValue();
        }
        return sum;
    }

    /** count() */
    public long f() {
        return matching().size();
    }

    /** findAll() */
    public RealmResults<E> s() {
        List<List<Predicate<Object>>> frozen = new ArrayList<>();
        for (List<Predicate<Object>> group : groups) frozen.add(new ArrayList<>(group));
        RealmResults<E> results = new RealmResults<>(realm, () -> matching(frozen));
        return sortFields.length == 0 ? results : results.sorted(sortFields, sortOrders);
    }

    /** findFirst() */
    public E t() {
        RealmResults<E> all = s();
        return all.isEmpty() ? null : all.get(0);
    }
}
