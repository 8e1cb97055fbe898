/*
 * Watches a grid's scrolling and calls onLoadMore once the last visible cell comes within one row
 * of the list's end. The boolean that onLoadMore returns becomes the loading flag. While the flag
 * is true, no further calls are made until the item count changes or a new drag begins. A listener
 * should return true only while a load is still running, since false lets the very next scroll
 * event ask again.
 */
package app.valdatec.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for more once the last visible item is within a row of the end of the list.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }

    private GridLayoutManager layoutManager;
    private OnLoadMoreListener listener;

    private boolean loading;
    /**
     * This is the count seen at the last scroll event. It starts at 0, so the first scroll over a
     * filled list clears loading.
     */
    private int itemCount;

    public EndlessScrollListener(GridLayoutManager layoutManager, OnLoadMoreListener listener) {
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A new drag asks again when the last load added nothing, even at the very end of the list.
        if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            loading = false;
            // Checking again at once, without waiting for movement, lets a list that already sits
            // at its end ask as soon as the drag starts.
            onScrolled(recyclerView, 0, 0);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int count = layoutManager.getItemCount();
        // A load is over once the list has changed, grown by a page or shrunk by a new list.
        if(count != itemCount) {
            itemCount = count;
            loading = false;
        }

        // The span count stands for one row. With 2 columns and 5 items, a last visible position
        // of 3 gives 3 + 2 = 5 >= 5 and asks for more, while position 2 gives 4 < 5 and waits.
        if(!loading && layoutManager.findLastVisibleItemPosition() + layoutManager.getSpanCount() >= count)
            loading = listener.onLoadMore();
    }

}
