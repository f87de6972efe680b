/*
 * Activity that pages through fragments in a ViewPager. The subclass supplies the layout, the page
 * fragments and their count. setUpContentView is empty, so the subclass must set a layout
 * containing R.id.viewPager before setUpView looks it up. The activity listens to its own pager,
 * with empty page callbacks left for subclasses to override.
 */
package cn.com.fennovel.app.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import cn.com.fennovel.app.R;

public abstract class BasePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected BasePageActivity.HomePageAdapter adapter;

    @Override
    protected void setUpContentView() {


    }

    protected abstract BasePageFragment getFragmentAtIndex(int position);

    protected abstract int getFragmentCount();

    @Override
    protected void setUpView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Pages within two of the current one stay alive; on page 3, pages 1 to 5 are kept.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        // A state pager adapter destroys pages beyond the offscreen limit and saves their state
        // for later rebuilds.
        adapter = new BasePageActivity.HomePageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

    }

    @Override
    protected void setUpData() {


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class HomePageAdapter extends FragmentStatePagerAdapter {

        public HomePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called each time a page must be built, including after a data set change recreates
            // every page.
            return getFragmentAtIndex(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Recreate every page when the data set changes
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The count is read fresh on every call, so a subclass can change it before notifying
            // the adapter.
            return getFragmentCount();
        }

    }
}
