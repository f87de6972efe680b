/*
 * Adds pull-to-refresh alone around content inflated from a layout and forwards each pull as
 * MODE_PULL_REFRESH to one OnRefreshListener. Pull is disabled until enablePullToRefresh(true).
 * The caller ends each refresh with onRefreshCompleted, which hides the spinner.
 */
package cn.com.fennovel.app.widgets.pull;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.com.fennovel.app.R;

public class ScrollToRefreshView extends FrameLayout {

    private static final int MODE_IDLE = 100;
    public static final int MODE_PULL_REFRESH = 101;

    private SwipeRefreshLayout swipeRefreshLayout;
    private OnRefreshListener onRefreshListener;

    /**
     * Set when a user pull starts and cleared by onRefreshCompleted.
     */
    private boolean isRefreshing;
    private boolean isPullToRefreshEnabled;

    public ScrollToRefreshView(Context context) {
        super(context);
        setUpView();
    }

    public ScrollToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public ScrollToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView();
    }

    private void setUpView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.widget_scroll_to_refresh, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(MODE_PULL_REFRESH);
                } else {
                    // A user pull with no listener set throws here.
                    throw new IllegalArgumentException("forget to set OnRefreshListener to PullToRefreshView!!!");
                }
            }
        });
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public void enablePullToRefresh(boolean enabled) {
        isPullToRefreshEnabled = enabled;
        swipeRefreshLayout.setEnabled(enabled);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        // Null detaches the swipe callback; a later non-null listener only replaces the field and
        // does not attach it again.
        if (onRefreshListener == null) {
            swipeRefreshLayout.setOnRefreshListener(null);
        }
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Pull mode stops the spinner; any other mode only re-enables pull when
     * enablePullToRefresh(true) was set.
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
        // Posted to run after pending work on the view's queue, so the spinner can show once
        // layout is done; unlike a user pull, it leaves isRefreshing as it is.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(MODE_PULL_REFRESH);
                }
            }
        });
    }

    /**
     * The owner must call onRefreshCompleted with MODE_PULL_REFRESH when its work ends, so the
     * spinner stops.
     */
    public interface OnRefreshListener {

        /**
         * 开始下拉刷新时调用
         *
         * @param mode {@code MODE_PULL_REFRESH}
         */
        void onRefresh(int mode);
    }
}
