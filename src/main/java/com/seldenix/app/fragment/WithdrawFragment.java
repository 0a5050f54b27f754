/*
 * Collects a payout account, payee name and amount, checks them against the balance shown on
 * screen, and passes them in a Message Bundle to MoneyPresenter.transfer. The presenter replies
 * through handleMessage, whose what code picks a dialog. Code 4 (success) subtracts the amount
 * from the shared AccountInfo.balance, clears the amount field and posts an EventBus message with
 * what 6. The dialogs read loadData and vipData, which initData loads from SerializablePrefs, so
 * initData has to run before any reply arrives.
 */
package com.seldenix.app.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seldenix.app.MainApplication;
import com.seldenix.app.R;
import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.model.UserData;
import com.seldenix.app.model.VipData;
import com.seldenix.app.presenter.MoneyPresenter;
import com.seldenix.app.utils.CommonUtils;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.art.base.BaseFragment;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.seldenix.app.activity.LoadActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WithdrawFragment extends BaseFragment<MoneyPresenter> implements MessageHandler {


    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_withdraw_money)
    EditText etWithdrawMoney;
    @BindView(R.id.bt_withdraw)
    Button btWithdraw;
    /**
     * withdrawMoney holds the last parsed amount. max_money is read from the label on each click
     * and reused in case 4 to work out the new balance.
     */
    double withdrawMoney,max_money;
    /**
     * Written by the background task. Until that task finishes, onViewClicked sends CommonUtils.ip
     * instead.
     */
    String ip;
    @BindView(R.id.tv_avaiable_cash)
    TextView tvAvaiableCash;
    /**
     * Computed only in initData from the cached VIP level. isvip does not change it.
     */
    int nextVip;
    UserData loadData;
    VipData vipData;

    String  mac;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_withdraw, container, false);
    }

    @Override
    protected void initData() {

        // Resolve the IP address in the background and keep it for the withdraw request
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // This runs on the background scheduler. Nothing is emitted for an empty result,
                // so the subscriber below is not called then.
                ip = CommonUtils.fetchPublicIp();
                if (!TextUtils.isEmpty(ip)) {
                    e.onNext(ip);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                ip = s;
            }
        });

        mac = DeviceUtils.getMacAddress();
        // Both objects come from SerializablePrefs, under the keys "loadData" and "vipdata". The
        // dialog limits and intervals in handleMessage are read from vipData.
        loadData = SerializablePrefs.getInstance(getContext()).getObject("loadData", UserData.class);
        vipData = SerializablePrefs.getInstance(getContext()).getObject("vipdata", VipData.class);

        // A bound account or name is shown read-only
        if (!AccountInfo.account.equals("")) {
            etAccount.setText(AccountInfo.account);
            etAccount.setFocusable(false);
            etAccount.setFocusableInTouchMode(false);
            etAccount.setClickable(false);
        }
        if (!AccountInfo.name.equals("")) {
            etName.setText(AccountInfo.name);
            etName.setFocusable(false);
            etName.setFocusableInTouchMode(false);
            etName.setClickable(false);
        }
        // onViewClicked parses this label with Double.parseDouble, so it has to hold a plain
        // number.
        tvAvaiableCash.setText(AccountInfo.balance);
        // A cached VIP level of "2" gives nextVip 3, which the case 1 dialog shows.
        nextVip = Integer.parseInt(loadData.getVip()) + 1;
    }

    // Stores the new VIP level when it changes
    @Subscriber(tag = "is_vip")
    public void isvip(String vip) {
        // Writes the level into the cached UserData, saves it, then reloads it so the field
        // matches the stored copy.
        loadData.setVip(vip);
        SerializablePrefs.getInstance(getContext()).putObject("loadData", loadData);
        loadData = SerializablePrefs.getInstance(getContext()).getObject("loadData", UserData.class);

    }

    @Override
    protected MoneyPresenter getPresenter() {
        // The presenter is built from the hosting activity's MainApplication.
        return new MoneyPresenter((MainApplication) getActivity().getApplication());
    }


    @OnClick(R.id.bt_withdraw)
    public void onViewClicked() {
        // The balance is re-read from the label on every click, so it reflects updates made by
        // resultData.
        max_money=Double.parseDouble(tvAvaiableCash.getText().toString());
        // If the amount field is empty, the parse is skipped and withdrawMoney keeps its old
        // value, but the empty check below stops the request anyway.
        if (!TextUtils.isEmpty(etWithdrawMoney.getText().toString())){
            withdrawMoney = Double.parseDouble(etWithdrawMoney.getText().toString());
        }
        if (TextUtils.isEmpty(etAccount.getText().toString())){
            ToastUtils.showShort(R.string.zfbzh);
        }else if (TextUtils.isEmpty(etName.getText().toString())){
            ToastUtils.showShort(R.string.pay_name);
        }else if (TextUtils.isEmpty(etWithdrawMoney.getText().toString())){
            ToastUtils.showShort(R.string.withdrwa);
        }else if (etAccount.getText().length()>20 || etAccount.getText().length()<7){
            ToastUtils.showShort(R.string.activation_acount);
        }else if (withdrawMoney<0.1 || withdrawMoney > max_money){
            ToastUtils.showShort("提现金额有误！不能大于您的帐户余额："+max_money+" 元，不能小于0.1 元");
        }else {
            // Loading stays visible until handleMessage receives one of the codes 0 to 8, each of
            // which calls hideLoading.
            showLoading();
            Message message = Message.obtain(this, MoneyPresenter.class);
            Bundle bundle = new Bundle();
            bundle.putString("name",etName.getText().toString());
            bundle.putString("account", etAccount.getText().toString());
            bundle.putDouble("money", withdrawMoney);
            bundle.putString("ip", TextUtils.isEmpty(ip) ? CommonUtils.ip : ip);
            message.setData(bundle);
            // The result comes back later through handleMessage, not as a return value.
            mPresenter.transfer(message);
        }

    }

    @Override
    public void handleMessage(Message message) {
        // The presenter's what code selects the dialog. Several cases branch on whether the cached
        // VIP level is "0".
        switch (message.what) {
            case 0:
                hideLoading();
                if (TextUtils.equals(loadData.getVip(), "0")) {
                    // The amount limit in both messages is the txje value from vipData.
                    show_dialog("尊敬的用户,当前等级普通会员提现金额最高为 " + vipData.getTxje() + " 元如需随时无限制提现，请开通vip ！");
                } else {
                    show_dialog("尊敬的VIP会员您以解除普通会员提现限制，当前可提现额度为：" + vipData.getTxje() + "元钱！提升VIP等级可以提高提现额度，通过推广的方式可以提高VIP等级。");
                }
                break;
            case 1: // VIP level required
                hideLoading();
                if (TextUtils.equals(loadData.getVip(), "0")) {
                    show_dialog("失败：此时段只支持VIP申请提现，请开通后再试");
                } else {
                    show_dialog("失败：此时段只支持VIP " + nextVip + " 申请提现，请开通后再试！");
                }
                break;
            case 2:
                hideLoading();
                // Shows the required count from vipData next to the current count the reply
                // carries under "txgf".
                show_dialog( "推广ip不足" + vipData.getTxtgfennum() + "当前推广" + message.getData().getInt("txgf") + ",请查看推广积分");
                break;

            case 3:
                hideLoading();
                // Txspantime is in minutes. Integer division gives whole hours, so 90 shows as 1.
                int spanHours = Integer.parseInt(vipData.getTxspantime()) / 60;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date= null;
                try {
                    // "txtime" from the reply is parsed as yyyy-MM-dd HH:mm:ss and used to find
                    // when the last withdrawal happened.
                    date = sdf.parse(message.getData().getString("txtime"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long currentTime=System.currentTimeMillis();
                long lastTime = date.getTime();
                // Remaining wait equals the interval in milliseconds minus the time since the last
                // withdrawal. With a 120-minute interval and a withdrawal 30 minutes ago,
                // 7,200,000 − 1,800,000 = 5,400,000 ms is formatted.
                String difference = CommonUtils.formatDuration(Long.parseLong(vipData.getTxspantime()) * 60 * 1000 - (currentTime - lastTime));
                if (TextUtils.equals(loadData.getVip(), "0")) {
                    show_dialog("普通会员提现间隔为" + spanHours + "小时,请及时开通VIP随时提现。你上次提现的时间：" + message.getData().getString("txtime") + "还需要" + difference + "可申请");
                } else {
                    show_dialog("VIP" + loadData.getVip() + "提现间隔为" + spanHours + "小时,你上次提现的时间：" + message.getData().getString("txtime") + "还需要" + difference + "可申请");
                }
                break;
            case 4:
                hideLoading();
                // The confirmed amount comes from the reply Bundle, not from the input field.
                withdrawMoney=message.getData().getDouble("money");
                show_dialog( withdrawMoney + "元提现已提交，请关注提现记录开通VIP可获得更多提现金额");
                cleandata();
                // New balance equals the balance read at click time minus the confirmed amount,
                // rounded to two decimals. For example, 10.0 − 3.35 gives 6.65.
                AccountInfo.balance=""+CommonUtils.roundToTwoDecimals(max_money - withdrawMoney);
                tvAvaiableCash.setText(AccountInfo.balance);
                // what 6 is one of the codes resultData refreshes the label on. Other subscribers
                // to android.os.Message receive it as well.
                android.os.Message event = new android.os.Message();
                event.what = 6;
                EventBus.getDefault().post(event);
                break;
            case 5:
                hideLoading();
                show_dialog("服务器处理提现请求失败，请重试!");
                break;
            case 6:
                hideLoading();
                show_dialog("你提交的数据中包含系统保留字符，请重试！");
                break;
            case 7:
                hideLoading();
                show_dialog("你绑定的提现账号已经存在，请重新填写！");
                break;
            case 8:
                hideLoading();
                // Unlike the other cases, this dialog's single action opens LoadActivity so the
                // user can sign in again.
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setMessage("你的账号已在其他设备登录")
                        .addAction("重新登录", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                ActivityUtils.startActivity(LoadActivity.class);
                            }
                        })
                        .show();
                break;
        }
    }

    public void show_dialog(String str) {
        new QMUIDialog.MessageDialogBuilder(getActivity()).setMessage(str)
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Builds the same one-button dialog as the single-argument overload.
     */
    public void show_dialog(String text, final Message msg) {
        new QMUIDialog.MessageDialogBuilder(getActivity()).setMessage(text)
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Called after a successful withdrawal. It re-applies the read-only state for a bound account
     * or name and empties only the amount field.
     */
    public void cleandata() {
        if (!AccountInfo.account.equals("")) {
            etAccount.setText(AccountInfo.account);
            etAccount.setFocusable(false);
            etAccount.setFocusableInTouchMode(false);
            etAccount.setClickable(false);
        }
        if (!AccountInfo.name.equals("")) {
            etName.setText(AccountInfo.name);
            etName.setFocusable(false);
            etName.setFocusableInTouchMode(false);
            etName.setClickable(false);
        }
        etWithdrawMoney.setText("");
    }

    // Refreshes the available cash when the balance changes elsewhere
    @Subscriber
    public void resultData(android.os.Message message) {
        // Message 5 (a task's earnings) and 6 (a withdrawal) refresh the label; others are ignored.
        if (message != null) {
            // The label is filled from AccountInfo.balance, so the sender has to update that field
            // before posting.
            if (message.what == 5 || message.what == 6) {
                tvAvaiableCash.setText(AccountInfo.balance);
            }
        }
    }
}
