package module.engine.app.data.db;

/** Field names of the Realm models used in queries, and keys of Firebase entries. */
public class DBConstants {
    /**
     * These must match the Realm field names exactly. Realm rejects an unknown field name in a
     * string query only at runtime.
     */
    public static final String ID = "id";
    public static final String CHAT_ID = "chatId";
    /**
     * Chats sort by this field; messages use TIMESTAMP.
     */
    public static final String CHAT_TIMESTAMP = "lastMessageTimestamp";
    public static final String FROM_ID = "fromId";
    public static final String TYPE = "type";
    public static final String MESSAGE_STATE = "messageState";
    public static final String TIMESTAMP = "timestamp";
    public static final String VOICE_MESSAGE_SEEN = "voiceMessageSeen";
    public static final String DOWNLOAD_UPLOAD_STATE = "downloadUploadState";
    public static final String CONTENT = "content";
    /** The message id key in Firebase message entries. */
    public static final String MESSAGE_ID = "messageId";
}
