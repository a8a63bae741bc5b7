package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norvovia.arcanaccess.activities.ListPaymentsActivity;
import com.norvovia.arcanaccess.activities.ListPaymentsActivity.PaymentsScrollListener;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final class Marker { }
    static { Marker.class.getEnclosingClass().getSimpleName(); }

    /**
     * Loading starts once the last visible position plus this value passes the item count; with 40
     * items, position 36 triggers it, because 36 + 5 > 40.
     */
    public int visibleThreshold = 5;
    public int currentPage = 0;
    public int previousTotal = 0;  // The total number of items in the dataset after the last load
    /**
     * Starts as true, so the first growth in item count is taken as the first page arriving and
     * does not trigger a load.
     */
    public boolean loading = true; // True if we are still waiting for the last set of data to load.
    public int startingPageIndex = 0;

    public RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // First we check if we are waiting for the previous load to finish.
    @Override
    public void onScrolled(RecyclerView v, int dx, int dy){
        int lastVisibleItemPosition;
        int totalItemCount = layoutManager.getItemCount();

        // A staggered grid keeps one last visible position per span; the furthest one counts.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // last visible item position of each span
            int[] lastVisibleItemPositions = new int[manager.getSpanCount()];
            manager.findLastVisibleItemPositions(lastVisibleItemPositions);
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            // Any other layout manager reports position 0, so loads then depend only on the item
            // count.
            lastVisibleItemPosition = 0;
        }

        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, the payments activity loads the next page.

        if (totalItemCount < previousTotal) {
            currentPage = startingPageIndex;
            previousTotal = totalItemCount;
            if(totalItemCount == 0) { loading = true; }
        }

        // A grown count means the requested page has arrived, so another one may be asked for.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            // Only works when this is the payments activity's scroll listener; any other subclass
            // fails this cast.
            ListPaymentsActivity.loadMorePayments(((PaymentsScrollListener) this).activity);
            // Blocks further requests until the item count grows again. A page that adds nothing
            // keeps loading on.
            loading = true;
        }
    }

    /**
     * Returns the largest span position, or 0 when there are no spans.
     */
    private int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            }
            else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }
}
