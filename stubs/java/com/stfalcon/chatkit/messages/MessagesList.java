// Stands in for ChatKit's MessagesList (com.github.stfalcon:chatkit).
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;

/**
 * A bottom-up list of messages that asks its adapter's load-more listener for older messages when
 * the user scrolls near the oldest one.
 */
public class MessagesList extends RecyclerView {
    private static final int VISIBLE_THRESHOLD = 5;

    public MessagesList(Context context) {
        super(context);
    }

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public <MESSAGE extends IMessage> void setAdapter(final MessagesListAdapter<MESSAGE> adapter) {
        // Every scroll listener is removed, including any the app added, so only this one remains;
        // ChatKit's setAdapter just adds its own listener.
        clearOnScrollListeners();
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        super.setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            private int page;
            private int previousTotal;
            private boolean loading;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MessagesListAdapter.OnLoadMoreListener listener = adapter.getLoadMoreListener();
                if (listener == null) return;
                int total = layoutManager.getItemCount();
                if (loading && total > previousTotal) loading = false;
                if (!loading && total > 0 && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
                    loading = true;
                    previousTotal = total;
                    listener.onLoadMore(++page, total);
                }
            }
        });
    }
}
