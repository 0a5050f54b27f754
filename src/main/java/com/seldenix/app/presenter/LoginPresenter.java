/*
 * Logs in over the socket client. On success it fills the static AccountInfo, saves the token,
 * user data, withdraw config and notice config to preferences, and opens the home screen. The
 * request carries account, password, device MAC and ip. The filter both parses the reply and
 * dispatches the failure outcomes, and it passes the string on only for success, where the
 * consumer dispatches what 1. No observeOn is applied, so dispatches and the activity launch run
 * on the IO scheduler thread. The two parse helpers turn nested JSON strings into VipData and
 * AppConfig.
 */
package com.seldenix.app.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldenix.app.MainApplication;
import com.seldenix.app.activity.HomeActivity;
import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.model.AppConfig;
import com.seldenix.app.model.UserData;
import com.seldenix.app.model.VipData;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.mvp.BasePresenter;
import com.seldenix.art.mvp.Message;

import org.json.JSONException;
import org.json.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;

public class LoginPresenter extends BasePresenter {
    MainApplication application;
    UserData userData;
    Context context;
    /**
     * account and ip are copied from the bundle on the calling thread before the IO work reads
     * them, so a second login before the first finishes overwrites them.
     */
    String account;
    String ip;

    public LoginPresenter(Context context, MainApplication application) {
        this.context = context;
        this.application = application;
    }

    public void login(final Message message) {
        Bundle bundle = message.getData();
        account = bundle.getString("zhanghao");
        ip = bundle.getString("ip");
        final String password = bundle.getString("password");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                JSONObject loginJsonObj = new JSONObject();
                try {
                    loginJsonObj.put("user", account);
                    loginJsonObj.put("password", password);
                    loginJsonObj.put("mac", DeviceUtils.getMacAddress());
                    loginJsonObj.put("ip", ip);
                    // Blocking call with request code 305. A null reply is emitted as an empty
                    // string, which the filter reports as what 2.
                    byte[] resultBytes = SocketClient.sendRequest(305, loginJsonObj.toString().getBytes());
                    if (resultBytes != null) {

                        e.onNext(new String(resultBytes));
                    } else {
                        e.onNext("");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    e.onNext("");
                }
            }
        }).subscribeOn(Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // next stays false on every path except iRet 100, so the consumer's what 1
                        // dispatch follows only a successful login.
                        boolean next = false;
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int iRet = jsonObject.getInt("isLogin");
                                // A missing key makes getString or getInt throw JSONException,
                                // which lands in the catch below and dispatches what 2. This can
                                // happen even after some AccountInfo fields were already assigned.
                                if (iRet == 100) {
                                    String vipDataStr = jsonObject.getString("vipdata");
                                    String noticeStr = jsonObject.getString("notice");
                                    userData = new UserData();

                                    int status = jsonObject.getInt("status");
                                    String token = jsonObject.getString("token");
                                    String money = jsonObject.getString("jine");
                                    String vip = jsonObject.getString("vip");
                                    String score = jsonObject.getString("tgjifen");
                                    String name = jsonObject.getString("name");
                                    String todayMoney = jsonObject.getString("todayjine");

                                    // Empty jine and todayjine strings are stored as "0.00". For
                                    // example, jine "" gives balance "0.00", while jine "12.5" is
                                    // kept as is.
                                    AccountInfo.balance = money.equals("") ? "0.00" : money;
                                    AccountInfo.todayMoney = todayMoney.equals("") ? "0.00" : todayMoney;
                                    AccountInfo.account = jsonObject.getString("txzh");
                                    AccountInfo.name = jsonObject.getString("txxm");
                                    AccountInfo.token = token;
                                    // Clears inbox messages left in the static AccountInfo from an
                                    // earlier session in this process.
                                    AccountInfo.inboxMessages.clear();

                                    userData.setToken(token);
                                    // Status is stored as text, so 3 becomes "3".
                                    userData.setStatus(status + "");
                                    userData.setJine(money);
                                    userData.setTgjifen(score);
                                    userData.setVip(vip);
                                    userData.setName(name);
                                    SPUtils.getInstance().put("token", token);
                                    // The token is already in preferences before the nested
                                    // configs are parsed. The helpers catch their own JSON errors
                                    // and return default objects, so a bad vipdata or notice
                                    // string never reaches the catch below.
                                    VipData vipData = parseWithdrawConfig(vipDataStr);
                                    SerializablePrefs.getInstance(context).putObject("vipdata", vipData);
                                    SerializablePrefs.getInstance(context).putObject("loadData", userData);
                                    AppConfig appConfig = parseAppConfig(noticeStr);
                                    SerializablePrefs.getInstance(context).putObject("gonggao", appConfig);

                                    ActivityUtils.startActivity(HomeActivity.class);
                                    next = true;
                                } else if (iRet == 102) {
                                    message.what = 0;
                                    message.dispatch();
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                message.what = 2;
                                message.dispatch();
                            }

                        } else {
                            message.what = 2;
                            message.dispatch();
                        }
                        return next;
                    }
                }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                message.what = 1;
                message.dispatch();
            }
        });

    }

    /**
     * 解析后台返回提现配置信息
     */
    public VipData parseWithdrawConfig(String str) {
        // Returns a fresh VipData. An empty JSON object skips every setter. A missing key stops
        // the setters at that point, leaving earlier fields filled and later ones at their
        // defaults.
        VipData vipData = new VipData();
        try {
            JSONObject data = new JSONObject(str);
            if (data.length() > 0) {
                // The id is read only to require its presence, so a reply without id leaves every
                // field unset.
                data.getInt("id");
                vipData.setMax_money(data.getString("maxje"));
                vipData.setMin_money(data.getString("minje"));
                vipData.setDayje(data.getString("dayje"));
                vipData.setTxspantime(data.getString("txspantime"));
                vipData.setTxje(data.getString("txje"));
                vipData.setTxtgfennum(data.getString("txtgfennum"));
                vipData.setTgfennum(data.getString("tgfennum"));
                vipData.setTjrnum(data.getString("tjrnum"));
                vipData.setCuetxt(data.getString("cuetxt"));
                vipData.setMintasktime(data.getString("mintasktime"));
                vipData.setMaxtasktime(data.getString("maxtasktime"));
                vipData.setMintaskingtime(data.getString("mintaskingtime"));
                vipData.setMaxtaskingtime(data.getString("maxtaskingtime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vipData;
    }

    /**
     * 解析后台返回的公告信息、服务地址以及推广内容
     */
    public AppConfig parseAppConfig(String str) {
        // Works like parseWithdrawConfig, filling AppConfig until the first missing key.
        AppConfig appConfig = new AppConfig();
        try {
            JSONObject data = new JSONObject(str);
            if (data.length() > 0) {
                appConfig.setGonggao(data.getString("gonggao"));
                appConfig.setJcurl(data.getString("jcurl"));
                appConfig.setRjjsurl(data.getString("rjjsurl"));
                appConfig.setRjspurl(data.getString("rjspurl"));
                appConfig.setKefuurl(data.getString("kefuurl"));
                appConfig.setPayurl(data.getString("payurl"));
                appConfig.setVipspurl(data.getString("vipspurl"));
                appConfig.setTgnr(data.getString("tgnr"));
                appConfig.setRgspurl(data.getString("tgspurl"));
                appConfig.setTjrfcjine(data.getString("tjrfcjine"));
                // txjine is the only value read with getDouble, so a non-numeric txjine throws
                // here after all the other fields are set.
                appConfig.setTxjine(data.getDouble("txjine"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appConfig;
    }
}
