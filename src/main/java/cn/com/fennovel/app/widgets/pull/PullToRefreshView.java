/*
 * Wraps a RecyclerView and a SwipeRefreshLayout inflated from one layout and reports two kinds of
 * refresh to a single OnRefreshListener: a user pull or setRefreshing gives MODE_PULL_REFRESH, and
 * scrolling near the list end gives MODE_LOAD_MORE. Both paths share the isRefreshing flag, which
 * blocks a new load-more while any refresh runs. Only onRefreshCompleted clears it, and the caller
 * must call that with the same mode when its work ends. setLayoutManager must come before the list
 * scrolls, since the load-more check reads the stored manager and its type. Pull stays off until
 * enablePullToRefresh(true), and load-more until enableLoadMore(true).
 */
package cn.com.fennovel.app.widgets.pull;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.com.fennovel.app.R;

/**
 * 通用的刷新控件，支持RecyclerView
 * 刷新分为两个模式：
 * 1.下拉刷新
 * 2.直接在列表底部刷新
 */
public class PullToRefreshView extends FrameLayout {

    /**
     * Load-more starts once the last visible position is this many items or fewer from the total
     * count.
     */
    private static final int ITEM_LEFT_TO_LOAD_MORE = 5;

    private static final int MODE_IDLE = 100;
    public static final int MODE_PULL_REFRESH = 101;
    public static final int MODE_LOAD_MORE = 102;

    private static final int LINEAR = 1;
    private static final int GRID = 2;
    private static final int STAGGERED_GRID = 3;
    private static final int OTHER = 4;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OnRefreshListener onRefreshListener;
    private RecyclerView.OnScrollListener mExternalOnScrollListener;
    /**
     * Kept so setOnRefreshListener can put the same swipe callback back after it was detached.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeListener;

    private int layoutManagerType;
    /**
     * Buffer for per-span positions of a staggered grid, allocated on first use with the span
     * count at that time and shared by both position lookups.
     */
    private int[] lastScrollPositions;
    /**
     * True from the start of any refresh until onRefreshCompleted; while it is set,
     * checkIfNeedLoadMore does nothing.
     */
    private boolean isRefreshing;
    private boolean isLoadMoreEnabled;
    private boolean isPullToRefreshEnabled;

    public PullToRefreshView(Context context) {
        super(context);
        setUpView();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView();
    }

    private void setUpView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.widget_pull_to_refresh, this);
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // Registered once here and never replaced, so the load-more check keeps running whether or
        // not an external listener is set.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mExternalOnScrollListener != null) {
                    mExternalOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll callback, so the isRefreshing check inside
                // checkIfNeedLoadMore is what stops repeated load-more requests while one is
                // pending.
                if (isLoadMoreEnabled && onRefreshListener.needLoadMore()) {
                    checkIfNeedLoadMore();
                }

                if (mExternalOnScrollListener != null) {
                    mExternalOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(swipeListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(MODE_PULL_REFRESH);
                } else {
                    // Reached only when no listener was ever set, because
                    // setOnRefreshListener(null) detaches this callback; enabling pull without a
                    // listener makes the first pull throw.
                    throw new IllegalArgumentException("forget to set OnRefreshListener to PullToRefreshView!!!");
                }
            }
        });
        // Pull starts disabled; enablePullToRefresh turns it on.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    private void checkIfNeedLoadMore() {
        int lastVisibleItemPosition = findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Example: with 30 items and last visible position 25, 30 - 25 = 5 is within the threshold
        // and a load starts; at position 24 the gap is 6 and nothing happens.
        if ((totalItemCount - lastVisibleItemPosition <= ITEM_LEFT_TO_LOAD_MORE
                || (totalItemCount - lastVisibleItemPosition == 0 && totalItemCount > visibleItemCount))
                && !isRefreshing) {
            isRefreshing = true;
            // Pull is disabled while load-more runs, so a pull cannot start a second refresh;
            // onRefreshCompleted turns it back on only if pull was enabled.
            swipeRefreshLayout.setEnabled(false);
            onRefreshListener.onRefresh(MODE_LOAD_MORE);
        }
    }

    private int findLastVisibleItemPosition() {
        int lastVisibleItemPosition = -1;

        switch (layoutManagerType) {
            case LINEAR:
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredManager =
                        (StaggeredGridLayoutManager) layoutManager;

                if (lastScrollPositions == null) {
                    lastScrollPositions = new int[staggeredManager.getSpanCount()];
                }

                // A staggered grid reports one last position per span, and the largest is the
                // list's last visible item; spans at 17 and 19 give 19.
                staggeredManager.findLastVisibleItemPositions(lastScrollPositions);
                lastVisibleItemPosition = findMax(lastScrollPositions);
                break;

            default:
                break;
        }
        return lastVisibleItemPosition;
    }

    private int findFirstVisibleItemPosition() {
        int firstVisibleItemPosition = -1;

        switch (layoutManagerType) {
            case LINEAR:
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
                break;
            case GRID:
                firstVisibleItemPosition = ((GridLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredManager =
                        (StaggeredGridLayoutManager) layoutManager;

                if (lastScrollPositions == null) {
                    lastScrollPositions = new int[staggeredManager.getSpanCount()];
                }

                // Fills the same shared buffer with first positions and takes the smallest; spans
                // at 4 and 6 give 4.
                staggeredManager.findFirstVisibleItemPositions(lastScrollPositions);
                firstVisibleItemPosition = findMin(lastScrollPositions);
                break;

            default:
                break;
        }
        return firstVisibleItemPosition;
    }

    private int findMax(int[] lastPositions) {
        // Starts at the lowest int so any real position replaces it; an empty array returns
        // Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private int findMin(int[] firstPositions) {
        int min = Integer.MAX_VALUE;
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Also records the manager's type for the position lookups. A manager outside the three
     * supported families throws only after it has already been stored and set on the RecyclerView.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
        if (layoutManager instanceof LinearLayoutManager) {
            layoutManagerType = LINEAR;
        } else if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = GRID;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = STAGGERED_GRID;
        } else {
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    public void enablePullToRefresh(boolean enabled) {
        // Remembered so onRefreshCompleted knows whether to re-enable pull after a load-more,
        // which disables it.
        isPullToRefreshEnabled = enabled;
        swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * 是否允许加载更多
     */
    public void enableLoadMore(boolean enabled) {
        // Only sets a flag; the scroll listener reads it on each scroll, together with the
        // listener's needLoadMore answer.
        this.isLoadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        if (onRefreshListener == null) {
            // A null listener also detaches the swipe callback, and a later non-null listener
            // reattaches it.
            swipeRefreshLayout.setOnRefreshListener(null);
        } else {
            swipeRefreshLayout.setOnRefreshListener(swipeListener);
        }
        this.onRefreshListener = onRefreshListener;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (listener == null) {
            recyclerView.removeOnScrollListener(mExternalOnScrollListener);
        }
        this.mExternalOnScrollListener = listener;
    }

    /**
     * Must be called with the mode onRefresh received. Pull mode hides the spinner; any other mode
     * re-enables pull if enablePullToRefresh(true) was set, undoing the disable done when
     * load-more started.
     */
    public void onRefreshCompleted(int refreshMode) {
        isRefreshing = false;
        if (refreshMode == MODE_PULL_REFRESH) {
            swipeRefreshLayout.setRefreshing(false);
        } else if(isPullToRefreshEnabled) {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    public void setRefreshing() {
        // Posting waits for the view's message queue, so the spinner shows after layout. Like a
        // user pull, this sets isRefreshing.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                if (onRefreshListener != null) {
                    isRefreshing = true;
                    onRefreshListener.onRefresh(MODE_PULL_REFRESH);
                }
            }
        });
    }

    /**
     * Linear managers scroll with offset 0 so the item sits at the top edge; other types only ask
     * the RecyclerView to bring it into view.
     */
    public void setSelection(int position) {
        switch (layoutManagerType) {
            case LINEAR:
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager) layoutManager;
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
                break;

            default:
                recyclerView.scrollToPosition(position);
                break;
        }
    }

    /**
     * Each onRefresh call must be followed by onRefreshCompleted with the same mode, or no further
     * load-more starts.
     */
    public interface OnRefreshListener {

        /**
         * 开始刷新时调用
         * 有两种模式：下拉刷新、加载更多
         *
         * @param mode {@code MODE_PULL_REFRESH}、{@code MODE_LOAD_MORE}
         */
        void onRefresh(int mode);

        /**
         * 是否需要在上拉至列表底部时加载更多资料
         */
        boolean needLoadMore();
    }
}
