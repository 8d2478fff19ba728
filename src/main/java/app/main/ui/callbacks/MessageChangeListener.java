/*
 * Reports a changed Message along with its toggle and likeAction integers.
 */
package app.main.ui.callbacks;

import com.devlomi.fireapp.model.realms.Message;

public interface MessageChangeListener {
    void onMessageChanged(Message message, int toggle, int likeAction);
}
