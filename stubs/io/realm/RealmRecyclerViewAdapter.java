/* Stand-in for realm-android-adapters' io.realm.RealmRecyclerViewAdapter: a RecyclerView adapter over live results (not the library). */
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows are the elements of an ordered collection of stored objects.
 * With auto-update on and live {@link RealmResults} as data, it listens to the results while it
 * is attached to a RecyclerView and calls {@link #notifyDataSetChanged()} after each commit.
 *
 * @param <T>  type of the row objects
 * @param <VH> view holder type
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final boolean autoUpdate;
    private final OrderedRealmCollectionChangeListener<RealmResults<T>> listener =
            (results, changeSet) -> notifyDataSetChanged();
    private final OrderedRealmCollection<T> data;

    /** Creates an adapter over {@code data}, following its changes when {@code autoUpdate} is set. */
    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    /** Returns the number of rows: the size of the data, or 0 without data. */
    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /** Returns the object shown at {@code index}, or null without data. */
    public T getItem(int index) {
        return data != null ? data.get(index) : null;
    }

    /** Returns the data shown by this adapter. */
    public OrderedRealmCollection<T> getData() {
        return data;
    }

    /** Starts following the data's changes when auto-update is on. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (autoUpdate && data instanceof RealmResults<T> results) {
            results.addChangeListener(listener);
        }
    }

    /** Stops following the data's changes. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (data instanceof RealmResults<T> results) {
            results.removeChangeListener(listener);
        }
    }
}
