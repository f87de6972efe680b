/*
 * Banner carousel. setUpData stores the list and listener and installs a fresh adapter that
 * creates one ImageView per banner on demand. Auto-advance is a self-rescheduling Runnable on a
 * Handler bound to the thread that created the view. start, stop and destroy only add or remove
 * its pending posts, so paging needs setUpData to have run before the first tick.
 */
package cn.com.fennovel.app.widgets.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.model.Banner;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pager of banner images. Between start and stop it moves to the next page every few seconds and
 * wraps from the last page to the first. A tap reports the page's index in the banner list.
 */
public class BannerView extends FrameLayout {

    private static final long INTERVAL = 4000;

    private ViewPager mBannerPager;
    private ArrayList<Banner> banners = new ArrayList<Banner>();
    private OnBannerItemClickListener listener;
    private Handler handler = new Handler();

    private Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                // The page wraps by modulo: with three banners, page 2 moves to (2+1)%3 = 0. With
                // one or no banner the page stays put, but the timer keeps running.
                mBannerPager.setCurrentItem((mBannerPager.getCurrentItem() + 1) % banners.size());
            }
            // Rescheduling itself keeps the cycle going until stop or destroy removes the pending
            // post.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context) {
        super(context);
        setUpView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpView();
    }

    private void setUpView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_banner_view, this, true);
        mBannerPager = (ViewPager) findViewById(R.id.mBannerPager);
    }

    public void setUpData(ArrayList<Banner> banners, OnBannerItemClickListener listener) {
        this.banners = banners;
        this.listener = listener;
        mBannerPager.setAdapter(new BannerAdapter());
    }

    public void start() {
        // Removing first means a repeated start restarts the countdown instead of running two
        // chains that would each advance the page.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(nextPage);
    }

    /**
     * Drops every pending page move; the view is not started again after this.
     */
    public void destroy() {
        // A null token removes every callback and message posted to this handler, not only
        // nextPage.
        handler.removeCallbacksAndMessages(null);
    }

    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the field live, so the count follows whichever list setUpData last supplied.
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, since instantiateItem returns the view
            // itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Banner banner = banners.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A banner with a url is loaded from it; otherwise its drawable is shown.
            if (banner.url != null) {
                ImageLoader.getInstance().displayImage(banner.url, imageView);
            } else {
                imageView.setImageResource(banner.resId);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the banner's index in the list, fixed when the page was created.
                    listener.onBannerClick(position);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnBannerItemClickListener {
        void onBannerClick(int position);
    }
}
