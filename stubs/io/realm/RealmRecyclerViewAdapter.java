// Stand-in for realm-android-adapters' io.realm.RealmRecyclerViewAdapter (not served on Maven Central):
// a RecyclerView.Adapter over an OrderedRealmCollection that, with autoUpdate, refreshes after each
// committed transaction while it is attached to a RecyclerView.
package io.realm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    @Nullable
    private final OrderedRealmCollection<T> adapterData;
    /**
     * Each commit refreshes the whole list here, unlike realm-android-adapters, which listens on
     * the collection and sends fine-grained item range notifications.
     */
    private final Runnable listener = this::notifyDataSetChanged;

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Nullable
    private Realm realm() {
        if (adapterData instanceof RealmResults) return ((RealmResults<T>) adapterData).realm;
        if (adapterData instanceof RealmList) return ((RealmList<T>) adapterData).realm;
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Realm realm = realm();
        if (autoUpdate && realm != null) realm.commitListeners.add(listener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        Realm realm = realm();
        if (realm != null) realm.commitListeners.remove(listener);
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }
}
