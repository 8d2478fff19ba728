// Stand-in for RxFirebase's RxFirebaseChildEvent (com.github.FrangSierra:RxFirebase, not served
// here): one child event of a Firebase query, carrying the child's snapshot.
package durdinapps.rxfirebase2;

public class RxFirebaseChildEvent<T> {
    private final T value;

    /**
     * Unlike RxFirebase's, this event holds no key or event type.
     */
    public RxFirebaseChildEvent(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
