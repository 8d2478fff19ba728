package module.engine.app.data.db;

/** Message type codes: 30 deleted media, 31 deleted other; 2, 4, 5, 6 chat media and 11 voice. */
public class MessageTypeHelper {

    public static boolean isDeletedType(int type) {
        // Neither deleted code is in isMediaType, so a deleted message is never treated as media.
        return type == 30 || type == 31;
    }

    public static boolean isMediaType(int type) {
        // Voice, 11, counts as media here.
        return type == 2 || type == 4 || type == 5 || type == 6 || type == 11;
    }
}
