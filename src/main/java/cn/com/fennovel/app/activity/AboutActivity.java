/*
 * Shows the app version in a label and opens FeedBackActivity when the feedback label is tapped.
 * setUpData writes into the label that setUpView looks up, so the base class must call setUpView
 * first.
 */
package cn.com.fennovel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.fennovel.app.BuildConfig;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;

/**
 * 关于我们: app name and version, and the way to the feedback screen.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAboutVersionLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_about, R.string.my_about);
    }

    @Override
    protected void setUpView() {
        mAboutVersionLabel = (TextView) findViewById(R.id.mAboutVersionLabel);
        findViewById(R.id.mAboutFeedbackLabel).setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        // The about_version format string gets BuildConfig.VERSION_NAME, the version name this
        // build was made with.
        mAboutVersionLabel.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the feedback label is given this listener, so any other id matches no case and
            // does nothing.
            case R.id.mAboutFeedbackLabel:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
        }
    }
}
