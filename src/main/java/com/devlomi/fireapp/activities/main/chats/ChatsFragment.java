/*
 * Chats page. It inflates a bare RecyclerView and lists RealmHelper's chats through a
 * TwoLineAdapter, with the other user's name as the title and the last message's content as the
 * subtitle.
 */
package com.devlomi.fireapp.activities.main.chats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.devlomi.fireapp.activities.main.TwoLineAdapter;
import com.devlomi.fireapp.model.realms.Chat;
import com.devlomi.fireapp.utils.RealmHelper;
import com.itbooh.minichat.R;

/**
 * The chats page: stored chats, newest first, with the user's name and the last message.
 */
public class ChatsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires fragment_list's root to be a RecyclerView.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        list.setAdapter(new TwoLineAdapter<Chat>(RealmHelper.getInstance().getChats()) {
            @Override
            protected CharSequence title(Chat chat) {
                // A chat without a linked user shows an empty title.
                return chat.getUser() == null ? "" : chat.getUser().getProperUserName();
            }

            @Override
            protected CharSequence subtitle(Chat chat) {
                // A chat with no last message yet, such as one just created from the contacts
                // page, shows an empty subtitle.
                return chat.getLastMessage() == null ? "" : chat.getLastMessage().getContent();
            }
        });
        return list;
    }
}
