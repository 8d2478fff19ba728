/*
 * View contract that takes a MessageChangeListener and shows UserState values from string-keyed
 * LiveData.
 */
package app.main.ui.callbacks;

import androidx.lifecycle.LiveData;

import java.util.Map;

import app.main.core.model.UserState;

public interface UserListView {

    void setActionListener(MessageChangeListener listener);
    void showUsers(LiveData<Map<String, UserState>> usersLiveData);

}
