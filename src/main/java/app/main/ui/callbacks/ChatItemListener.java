package app.main.ui.callbacks;

import com.devlomi.fireapp.model.realms.Chat;

/**
 * Click and long-click callbacks, each receiving the touched Chat.
 */
public interface ChatItemListener {
    void onItemClick(Chat item);

    void onItemLongClick(Chat item);
}
