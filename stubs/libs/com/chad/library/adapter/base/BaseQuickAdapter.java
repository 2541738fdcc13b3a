// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): a
// RecyclerView.Adapter over a list, one layout for every row, item clicks and "load more".
// Load more: when the last row is bound, load more is enabled and a listener is set, the listener
// is called (posted), once until loadMoreComplete/loadMoreFail/loadMoreEnd/setNewData. There is no footer row.
// openLoadAnimation is accepted but rows appear without a fade-in, so a screen is complete
// whenever it is drawn.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** The context of the RecyclerView, set when the first row is created. */
    protected Context mContext;
    protected List<T> mData;

    private final int mLayoutResId;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private boolean mLoadMoreEnd;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data != null ? data : new ArrayList<T>();
    }

    /** Fills one row. */
    protected abstract void convert(K helper, T item);

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        @SuppressWarnings("unchecked")
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && mOnItemLongClickListener.onItemLongClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        if (position == mData.size() - 1) {
            requestLoadMoreIfAllowed();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private void requestLoadMoreIfAllowed() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mLoading || mLoadMoreEnd) {
            return;
        }
        mLoading = true;
        final RequestLoadMoreListener listener = mLoadMoreListener;
        Runnable call = listener::onLoadMoreRequested;
        if (mRecyclerView != null) {
            mRecyclerView.post(call);
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(call);
        }
    }

    public List<T> getData() {
        return mData;
    }

    /** The item at position, or null when position is out of range. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the list (null means empty) and resets the load-more state. */
    public void setNewData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        mLoading = false;
        mLoadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void openLoadAnimation() {
        // See the note at the top: rows are shown at once.
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /** Sets the listener and enables load more. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
    }

    /** The page asked for has arrived; the next time the last row is bound asks again. */
    public void loadMoreComplete() {
        mLoading = false;
    }

    /** The page asked for failed: as after loadMoreComplete, the next time the last row is bound asks again. */
    public void loadMoreFail() {
        mLoading = false;
    }

    /** No more pages: load more stays quiet until setNewData. */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    /**
     * Disables load more now; once recyclerView is laid out, enables it again only if the rows
     * do not all fit on screen (so a short first page asks for no second one).
     */
    public void disableLoadMoreIfNotFullPage(final RecyclerView recyclerView) {
        setEnableLoadMore(false);
        if (recyclerView == null) {
            return;
        }
        final Runnable check = () -> {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            boolean full = true;
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                full = llm.findFirstCompletelyVisibleItemPosition() > 0
                        || llm.findLastCompletelyVisibleItemPosition() < getItemCount() - 1;
            }
            if (full) {
                setEnableLoadMore(true);
            }
        };
        recyclerView.post(() -> {
            if (recyclerView.isLaidOut() && !recyclerView.isLayoutRequested()) {
                check.run();
            } else {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                check.run();
                            }
                        });
            }
        });
    }
}
