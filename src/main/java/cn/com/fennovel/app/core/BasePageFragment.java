/*
 * Lazy loading for pager pages: setUpData runs only once the page is both visible and past
 * onActivityCreated. The pager can deliver the visibility hint before the view exists, so both
 * callbacks try the same prepareSetUpData gate, and whichever arrives second triggers the load.
 */
package cn.com.fennovel.app.core;

import android.os.Bundle;
import android.view.View;

public abstract class BasePageFragment extends BaseFragment {

    protected boolean isVisibleToUser;

    protected boolean isDataInitiated;

    protected boolean isViewInitiated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareSetUpData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareSetUpData();
    }

    public boolean prepareSetUpData() {
        return prepareSetUpData(false);
    }

    public boolean prepareSetUpData(boolean forceUpdate) {
        boolean result = true;
        // If the hint is true before onActivityCreated, this returns false; the later
        // onActivityCreated call then loads. forceUpdate reloads a page that is visible and ready
        // even after a first load.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            setUpData();
            // The flag is set only after setUpData returns, so an exception leaves the page
            // eligible to load again.
            isDataInitiated = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    public abstract void setUpData();

}
