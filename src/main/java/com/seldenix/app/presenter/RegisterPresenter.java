/*
 * Registers an account with request code 303. It sends account, password and referrer from the
 * message bundle, plus the device MAC under imei and ip. The IO-thread emitter turns the reply
 * into a string. The filter parses it, sets message.what from isReg and dispatches right there,
 * passing the string on only for isReg 100. The consumer then writes account and password under
 * the user and password keys, overwriting what the filter wrote. Neither filter nor consumer is
 * moved to the main thread.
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
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.mvp.BasePresenter;
import com.seldenix.art.mvp.Message;

import org.json.JSONException;
import org.json.JSONObject;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;

public class RegisterPresenter extends BasePresenter {

    MainApplication application;
    Context context;
    /**
     * These fields are set only by their initializers in this class. The filter saves them on
     * success just before the consumer overwrites the same keys.
     */
    String username = "";
    String userPassword = "";

    public RegisterPresenter(Context context, MainApplication application) {
        this.context = context;
        this.application = application;
    }

    public void register(final Message message) {
        final Bundle bundle = message.getData();
        final String ip = bundle.getString("ip");
        // The MAC is read on the calling thread, before the request starts.
        final String mac = DeviceUtils.getMacAddress();
        final String account = bundle.getString("zhanghao");
        final String recommended = bundle.getString("recommended");
        final String password = bundle.getString("password");

        // 在子线程中发送socket请求
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                JSONObject regJsonObj = new JSONObject();
                String result = "";
                try {
                    regJsonObj.put("user", account);
                    regJsonObj.put("password", password);
                    regJsonObj.put("recommended", recommended);
                    regJsonObj.put("imei", mac);
                    regJsonObj.put("ip", ip);
                    byte[] resultBytes = SocketClient.sendRequest(303, regJsonObj.toString().getBytes());

                    if (resultBytes != null) {
                        result = new String(resultBytes);
                    }
                    // A null reply is emitted as an empty string, which the filter reports as what
                    // 2.
                    e.onNext(result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    e.onNext("");
                }
            }
        });
        observable.subscribeOn(Schedulers.io()).filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        boolean registered = false;
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s);
                                int info = jsonObject.getInt("isReg");
                                // optInt returns 0 when count is absent. Only isReg 102 uses it:
                                // {"isReg":102,"count":3} dispatches what 6 with arg1 3.
                                int tjrnum = jsonObject.optInt("count");
                                // The mapping is 101→0, 102→6, 103→1, 104→3, 105→4, 106→2 and
                                // 100→5. Other values dispatch nothing and end the chain.
                                if (info == 101) {
                                    message.what = 0;
                                    message.dispatch();
                                } else if (info == 102) {
                                    message.what = 6;
                                    message.arg1 = tjrnum;
                                    message.dispatch();
                                } else if (info == 103) {
                                    message.what = 1;
                                    message.dispatch();
                                } else if (info == 104) {
                                    message.what = 3;
                                    message.dispatch();
                                } else if (info == 105) {
                                    message.what = 4;
                                    message.dispatch();
                                } else if (info == 106) {
                                    message.what = 2;
                                    message.dispatch();
                                } else if (info == 100) {
                                    // Only this branch lets the string through. What 5 is
                                    // dispatched here, before the consumer runs.
                                    registered = true;
                                    message.what = 5;
                                    message.dispatch();
                                    SPUtils.getInstance().put("user", username);
                                    SPUtils.getInstance().put("password", userPassword);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                // Malformed JSON or a missing isReg is reported as what 2, the
                                // same as isReg 106 and an empty reply.
                                message.what = 2;
                                message.dispatch();
                            }

                        } else {
                            message.what = 2;
                            message.dispatch();
                        }

                        return registered;
                    }
                }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

                // Runs only after isReg 100, since the filter passes nothing else.
                SPUtils.getInstance().put("user", account);
                SPUtils.getInstance().put("password", password);

            }
        });
    }

}
