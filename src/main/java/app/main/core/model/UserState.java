package app.main.core.model;

/**
 * A user's presence, the value type of UserListView's live data.
 */
public class UserState {
}
