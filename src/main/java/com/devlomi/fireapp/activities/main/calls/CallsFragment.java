/*
 * Calls page. It inflates a bare RecyclerView and lists RealmHelper's calls through a
 * TwoLineAdapter, with the caller's name as the title and the relative call time as the subtitle.
 */
package com.devlomi.fireapp.activities.main.calls;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.devlomi.fireapp.activities.main.TwoLineAdapter;
import com.devlomi.fireapp.model.realms.Call;
import com.devlomi.fireapp.utils.RealmHelper;
import com.itbooh.minichat.R;

/**
 * The calls page: stored calls, newest first, with the other user and the time.
 */
public class CallsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires fragment_list's root to be a RecyclerView; any other root throws a
        // ClassCastException.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        list.setAdapter(new TwoLineAdapter<Call>(RealmHelper.getInstance().getCalls()) {
            @Override
            protected CharSequence title(Call call) {
                // A call without a linked user shows an empty title instead of failing.
                return call.getUser() == null ? "" : call.getUser().getProperUserName();
            }

            @Override
            protected CharSequence subtitle(Call call) {
                // The timestamp is read as epoch milliseconds and shown relative to now, for
                // example "5 minutes ago".
                return DateUtils.getRelativeTimeSpanString(call.getTimestamp());
            }
        });
        return list;
    }
}
