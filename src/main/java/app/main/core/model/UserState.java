package app.main.core.model;

/**
 * A user's presence: the uid and its LastSeenStates value.
 */
public class UserState {
    private final String uid;
    private final int status;

    public UserState(String uid, int status) {
        this.uid = uid;
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }
}
