/*
 * Collects the old password and a new one typed twice, checks them on the device, and hands them
 * to ChangePasswordPresenter in a Message whose Bundle holds "old_password" and "new_password".
 * The outcome comes back through handleMessage as a code from 1 to 5. Each code maps to a toast,
 * except the login-on-another-device case, which shows a dialog. A successful change and that
 * dialog both lead to LoadActivity.
 */
package com.seldenix.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.seldenix.app.MainApplication;
import com.seldenix.app.R;
import com.seldenix.app.presenter.ChangePasswordPresenter;
import com.seldenix.app.utils.NetworkUtils;
import com.seldenix.art.base.BaseActivity;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public class ChangepasswordActivity extends BaseActivity<ChangePasswordPresenter> implements BaseActivity.OnClickListener, MessageHandler {
    @BindView(R.id.et_original_password)
    EditText etOriginalPassword;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_repeat_password)
    EditText etRepeatPassword;
    @BindView(R.id.bt_change)
    Button btChange;

    @Override
    protected int initView() {
        return R.layout.activity_changepassword;
    }

    @Override
    protected void initData() {
        // Passing this as the listener routes the top-left back icon to onClick below, which
        // closes the screen.
        setTopleftButton(R.drawable.qmui_icon_topbar_back, this);
        setTv_title("修改密码");
    }

    @Override
    public void onClick() {
        finish();
    }

    @Override
    protected ChangePasswordPresenter getPresenter() {
        // The application object is cast to MainApplication, so this fails unless the app's
        // application class is MainApplication.
        return new ChangePasswordPresenter((MainApplication) getApplication());
    }

    @Override
    public void handleMessage(Message message) {
        // Codes not listed reach default and are ignored. Code 2 finishes this screen before
        // opening LoadActivity, and its toast asks the user to log in again.
        switch (message.what) {
            case 2:
                ToastUtils.showShort("密码修改成功，请重新登陆");
                finish();
                ActivityUtils.startActivity(LoadActivity.class);

                break;
            case 1:
                ToastUtils.showShort("原密码或账户输入错误");
                break;
            case 3:
                ToastUtils.showShort("服务器处理修改密码请求失败，请重试！");
                break;
            case 4:
                ToastUtils.showShort("服务器正在备份数据中，暂时不能修改密码！");

                break;
            case 5:
                // Building the dialog is posted with runOnUiThread so it happens on the main
                // thread, whichever thread delivers the message. Its only action opens
                // LoadActivity without finishing this screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new QMUIDialog.MessageDialogBuilder(ChangepasswordActivity.this)
                                .setMessage("你的账号已在其他设备登录")
                                .addAction("重新登录", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        ActivityUtils.startActivity(LoadActivity.class);
                                    }
                                })
                                .show();
                    }
                });
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.bt_change)
    public void onViewClicked() {
        String originalPassword = etOriginalPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String repeatPassword = etRepeatPassword.getText().toString();
        // Checks run in a fixed order and stop at the first failure with a single toast: network,
        // then all three fields filled, then new-password length, then whether the repeat matches.
        // For example, a three-character new password is rejected for length even when both copies
        // match; lengths 4 through 20 pass.
        if (!NetworkUtils.isOffline(getApplicationContext())) {
            if (!TextUtils.isEmpty(originalPassword) &&
                    !TextUtils.isEmpty(newPassword) &&
                    !TextUtils.isEmpty(repeatPassword)) {
                if (newPassword.length() >= 4 && newPassword.length() <= 20) {
                    if (TextUtils.equals(newPassword, repeatPassword)) {
                        Bundle data = new Bundle();
                        data.putString("old_password", originalPassword);
                        data.putString("new_password", newPassword);
                        // The Message is obtained with this activity, which implements
                        // MessageHandler, together with the presenter class, and it carries the
                        // password Bundle into changePassword.
                        Message message = Message.obtain(this, ChangePasswordPresenter.class);
                        message.setData(data);
                        mPresenter.changePassword(message);
                    } else {
                        ToastUtils.showShort(R.string.password_incorrect);
                    }
                } else {
                    ToastUtils.showShort(R.string.password_length);
                }
            } else {
                ToastUtils.showShort(R.string.improve_information);
            }
        } else {
            ToastUtils.showShort(R.string.no_net);
        }

    }

}
