/*
 * Collects free-text feedback and posts it together with the cached token. On success, a dialog
 * thanks the user and closing it finishes the screen. On an HTTP error, the error body goes to the
 * base activity's handler, and the activity itself receives any throwable.
 */
package cn.com.fennovel.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;
import cn.com.fennovel.app.utils.PubCache;

import java.util.HashMap;

import retrofit.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FeedBackActivity extends BaseActivity {
	private EditText mEditText_text;
	private Button mButton_commit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpContentView() {
		setContentView(R.layout.activity_feed_back, R.string.feedback_title);
	}
	
	@Override
	protected void setUpView() {
		mEditText_text = (EditText)findViewById(R.id.et_feed_back_activity_text);
		mButton_commit = (Button)findViewById(R.id.bt_feed_back_activity_sure);
		mButton_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	@Override
	protected void setUpData() {
		
	}
/**
 * 提交信息
	参数：content
 * */
	private void commit() {
		String token = PubCache.getInstance().getToken();
		// The text is sent exactly as typed, with no trimming or length check, so an empty string
		// is posted as well.
		String content = mEditText_text.getText().toString();
		HashMap<String, String> data = new HashMap<String, String>();
		// The request body is a single-entry map whose only key is "content".
		data.put("content", content);
		Observable<Response<HashMap>> request = getApiService().feedback(token,data);
		request.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Response<HashMap>>() {
					@Override
					public void call(Response<HashMap> response) {
						if (response.isSuccess()) {
							AlertDialog.Builder builder =  new AlertDialog.Builder(FeedBackActivity.this);
							builder.setTitle("反馈成功");
							builder.setMessage("感谢您的反馈，我们将会及时跟进！");
							builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Dismissing the dialog and finishing the activity together
									// take the user back to the previous screen.
									dialog.dismiss();
									FeedBackActivity.this.finish();
								}
							}).show();							
						} else {
							handleErrorMessage(response.errorBody());
						}
					}
				}, this);
	}
}
