package app.main.ui.callbacks;

import com.devlomi.fireapp.model.realms.Chat2;

/**
 * Click and long-click callbacks, each receiving the touched Chat2.
 */
public interface ChatItemListener {
    void onItemClick(Chat2 item);

    void onItemLongClick(Chat2 item);
}
