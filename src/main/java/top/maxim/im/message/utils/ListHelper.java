package top.maxim.im.message.utils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a RecyclerView's adapter: each change to the list is told to the adapter.
 */
public class ListHelper<T> {

    protected final RecyclerView mRecyclerView;

    protected final RecyclerView.Adapter mAdapter;

    protected List<T> mList = new ArrayList<>();

    public ListHelper(RecyclerView rv, RecyclerView.Adapter adapter) {
        mRecyclerView = rv;
        mAdapter = adapter;
    }

    /** The list itself, which the adapter shows. */
    public List<T> getList() {
        return mList;
    }

    public void update(int position, T item) {
        mList.set(position, item);
        mAdapter.notifyItemChanged(position);
    }

    public void remove(int position) {
        mList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    /** Tells the adapter that an item was inserted at position. */
    public void notifyAdapterItem(int position) {
        mAdapter.notifyItemInserted(position);
    }
}
