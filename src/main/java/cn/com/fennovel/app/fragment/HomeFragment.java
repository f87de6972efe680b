/*
 * Builds the home tab: the cached user's score and reward labels, a two-image banner and three
 * product rows. Tapping the income or score area asks the host activity to switch to page 1 or
 * page 0 of the trip fragment. Banner item 1 and the green-insurance row's action label both run
 * checkInsurance. That method fetches the quotation list and opens either the information form or
 * the latest quotation. The stop-insurance row runs checkCompensation, which picks between the
 * new-claim screen and the existing-order screen the same way. Banner playback follows onStart and
 * onStop, and the banner is destroyed with the view.
 */
package cn.com.fennovel.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.activity.DeviceActivity;
import cn.com.fennovel.app.activity.FennoVelIntroduceActivity;
import cn.com.fennovel.app.api.response.CompensationResponse;
import cn.com.fennovel.app.api.response.QuotationListResponse;
import cn.com.fennovel.app.compensation.CarOutageCompensationActivity;
import cn.com.fennovel.app.compensation.CarOutageCompensation_OrderActivity;
import cn.com.fennovel.app.core.BaseFragment;
import cn.com.fennovel.app.home.OnHomeOperateListener;
import cn.com.fennovel.app.insurance.InsuredInformationActivity;
import cn.com.fennovel.app.insurance.QuotationResultActivity;
import cn.com.fennovel.app.model.Banner;
import cn.com.fennovel.app.model.Compensation;
import cn.com.fennovel.app.model.Quotation;
import cn.com.fennovel.app.model.User;
import cn.com.fennovel.app.utils.PubCache;
import cn.com.fennovel.app.utils.Utils;
import cn.com.fennovel.app.widgets.banner.BannerView;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.GroupView;
import cn.com.fennovel.app.widgets.row.InsuranceRowDescriptor;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;

import java.util.ArrayList;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment implements View.OnClickListener, BannerView.OnBannerItemClickListener, OnRowChangedListener {

    private TextView tv_homefragment_yestody;

    private TextView tv_homefragment_total;

    private GroupView mHomeGroupView;

    private BannerView mBannerView;

    private RelativeLayout mHomeYesterdayIncomeLayout;
    private RelativeLayout mHomeDrivingScoreLayout;

    /**
     * Set from the host activity in onAttach and cleared in onDetach, so taps after detach are
     * ignored.
     */
    private OnHomeOperateListener mOnHomeOperateListener;
    private User user;

    @Override
    protected int getInflaterId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {

        // The labels show the cached user as it is when initView runs; they are not updated
        // afterwards here.
        user = PubCache.getInstance().getUser();

        mHomeYesterdayIncomeLayout = (RelativeLayout) view.findViewById(R.id.mHomeYesterdayIncomeLayout);
        mHomeDrivingScoreLayout = (RelativeLayout) view.findViewById(R.id.mHomeDrivingScoreLayout);

        TextView mHomeDrivingScoreLabel1 = (TextView) view.findViewById(R.id.mHomeDrivingScoreLabel1);
        TextView mHomeDrivingScoreLabel2 = (TextView) view.findViewById(R.id.mHomeDrivingScoreLabel2);

        // Both score labels are derived from the same score value, using index 0 and index 1 with
        // Utils.getScoreAtIndex.
        mHomeDrivingScoreLabel1.setText(Utils.getScoreAtIndex(0, user.getScore()));
        mHomeDrivingScoreLabel2.setText(Utils.getScoreAtIndex(1, user.getScore()));

        TextView tv_title = (TextView) view.findViewById(R.id.toolbar_title);
        tv_title.setText(R.string.tab_home_label);
        mHomeYesterdayIncomeLayout.setOnClickListener(this);
        mHomeDrivingScoreLayout.setOnClickListener(this);

        tv_homefragment_yestody = (TextView) view.findViewById(R.id.tv_homefragment_yestody);
        tv_homefragment_yestody.setText(user.getAwrads());

        tv_homefragment_total = (TextView) view.findViewById(R.id.tv_homefragment_total);
        tv_homefragment_total.setText(user.getTotal_awrads());

        mBannerView = (BannerView) view.findViewById(R.id.mBannerView);

        mHomeGroupView = (GroupView) view.findViewById(R.id.mHomeGroupView);
        setUpGroupView();
    }

    /**
     * Each row's id is its label string resource, and both onRowChanged methods switch on that id.
     * Changing a row's id therefore means updating both switches. The stop row sets no action
     * background.
     */
    private void setUpGroupView() {
        GroupDescriptor descriptor = new GroupDescriptor();

        InsuranceRowDescriptor greenDescriptor = new InsuranceRowDescriptor(R.string.home_green_insurance);
        greenDescriptor.iconResId(R.drawable.ico_lcbnew1_5)//
            .label(getString(R.string.home_green_insurance))//
            .detailLabel(getString(R.string.home_green_insurance_detail))//
            .otherLabel(getString(R.string.home_green_insurance_action))//
            .otherLabelColor(R.color.general_label_orange)//
            .otherLabelBackground(R.drawable.bg_round_btn)//
            .hasAction(true);
        descriptor.addDescriptor(greenDescriptor);

        InsuranceRowDescriptor stopDescriptor = new InsuranceRowDescriptor(R.string.home_stop_insurance);
        stopDescriptor.iconResId(R.drawable.ic_lcb_stop)//
            .label(getString(R.string.home_stop_insurance))//
            .detailLabel(getString(R.string.home_stop_insurance_detail))//
            .otherLabel(getString(R.string.home_stop_insurance_action))//
            .otherLabelColor(R.color.general_label_orange)//
            .hasAction(true);
        descriptor.addDescriptor(stopDescriptor);

        InsuranceRowDescriptor boxDescriptor = new InsuranceRowDescriptor(R.string.home_box);
        boxDescriptor.iconResId(R.drawable.ico_obdnew)//
            .label(getString(R.string.home_box))//
            .detailLabel(getString(R.string.home_box_detail))//
            .otherLabel(getString(R.string.home_box_action))//
            .otherLabelColor(R.color.general_label_orange)//
            .otherLabelBackground(R.drawable.bg_round_btn)//
            .hasAction(true);
        descriptor.addDescriptor(boxDescriptor);

        // Registers this fragment for row callbacks before notifyDataChanged renders the rows.
        mHomeGroupView.initializeData(descriptor, this);
        mHomeGroupView.hasPaddingTop(true);
        mHomeGroupView.notifyDataChanged();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // List order matters: index 0 and index 1 are the positions onBannerClick switches on.
        ArrayList<Banner> banners = new ArrayList<Banner>();
        banners.add(new Banner(R.drawable.ico_banner_01));
        banners.add(new Banner(R.drawable.ico_banner_02));
        mBannerView.setUpData(banners, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnHomeOperateListener, or this cast throws
        // ClassCastException.
        mOnHomeOperateListener = (OnHomeOperateListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnHomeOperateListener = null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mHomeYesterdayIncomeLayout:
            if (mOnHomeOperateListener != null) {
                // The argument picks the trip page to open: 1 for income and 0 for driving score.
                mOnHomeOperateListener.switchToTripFragment(1);
            }
            break;
        case R.id.mHomeDrivingScoreLayout:
            if (mOnHomeOperateListener != null) {
                mOnHomeOperateListener.switchToTripFragment(0);
            }
            break;
        default:
            break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The banner runs only while the fragment is started.
        mBannerView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBannerView.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBannerView.destroy();
    }

    @Override
    public void onBannerClick(int position) {
        // Positions match the banner list built in initData. Any other position is ignored.
        switch (position) {
        case 0:
            Intent intent = new Intent(getActivity(), FennoVelIntroduceActivity.class);
            startActivity(intent);
            break;
        case 1:
            checkInsurance();
            break;
        }
    }

    private void checkInsurance() {
        String token = PubCache.getInstance().getToken();
        Observable<Response<QuotationListResponse>> request = getApiService().quotedLCB15List(token);
        // The subscription is added to the inherited subscriptions collection, and the fragment
        // itself is passed as the error callback.
        subscriptions.add(request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<QuotationListResponse>>() {
            @Override
            public void call(Response<QuotationListResponse> response) {
                if (response.isSuccess()) {
                    ArrayList<Quotation> quotations = response.body().getData();
                    // An empty or blank list opens the information form for a new quote.
                    if (Utils.isBlank(quotations)) {
                        startActivity(new Intent(getActivity(), InsuredInformationActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), QuotationResultActivity.class);
                        // With three quotations the screen gets a count of 3 and the order id of
                        // the item at index 2.
                        intent.putExtra("KEY_QUOTATION_COUNT", quotations.size());
                        intent.putExtra("key_order_id", quotations.get(quotations.size() - 1).getOrder_id());
                        startActivity(intent);
                    }
                } else {
                    handleErrorMessage(response.errorBody());
                }
            }
        }, this));
    }

    private void checkCompensation() {
        String token = PubCache.getInstance().getToken();
        Observable<Response<CompensationResponse>> request = getApiService().outageEntrapment(token);
        subscriptions.add(request.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<CompensationResponse>>() {
            @Override
            public void call(Response<CompensationResponse> response) {
                if (response.isSuccess()) {
                    Compensation compensation = response.body().getData();
                    // A missing compensation or a blank order id opens the new-claim screen.
                    // Otherwise the existing order is shown.
                    if (compensation == null || Utils.isBlank(compensation.getOrder_id())) {
                        startActivity(new Intent(getActivity(), CarOutageCompensationActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), CarOutageCompensation_OrderActivity.class));
                    }
                } else {
                    handleErrorMessage(response.errorBody());
                }
            }
        }, this));

    }

    @Override
    public void onRowChanged(int rowId) {
        switch (rowId) {
        case R.string.home_green_insurance:
            startActivity(new Intent(getActivity(), FennoVelIntroduceActivity.class));
            break;
        case R.string.home_stop_insurance:
            checkCompensation();
            break;
        case R.string.home_box:
            startActivity(new Intent(getActivity(), DeviceActivity.class));
            break;
        }
    }

    @Override
    public void onRowChanged(int rowId, String action) {
        switch (rowId) {
        case R.string.home_green_insurance:
            // The action text is parsed as an int and compared with the row's action-label view
            // id, so only a tap on that label starts checkInsurance. Text that isn't a number
            // makes Integer.parseInt throw.
            if (R.id.mWidgetOtherRowLabel == Integer.parseInt(action)) {
                checkInsurance();
            }
            break;
        default:
            break;
        }
    }

}
