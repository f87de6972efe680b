/*
 * Routes dialog clicks: a view with id ok calls onEnsure and one with id cancel calls onCancel.
 * Subclasses supply both actions.
 */
package cn.com.fennovel.app.listener;

import android.app.Dialog;
import android.view.View;

import cn.com.fennovel.app.R;

/**
 * 自定义Dialog点击事件监听类，处理确定、取消
 */
public abstract class IDialogClickListener implements View.OnClickListener {

    private Dialog dialog;

    @Override
    public void onClick(View v) {
        if (null != v && v.getId() == R.id.ok) {
            onEnsure();
        } else if (null != v && v.getId() == R.id.cancel) {
            onCancel();
        }
        // The dialog is dismissed after every click, even for views that are neither ok nor
        // cancel, but only if setDialog was called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public abstract void onEnsure();

    public abstract void onCancel();
}
