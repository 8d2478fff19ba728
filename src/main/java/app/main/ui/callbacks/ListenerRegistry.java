/*
 * Accepts a ChatItemListener that receives chat click and long-click callbacks.
 */
package app.main.ui.callbacks;

public interface ListenerRegistry {

    void register(ChatItemListener listener);

}
