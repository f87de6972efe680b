/*
 * Builds modal dialogs on the platform's translucent, title-less theme. The two static helpers
 * create a new dialog on every call, one for a confirmation with title, message and two buttons
 * and one for a single-button hint. The instance keeps one dialog and two animations, loaded once
 * in the constructor, and uses them for an input form. Each builder passes the dialog to the
 * listener through setDialog before showing it, so the listener's click handler can reach it. One
 * listener object serves every button in a dialog, so it must tell the buttons apart itself.
 */
package cn.com.fennovel.app.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.animation.OptAnimationLoader;
import cn.com.fennovel.app.listener.IDialogClickListener;
import cn.com.fennovel.app.listener.IDialogInputClickListener;
import cn.com.fennovel.app.model.UserInfo;

public class FennoVelDialogManager {
	/**
	 * Public and reused: each createInputDialog call on the same manager replaces this dialog's
	 * content, and closeProgressDialog dismisses whatever it currently shows.
	 */
	public Dialog lDialog;
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;

	public FennoVelDialogManager(Context context) {
		lDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		// Both casts require the animation resources to load as AnimationSet; any other type
		// throws ClassCastException when the manager is built.
		mModalInAnim  = (AnimationSet) OptAnimationLoader.loadAnimation(context, R.anim.modal_in);
		mModalOutAnim  = (AnimationSet) OptAnimationLoader.loadAnimation(context, R.anim.modal_out);
	}

	public void closeProgressDialog() {
		if (lDialog != null) {
			lDialog.dismiss();
		}
	}

	/***
	 * 确认框
	 */
	public static void createEnsureDialog(Context context,String title,String message,IDialogClickListener idcl) {
		Dialog lDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.setContentView(R.layout.layout_dialog_common);
		// The listener receives a local dialog that this class never keeps, so only the listener
		// can dismiss it.
		idcl.setDialog(lDialog);
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView)lDialog.findViewById(R.id.dialog_message)).setText(message);
		((Button)lDialog.findViewById(R.id.cancel)).setOnClickListener(idcl);
		((Button)lDialog.findViewById(R.id.ok)).setOnClickListener(idcl);
		lDialog.show();
	}
	
	/***
	 * 提示信息
	 */
	public static void createHintDialog(Context context,String message,IDialogClickListener idcl) {
		Dialog dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		idcl.setDialog(dialog);
		dialog.setContentView(R.layout.layout_dialog_hint);
		((TextView)dialog.findViewById(R.id.dialog_title)).setText(message);
		((Button)dialog.findViewById(R.id.ok)).setText("确定");
		((Button)dialog.findViewById(R.id.ok)).setOnClickListener(idcl);
		dialog.show();
	}

	/***
	 * 输入框
	 */
	public void createInputDialog(IDialogInputClickListener idcl,boolean cancelble) {
		// The layout is inflated with no parent so the root view can be passed to setContentView;
		// the inner board view is kept only so it can be animated.
		View rootView =lDialog.getLayoutInflater().inflate(R.layout.layout_dialog_input, null);
		View view = rootView.findViewById(R.id.input_dialog_board);
		lDialog.setContentView(rootView);
		lDialog.setCancelable(cancelble);
		EditText brandEt = ((EditText)lDialog.findViewById(R.id.brand_et));
		UserInfo uif = UserInfo.getInstance();
		// The plate field is prefilled only when the user singleton and its car info both exist.
		// Province and number are joined with no separator, so "A" and "12345" give "A12345".
		if(uif != null && uif.getCarInfo() !=null){
			String platnNumber = uif.getCarInfo().plate_province+ uif.getCarInfo().platNumber;
			brandEt.setText(platnNumber);
		}
		EditText eginaEt = ((EditText)lDialog.findViewById(R.id.vin_et));
		
		((TextView)lDialog.findViewById(R.id.income_cancel)).setOnClickListener(idcl);
		((TextView)lDialog.findViewById(R.id.income_ok)).setOnClickListener(idcl);
		
		// The listener gets both text fields, the board view and the exit animation, so it can
		// read the input and run the closing animation itself.
		idcl.setDialog(lDialog, brandEt,eginaEt,view,this.mModalOutAnim);
		lDialog.show();
		// The entry animation starts after show() so that the board is already attached to a
		// visible window.
		view.startAnimation(mModalInAnim);
	}
	
	
}
