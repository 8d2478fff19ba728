/*
 * Walks all chats from RealmHelper, turns each message into a JSON object with six fields and
 * reports progress after each chat. The whole array is written to a temporary file and then
 * renamed over the backup. An IO or JSON error before the rename deletes only the temporary file
 * and leaves the previous backup untouched.
 */
package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.realms.Chat;
import com.devlomi.fireapp.model.realms.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes every stored message of every chat to messages-backup.json in the app's files dir,
 * replacing the previous backup.
 */
public class MessagesBackup {

    public interface ProgressListener {
        void onProgress(int chatsDone, int chatsTotal);
    }

    private static final String FILE_NAME = "messages-backup.json";

    private final ProgressListener listener;

    public MessagesBackup(ProgressListener listener) {
        this.listener = listener;
    }

    public void run() {
        File dir = MyApp.getContext().getFilesDir();
        File tmp = new File(dir, FILE_NAME + ".tmp");
        File backup = new File(dir, FILE_NAME);
        try {
            RealmHelper db = RealmHelper.getInstance();
            List<Chat> chats = db.getChats();
            JSONArray all = new JSONArray();
            for (int i = 0; i < chats.size(); i++) {
                for (Message message : db.getChatMessages(chats.get(i).getChatId())) {
                    all.put(new JSONObject()
                            .put("messageId", message.getMessageId())
                            .put("chatId", message.getChatId())
                            .put("fromId", message.getSenderId())
                            .put("type", message.getType())
                            .put("content", message.getContent())
                            .put("timestamp", message.getTimestamp()));
                }
                // Called once per chat after its messages are added, counting from 1 up to the
                // number of chats; with no chats it is never called.
                if (listener != null) listener.onProgress(i + 1, chats.size());
            }
            // The stream closes before the rename, so the full text is written under the temporary
            // name first.
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(all.toString().getBytes(StandardCharsets.UTF_8));
            }
            tmp.renameTo(backup);
        } catch (IOException | JSONException e) {
            tmp.delete();
        }
    }
}
