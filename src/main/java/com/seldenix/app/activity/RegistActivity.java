/*
 * Registration screen: checks the typed account and passwords, then hands them with the device's
 * public IP and an optional referrer to RegisterPresenter. initData looks up the public IP on an
 * IO thread and caches it in CommonUtils.ip, so later openings of this screen reuse it. The
 * presenter reports back through handleMessage with a numbered result, and only the success case
 * closes the screen.
 */
package com.seldenix.app.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.seldenix.app.MainApplication;
import com.seldenix.app.R;
import com.seldenix.app.presenter.RegisterPresenter;
import com.seldenix.app.utils.CommonUtils;
import com.seldenix.app.utils.NetworkUtils;
import com.seldenix.art.base.BaseActivity;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public class RegistActivity extends BaseActivity<RegisterPresenter> implements MessageHandler {


    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.et_recommended)
    EditText etRecommended;
    @BindView(R.id.bt_regist)
    Button btRegist;
    String string_account;
    String string_password;
    String string_confirm_password;
    String recommended;
    /**
     * Dialog context used by the handleMessage runnable; set in initData.
     */
    RegistActivity registActivity;
    /**
     * Stays null until the IP lookup emits.
     */
    String ip;

    @Override
    protected int initView() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initData() {
        setTv_title(getString(R.string.regist));
        registActivity = this;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Fetched only when the shared cache is empty; the call blocks, so it stays on the
                // IO scheduler.
                if (TextUtils.isEmpty(CommonUtils.ip)) {
                    CommonUtils.ip = CommonUtils.fetchPublicIp();
                }

                // If the lookup gives nothing, nothing is emitted and ip stays null; the request
                // then sends CommonUtils.ip as it is.
                if (!TextUtils.isEmpty(CommonUtils.ip)) {
                    emitter.onNext(CommonUtils.ip);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                ip = s;
                LogUtils.d(ip);
            }
        });

    }

    @Override
    protected RegisterPresenter getPresenter() {
        return new RegisterPresenter(this, (MainApplication) getApplication());
    }

    @OnClick(R.id.bt_regist)
    public void onViewClicked() {
        // All four inputs are trimmed, so "  ab  " counts as 2 characters.
        string_account = etAccount.getText().toString().trim();
        string_password = etPassword.getText().toString().trim();
        string_confirm_password = etConfirmPassword.getText().toString().trim();
        recommended = etRecommended.getText().toString().trim();
        if (NetworkUtils.isOffline(getApplicationContext())) {
            ToastUtils.showShort(R.string.no_net);
        } else {
//推荐号可有可无
            if (TextUtils.isEmpty(string_account) || TextUtils.isEmpty(string_password) || TextUtils.isEmpty(string_confirm_password)) {
                ToastUtils.showShort(R.string.improve_information);
            } else {
                // Checks run in order (empty fields, account length, password length, match) and
                // the first failure shows its toast. Limits are inclusive: "abc" fails the 4 to 10
                // account rule, "abcd" passes; passwords take 4 to 20.
                if (string_account.length() < 4 || string_account.length() > 10) {
                    ToastUtils.showShort(R.string.account_length);
                } else {
                    if (string_password.length() < 4 || string_password.length() > 20) {
                        ToastUtils.showShort(R.string.password_length);
                    } else {
                        // Compared only after the length check, so a short mismatched password
                        // reports its length first.
                        if (!TextUtils.equals(string_password, string_confirm_password)) {
                            ToastUtils.showShort(R.string.password_incorrect);
                        } else {


                            showLoading();
                            Bundle bundle = new Bundle();
                            // Falls back to the shared cache when the lookup has not reached this
                            // activity yet; both may still be empty.
                            bundle.putString("ip", TextUtils.isEmpty(ip) ? CommonUtils.ip : ip);
                            bundle.putString("zhanghao", string_account);
                            bundle.putString("password", string_password);
                            // The referrer is sent even when empty.
                            bundle.putString("recommended", recommended);
                            // The presenter answers through handleMessage on this activity.
                            Message message = Message.obtain(this, RegisterPresenter.class);
                            message.setData(bundle);
                            mPresenter.register(message);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each case hides the loading view; codes 0 to 4 report a refusal or failure, and 5 closes
        // the screen after a success toast.
        switch (msg.what) {
            case 0:
                ToastUtils.showShort(R.string.no_allowed_register);
                hideLoading();
                break;
            case 1:
                ToastUtils.showShort(R.string.exits_users);
                hideLoading();
                break;
            case 2:
                ToastUtils.showShort(R.string.fail_sever);
                hideLoading();
                break;
            case 3:
                ToastUtils.showShort(R.string.limit_sever);
                hideLoading();
                break;
            case 4:
                ToastUtils.showShort(R.string.injection);
                hideLoading();
                break;
            case 5:
                ToastUtils.showShort(R.string.success_regist);
                hideLoading();
                finish();
                break;
            case 6:
                hideLoading();
                // Case 6 carries the per-device user limit in arg1, copied to a final local so the
                // runnable can read it.
                final int count = msg.arg1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new QMUIDialog.MessageDialogBuilder(registActivity)
                                .setTitle("提示")
                                .setMessage(("该设备只允许注册"+count+"个用户"))
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
                break;
        }
    }

}
