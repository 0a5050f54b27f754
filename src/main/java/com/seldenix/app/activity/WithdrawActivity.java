/*
 * Collects a payout account, name and amount, checks them locally and sends them with the client
 * IP to MoneyPresenter.transfer in a Message bundle. Results return through handleMessage as what
 * codes 0 to 8; each hides the loading indicator and most show a one-button dialog. Account and
 * name come from the static AccountInfo and are locked when already set, and the shown balance
 * mirrors AccountInfo.balance. A successful transfer lowers that balance locally and posts an
 * EventBus message with what 6. resultData refreshes the balance when a message with what 5
 * arrives.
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
import com.seldenix.art.base.BaseActivity;
import com.seldenix.art.mvp.Message;
import com.seldenix.art.mvp.MessageHandler;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.DeviceUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WithdrawActivity extends BaseActivity<MoneyPresenter> implements BaseActivity.OnClickListener, MessageHandler {

	@BindView(R.id.et_account)
	EditText etAccount;
	@BindView(R.id.et_name)
	EditText etName;
	@BindView(R.id.et_withdraw_money)
	EditText etWithdrawMoney;
	@BindView(R.id.bt_withdraw)
	Button btWithdraw;
	@BindView(R.id.tv_avaiable_cash)
	TextView tvAvaiableCash;

	int nextVip;
	double withdrawMoney;
    VipData vipData;
    /**
     * Read from the on-screen text at each submit. The success case subtracts from this value, not
     * from a fresh server figure.
     */
    double max_money;
    UserData loadData;
    String mac;
    String ip;

	/**
	 * Codes come from MoneyPresenter. Several cases read loadData and vipData, so initData must
	 * have loaded them.
	 */
	@Override
    public void handleMessage(Message message) {
		switch (message.what) {
			case 0:
			    hideLoading();
				// A VIP level of "0" gets the non-VIP wording. Both texts quote the cap from
				// vipData.getTxje().
				if (TextUtils.equals(loadData.getVip(),"0")){
					show_dialog("尊敬的用户,当前等级普通会员提现金额最高为 "+vipData.getTxje()+" 元如需随时无限制提现，请开通vip ！");
				}else {
					show_dialog("尊敬的VIP"+loadData.getVip()+"会员您以解除普通会员提现限制，当前可提现额度为："+vipData.getTxje()+"元钱！提升VIP等级可以提高提现额度，通过推广的方式可以提高VIP等级。");
				}
				break;
			case 1:
			    hideLoading();
				show_dialog("申请提现失败，请稍后再试");
				break;
			case 2:
				hideLoading();
				// The current promotion score arrives in the bundle under "txgf", and the required
				// amount comes from vipData.
				show_dialog("推广ip不足"+vipData.getTxtgfennum()+"当前推广积分"+message.getData().getInt("txgf")+",请查看推广积分");
				break;
			case 3:
			    hideLoading();
				// Txspantime is in minutes, and integer division gives whole hours, e.g. "90"
				// shows 1.
				int spanHours= Integer.parseInt(vipData.getTxspantime())/60;
				String time;
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
				Date lastDate = null;
				try {
					// txtime must match yyyy-MM-dd HH:mm:ss and is read in the device's default
					// time zone.
					lastDate = sdf.parse(message.getData().getString("txtime"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long lastTime=lastDate.getTime();
				// The remaining wait in ms is the span minus the time since the last withdrawal.
				// With a span of 1440 min (86,400,000 ms) and a last withdrawal 10 h ago
				// (36,000,000 ms), this gives 50,400,000 ms, i.e. 14 h, which formatDuration turns
				// into text.
				long interval=(Long.parseLong(vipData.getTxspantime()) * 60 * 1000)-(System.currentTimeMillis()-lastTime);
				time=CommonUtils.formatDuration(interval);
				if (TextUtils.equals(loadData.getVip(),"0")){
					show_dialog("普通会员提现间隔为"+spanHours+"小时,请及时开通VIP随时提现。你上次提现的时间："+message.getData().getString("txtime")+"还需要"+time+"可申请");
				}else {
					show_dialog("VIP提现间隔为"+spanHours+"小时,你上次提现的时间："+message.getData().getString("txtime")+"还需要"+time+"可申请");
				}
				break;
			case 4:
			    hideLoading();
				// The amount echoed back in the bundle replaces the entered one before the balance
				// is updated.
				withdrawMoney= message.getData().getDouble("money");
				show_dialog(withdrawMoney+"元提现已成功，请查看提现记录，通过推广升级VIP或开通VIP可获得随时无限制提现");
				cleandata();
				// The new balance is the pre-submit balance minus the amount, e.g. 50.0 − 12.5 =
				// 37.5, passed through roundToTwoDecimals and stored back as a string.
				AccountInfo.balance=CommonUtils.roundToTwoDecimals(max_money-withdrawMoney)+"";
				tvAvaiableCash.setText(AccountInfo.balance);
				// A plain android.os.Message with what 6 goes to other EventBus subscribers.
				// resultData here reacts only to what 5.
				android.os.Message msg = new android.os.Message();
				msg.what=6;
				EventBus.getDefault().post(msg);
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
                // The dialog's action opens LoadActivity but does not finish this screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new QMUIDialog.MessageDialogBuilder(WithdrawActivity.this)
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
    	return R.layout.fragment_withdraw;
	}

	@Override
	protected void initData() {
        setTopleftButton(R.drawable.qmui_icon_topbar_back, this);

        // The IP arrives asynchronously. If the button is pressed first, the IP fetched at start is
        // sent instead.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                ip=CommonUtils.fetchPublicIp();
                if (!TextUtils.isEmpty(ip)) {
                    emitter.onNext(ip);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String ip) throws Exception {
                        WithdrawActivity.this.ip =ip;
                    }
                });

        mac = DeviceUtils.getMacAddress();
        // Both records are stored under these keys. handleMessage and the nextVip line below
        // dereference both objects.
        loadData = SerializablePrefs.getInstance(this).getObject("loadData", UserData.class);
        vipData = SerializablePrefs.getInstance(this).getObject("vipdata", VipData.class);
        // A saved account is filled in and made non-editable, so a bound account can't be changed
        // here.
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
        tvAvaiableCash.setText(AccountInfo.balance);
        // The VIP level is parsed as an integer plus one, e.g. "2" gives 3, so the stored level
        // must be numeric.
        nextVip=Integer.parseInt(loadData.getVip())+1;
		setTv_title("提现");
	}

	@Override
	protected MoneyPresenter getPresenter() {
		return new MoneyPresenter((MainApplication) getApplication());
	}

    @OnClick(R.id.bt_withdraw)
    public void onViewClicked() {
		// The balance text must parse as a number, and it sets the upper limit checked below.
		max_money=Double.parseDouble(tvAvaiableCash.getText().toString());
		//限制本地输入
		if (!TextUtils.isEmpty(etWithdrawMoney.getText().toString())) {
            // With the field empty, withdrawMoney keeps its previous value, but the empty check
            // below stops the submit anyway.
            withdrawMoney = Double.parseDouble(etWithdrawMoney.getText().toString());
        }
		// Checks run in order and stop at the first failure: account, name and amount must be
		// non-empty, the account 7 to 20 characters long, and the amount between 0.1 and the
		// balance inclusive. With 50.0 shown, 0.05 and 50.01 are rejected, while 0.1 and 50.0
		// pass.
		if (TextUtils.isEmpty(etAccount.getText().toString())) {
            ToastUtils.showShort(R.string.zfbzh);
        } else if (TextUtils.isEmpty(etName.getText().toString())){
            ToastUtils.showShort(R.string.pay_name);
        } else if (TextUtils.isEmpty(etWithdrawMoney.getText().toString())){
            ToastUtils.showShort(R.string.withdrwa);
        }else if (etAccount.getText().length()>20||etAccount.getText().length()<7){
			ToastUtils.showShort(R.string.activation_acount);
        }else if (withdrawMoney<0.1||withdrawMoney>max_money) {
			ToastUtils.showShort("提现金额有误！不能大于您的帐户余额："+max_money+" 元，不能小于0.1 元");
		}else {
			showLoading();
			Message message = Message.obtain(WithdrawActivity.this, MoneyPresenter.class);
			Bundle bundle = new Bundle();
			bundle.putString("name", etName.getText().toString());
			bundle.putString("account", etAccount.getText().toString());
			bundle.putDouble("money", withdrawMoney);
			// Prefers the IP fetched on this screen and falls back on the one WelcomeActivity
			// stored.
			bundle.putString("ip", TextUtils.isEmpty(ip) ? CommonUtils.ip : ip);
			message.setData(bundle);
			mPresenter.transfer(message);
		}

    }

        public void show_dialog(String msg){
            new QMUIDialog.MessageDialogBuilder(WithdrawActivity.this)
					.setMessage(msg)
					.addAction("确定", new QMUIDialogAction.ActionListener() {
						@Override
						public void onClick(QMUIDialog dialog, int index) {
							dialog.dismiss();
						}
					})
					.show();
        }

		public void show_dialog(String msg,Message message){
            new QMUIDialog.MessageDialogBuilder(WithdrawActivity.this)
                    .setMessage(msg)
                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .show();
		}

		/**
		 * Re-applies the saved account and name and empties the amount, so another withdrawal
		 * needs a new entry.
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

	@Subscriber
	public void resultData(android.os.Message msg) {
		// Only what 5 refreshes the balance text from AccountInfo.balance. Null and other codes
		// are ignored.
		if (msg!=null&&msg.what==5)
		tvAvaiableCash.setText(AccountInfo.balance);
	}
}
