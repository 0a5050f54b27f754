/*
 * Sends payout requests to a socket server off the main thread and turns each JSON reply into a
 * result code on the caller's Message, which is then dispatched on the main thread. transfer and
 * bindAccount follow the same three stages. The create block builds the request and sends it on an
 * io thread, the filter reads the reply's info field into message.what, and the consumer calls
 * dispatch. Both first copy the request values from the message bundle into shared fields and
 * reload stored user and VIP data through SerializablePrefs.
 */
package com.seldenix.app.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;

import com.seldenix.app.MainApplication;
import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.model.UserData;
import com.seldenix.app.model.VipData;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.mvp.BasePresenter;
import com.seldenix.art.mvp.Message;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for payouts: transfer uses command 418 and bindAccount uses command 420. Request values
 * are kept in instance fields that the request and reply code read later. If a second call starts
 * before the first reply is handled, it overwrites them.
 */
public class MoneyPresenter extends BasePresenter {
    /**
     * The background request and the reply filter read these fields rather than locals. That is
     * why a later call changes what an earlier, still pending call sends or records.
     */
    String account;
    String name;
    String ip;
    double money;
    VipData vipData;
    UserData loadData;
    /**
     * Application context that is handed to SerializablePrefs.getInstance for every stored lookup.
     */
    MainApplication app;

    public MoneyPresenter(MainApplication app) {
        this.app = app;
    }

    /**
     * Requests a payout of the bundle's amount and maps the reply to message.what. The bundle is
     * expected to carry account, name, money and ip, while the token comes from SPUtils when the
     * request is built.
     */
    public void transfer(Message message) {
        Bundle bundle = message.getData();
        loadData = SerializablePrefs.getInstance(app).getObject("loadData", UserData.class);
        vipData = SerializablePrefs.getInstance(app).getObject("vipdata", VipData.class);
        account = bundle.getString("account");
        name = bundle.getString("name");
        // getDouble yields 0.0 when the key is absent, and that value is sent as it is.
        money = bundle.getDouble("money");
        ip = bundle.getString("ip");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                JSONObject json = new JSONObject();
                try {
                    json.put("token", SPUtils.getInstance().getString("token"));
                    json.put("mac", DeviceUtils.getMacAddress());
                    json.put("money", money);
                    json.put("ip", ip);
                    // This is a blocking call on the io thread. A null reply emits nothing, so for
                    // that call the message is never dispatched.
                    byte[] result = SocketClient.sendRequest(418, json.toString().getBytes());
                    if (result != null) {
                        String resultStr = new String(result);
                        emitter.onNext(resultStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).filter(new Predicate<String>() {
            @Override
            public boolean test(String result) throws Exception {
                // The filter only sets message.what and always returns true, so every emitted
                // reply is dispatched. That includes empty or unparsable replies and info values
                // outside 101 to 109, all of which leave message.what as the caller set it.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        int info = resultObj.getInt("info");
                        // The codes do not map in order. For example, {"info":103} gives what 1
                        // and 102 gives 2, while 105 and 107 both give 5.
                        if (info == 101) {
                            message.what = 0;
                        } else if (info == 102) {
                            message.what = 2;
                        } else if (info == 103) {
                            message.what = 1;
                        } else if (info == 104) {
                            // Remember the first account used for a payout
                            if (AccountInfo.account.equals("")) {
                                AccountInfo.account = account;
                                AccountInfo.name = name;
                            }
                            // Writes the requested amount back into the bundle read at the start,
                            // so whoever handles what 4 finds it there.
                            bundle.putDouble("money", money);
                            message.what = 4;
                        } else if (info == 105) {
                            message.what = 5;
                        } else if (info == 106) {
                            // getString throws JSONException when txtime is missing. The catch
                            // below then leaves message.what unset by this branch, but the message
                            // is still dispatched.
                            String txTime = resultObj.getString("txtime");
                            message.getData().putString("txtime", txTime);
                            message.what = 3;
                        } else if (info == 107) {
                            message.what = 5;
                        } else if (info == 108) {
                            message.what = 7;
                        } else if (info == 109) {
                            message.what = 8;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                // Runs on the main thread because of observeOn. The reply string is not used here,
                // only the message that the filter updated.
                message.dispatch();
            }
        });
    }

    /**
     * Registers the payout account and holder name, which are sent as txzh and txxm, and maps the
     * reply to message.what. The account, name and ip are read from the bundle.
     */
    public void bindAccount(Message message) {
        Bundle bundle = message.getData();
        loadData = SerializablePrefs.getInstance(app).getObject("loadData", UserData.class);
        vipData = SerializablePrefs.getInstance(app).getObject("vipdata", VipData.class);
        account = bundle.getString("account");
        name = bundle.getString("name");
        ip = bundle.getString("ip");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                JSONObject json = new JSONObject();
                try {
                    json.put("token", SPUtils.getInstance().getString("token"));
                    json.put("txzh", account);
                    json.put("txxm", name);
                    json.put("mac", DeviceUtils.getMacAddress());
                    json.put("ip", ip);
                    // Same request path as in transfer: a null reply or a JSON error while
                    // building the request means nothing is dispatched.
                    byte[] result = SocketClient.sendRequest(420, json.toString().getBytes());
                    if (result != null) {
                        String resultStr = new String(result);
                        emitter.onNext(resultStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).filter(new Predicate<String>() {
            @Override
            public boolean test(String result) throws Exception {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        int info = resultObj.getInt("info");
                        // The codes differ from transfer. 101, 104 and 105 give 0, 102 gives 1,
                        // and 103 gives 2 and records the account, while 106 gives 3. Any other
                        // info value leaves what unchanged but is still dispatched.
                        if (info == 101) {
                            message.what = 0;
                        } else if (info == 102) {
                            message.what = 1;
                        } else if (info == 103) {
                            message.what = 2;
                            // Remember the first account used for a payout
                            if (AccountInfo.account.equals("")) {
                                AccountInfo.account = account;
                                AccountInfo.name = name;
                            }
                        } else if (info == 104 || info == 105) {
                            message.what = 0;
                        } else if (info == 106) {
                            message.what = 3;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                message.dispatch();
            }
        });
    }
}
