/*
 * Abstract click handler for an input dialog with OK and cancel buttons. setDialog must be called
 * first to hand over the dialog, its two EditText fields, the view to animate and the exit
 * animation. OK passes both fields to onEnsure and dismisses at once, while cancel calls onCancel,
 * plays the animation on the view and dismisses when it ends.
 */
package cn.com.fennovel.app.listener;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.EditText;

import cn.com.fennovel.app.R;

/**
 * 自定义Dialog点击事件监听类，处理确定、取消
 */
public abstract class IDialogInputClickListener implements View.OnClickListener {

    private Dialog dialog;
    private View view;
    private AnimationSet animationSet;
    private EditText brandEt;
    private EditText eginaEt;

    @Override
    public void onClick(View v) {
        // A null view, or one with any other id, is ignored.
        if (null != v && v.getId() == R.id.income_ok) {
            onEnsure(brandEt, eginaEt);
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (null != v && v.getId() == R.id.income_cancel) {
            onCancel();
            // If the dialog or view was never set, onCancel still runs but nothing is animated or
            // dismissed.
            if (dialog != null && view != null) {
                view.startAnimation(animationSet);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Dismissal waits for the exit animation, so the animation is seen before
                        // the dialog closes.
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    public void setDialog(Dialog dialog, EditText brandNmuber, EditText eginaNumber, View view, AnimationSet set) {
        this.dialog = dialog;
        this.brandEt = brandNmuber;
        this.eginaEt = eginaNumber;
        this.view = view;
        this.animationSet = set;
    }

    public abstract void onEnsure(EditText brandNumberEt, EditText eginaEt);

    public abstract void onCancel();

}
