/*
 * The builder's build step takes a fresh id from a push key under userMessages and stamps the
 * signed-in uid and the current time. It sets the chat id to the receiving user's uid and saves
 * the message through RealmHelper before returning it.
 */
package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.realms.Message;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.session.SessionManager;

public class MessageCreator {

    /**
     * Builds a new message from the signed-in user to the given user and saves it with its chat.
     */
    public static class MessageBuilder {
        private final User user;
        private final int type;
        private String text;

        public MessageBuilder(User user, int type) {
            this.user = user;
            this.type = type;
        }

        public MessageBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public Message build() {
            Message message = new Message();
            // push().getKey() makes the key on the client without writing to the database, and
            // each call gives a new, time-ordered key.
            message.setMessageId(FireConstants.userMessages.push().getKey());
            message.setFromId(SessionManager.getUid());
            message.setChatId(user.getUid());
            message.setType(type);
            message.setContent(text);
            message.setTimestamp(String.valueOf(System.currentTimeMillis()));
            RealmHelper.getInstance().saveMessageAndCreateChatUser(message, user);
            return message;
        }
    }
}
