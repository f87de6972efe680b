/*
 * Builds a GroupView of four social-service rows. Each row uses its string resource id both as row
 * id and as label source, and is marked hasAction(true). The fragment registers itself as row
 * listener, but both onRowChanged callbacks have empty bodies, so a tap on any of these rows
 * reaches this class and does nothing further.
 */
package cn.com.fennovel.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BasePageFragment;
import cn.com.fennovel.app.widgets.row.GroupDescriptor;
import cn.com.fennovel.app.widgets.row.GroupView;
import cn.com.fennovel.app.widgets.row.OnRowChangedListener;
import cn.com.fennovel.app.widgets.row.SocialRowDescriptor;

public class AssessmentSocialFragment extends BasePageFragment implements OnRowChangedListener{
    private GroupView mSocialGroupView;
    @Override
    public void setUpData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assessment_social,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mSocialGroupView = (GroupView) view.findViewById(R.id.mSocialGroupView);
        GroupDescriptor descriptor = new GroupDescriptor();
        // Row ids must be distinct resource ids, because the group reports changes by id alone.
        SocialRowDescriptor renrenDescriptor = new SocialRowDescriptor(R.string.social_renren)
                .label(getString(R.string.social_renren))
                .hasAction(true);
        descriptor.addDescriptor(renrenDescriptor);
        SocialRowDescriptor doubanDescriptor = new SocialRowDescriptor(R.string.social_douban)
                .label(getString(R.string.social_douban))
                .hasAction(true);
        descriptor.addDescriptor(doubanDescriptor);
        SocialRowDescriptor weiboDescriptor = new SocialRowDescriptor(R.string.social_weibo)
                .label(getString(R.string.social_weibo))
                .hasAction(true);
        descriptor.addDescriptor(weiboDescriptor);
        SocialRowDescriptor linkedinDescriptor = new SocialRowDescriptor(R.string.social_linkedin)
                .label(getString(R.string.social_linkedin))
                .hasAction(true);
        descriptor.addDescriptor(linkedinDescriptor);
        // The descriptor group is passed together with this fragment as the listener, and
        // notifyDataChanged then renders the rows.
        mSocialGroupView.initializeData(descriptor,this);
        mSocialGroupView.notifyDataChanged();
    }

    /**
     * No row id is matched here, so taps end in this method.
     */
    @Override
    public void onRowChanged(int rowId) {

    }

    @Override
    public void onRowChanged(int rowId, String content) {

    }
}
