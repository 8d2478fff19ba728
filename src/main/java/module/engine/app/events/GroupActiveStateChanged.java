package module.engine.app.events;

/** Posted on EventBus when the current user joins (active) or leaves a group. */
public class GroupActiveStateChanged {
    /**
     * Both fields are set once, in the constructor.
     */
    private final String groupId;
    private final boolean active;

    public GroupActiveStateChanged(String groupId, boolean active) {
        this.groupId = groupId;
        this.active = active;
    }
}
