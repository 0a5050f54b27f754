/*
 * Holds the account-binding form. The presenter's answer comes back through handleMessage as what
 * codes 0 to 3. Success closes this screen and opens WithdrawActivity, while a failure leaves the
 * form open behind a dialog. When the screen starts, the IP is looked up on an io thread and the
 * saved user and VIP records are loaded from SerializablePrefs.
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
import com.seldenix.app.model.UserData;
import com.seldenix.app.model.VipData;
import com.seldenix.app.presenter.MoneyPresenter;
import com.seldenix.app.utils.CommonUtils;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.art.base.BaseActivity;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.DeviceUtils;

/**
 * Binds a payout account and name. Both are checked only for being non-empty, then sent through
 * MoneyPresenter.bindAccount along with the current IP.
 */
public class Withdraw_bindingActivity extends BaseActivity<MoneyPresenter> implements BaseActivity.OnClickListener,
        MessageHandler {

    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.bt_withdraw)
    Button btWithdraw;

    int nextVip;
    VipData vipData;
    UserData loadData;
    String mac;
    String ip;

    /**
     * Every case first hides the loading indicator shown when the request was sent.
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Code 0 is a server-side failure and code 1 reports that the account already exists.
            // Both keep the form open for another try.
            case 0:
                hideLoading();
                show_dialog("服务器处理请求失败，请重试!");
                break;
            case 1:
                hideLoading();
                show_dialog("你绑定的提现账号已经存在，请重新填写！");
                break;
            case 2:
                // This screen finishes before WithdrawActivity starts, so going back from the
                // withdrawal screen does not return to the binding form.
                hideLoading();
                ToastUtils.showShort("绑定成功");
                finish();
                ActivityUtils.startActivity(WithdrawActivity.class);
                break;

            case 3:
                hideLoading();
                // Reports that the account is logged in on another device. The dialog's only
                // action opens LoadActivity without finishing this screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new QMUIDialog.MessageDialogBuilder(Withdraw_bindingActivity.this)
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
        }
    }

    @Override
    public void onClick() {
        finish();
    }

    @Override
    protected int initView() {
        return R.layout.fragment_withdraw_bin;
    }

    @Override
    protected void initData() {
        // The back arrow uses this activity as its listener, and onClick finishes it.
        setTopleftButton(R.drawable.qmui_icon_topbar_back, this);

        // Same asynchronous IP fetch as the withdrawal screen. An early submit sends the IP fetched
        // at start instead.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                ip = CommonUtils.fetchPublicIp();
                if (!TextUtils.isEmpty(ip)) {
                    emitter.onNext(ip);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String ip) throws Exception {
                        Withdraw_bindingActivity.this.ip = ip;
                    }
                });

        mac = DeviceUtils.getMacAddress();
        // Reads the keys WithdrawActivity also uses. loadData must be present with a numeric VIP
        // level because the next lines parse it, e.g. "0" gives nextVip 1.
        loadData = SerializablePrefs.getInstance(this).getObject("loadData", UserData.class);
        vipData = SerializablePrefs.getInstance(this).getObject("vipdata", VipData.class);
        nextVip = Integer.parseInt(loadData.getVip()) + 1;
        setTv_title("绑定账号");
    }

    @Override
    protected MoneyPresenter getPresenter() {
        return new MoneyPresenter((MainApplication) getApplication());
    }

    /**
     * Only emptiness is tested, account first, so an empty account shows its toast even when the
     * name is also empty.
     */
    @OnClick(R.id.bt_withdraw)
    public void onViewClicked() {


        //限制本地输入
            if (TextUtils.isEmpty(etAccount.getText().toString())) {
                ToastUtils.showShort(R.string.zfbzh);
            } else if (TextUtils.isEmpty(etName.getText().toString())) {
                ToastUtils.showShort(R.string.pay_name);
            } else {
                // Shows the loading indicator that every handleMessage case hides again.
                showLoading();
                Message message = Message.obtain(Withdraw_bindingActivity.this, MoneyPresenter.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", etName.getText().toString());
                bundle.putString("account", etAccount.getText().toString());
                // An empty local IP means the background lookup hasn't delivered yet, so the value
                // WelcomeActivity stored in CommonUtils.ip is sent.
                bundle.putString("ip", TextUtils.isEmpty(ip) ? CommonUtils.ip : ip);
                message.setData(bundle);
                mPresenter.bindAccount(message);
            }
    }

    /**
     * Single-button dialog whose only action dismisses it.
     */
    public void show_dialog(String msg){
        new QMUIDialog.MessageDialogBuilder(Withdraw_bindingActivity.this)
                .setMessage(msg)
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
