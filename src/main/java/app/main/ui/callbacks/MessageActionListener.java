/*
 * Callbacks for actions on a message: reply, forward, avatar, star and menu taps. Each receives
 * the position, the tapped view and the Message.
 */
package app.main.ui.callbacks;

import android.view.View;

import com.devlomi.fireapp.model.realms.Message;

public interface MessageActionListener {
    public void onReplyClick(int position, View v, Message message);
    public void onForwardClick(int position, View v, Message message);
    public void onAvatarClick(int position, View v, Message message);
    public void onStarClick(int position, View v, Message message);
    public void onMenuClick(int position, View v, Message message);
}
