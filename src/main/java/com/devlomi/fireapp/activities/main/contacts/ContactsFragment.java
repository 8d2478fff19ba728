/*
 * Contacts page: a RecyclerView showing RealmHelper's contacts through UserAdapter.
 */
package com.devlomi.fireapp.activities.main.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.devlomi.fireapp.utils.RealmHelper;
import com.itbooh.minichat.R;

import app.main.ui.UserAdapter;

/**
 * The contacts page: RealmHelper's contacts through UserAdapter, whose clicks go to the hosting
 * activity.
 */
public class ContactsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        // The hosting activity is passed as the third argument. MainActivity implements
        // UserAdapter.UserActionListener to receive the row, photo and invite clicks.
        list.setAdapter(new UserAdapter(RealmHelper.getInstance().getContacts(), true, requireActivity()));
        return list;
    }
}
