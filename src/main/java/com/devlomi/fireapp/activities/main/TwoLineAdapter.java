/*
 * Shared base of the calls and chats pages. It binds a live Realm collection to the platform's
 * two-line list rows, with subclasses supplying the title and subtitle text. Because auto-update
 * is on, the list refreshes itself when the underlying collection changes.
 */
package com.devlomi.fireapp.activities.main;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.realm.OrderedRealmCollection;
import io.realm.RealmObject;
import io.realm.RealmRecyclerViewAdapter;

/**
 * Two-line rows (title, subtitle) over a Realm list that follows its changes: the calls and chats
 * pages.
 */
public abstract class TwoLineAdapter<T extends RealmObject> extends RealmRecyclerViewAdapter<T, RecyclerView.ViewHolder> {
    /**
     * The same collection given to the superclass, kept so onBindViewHolder can look rows up by
     * position.
     */
    private final List<T> items;

    public TwoLineAdapter(OrderedRealmCollection<T> items) {
        // true turns on auto-update: the adapter listens for the collection's changes and notifies
        // the RecyclerView.
        super(items, true);
        this.items = items;
    }

    protected abstract CharSequence title(T item);

    protected abstract CharSequence subtitle(T item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. Each row
        // inflates android.R.layout.simple_list_item_2, which provides text1 and text2.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position comes from the RecyclerView, which keeps it within the collection's current
        // size while auto-update reports changes.
        T item = items.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(title(item));
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(subtitle(item));
    }
}
