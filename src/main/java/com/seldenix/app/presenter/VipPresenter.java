/*
 * Fetches VIP-related state from a socket server on an io thread and reports it by setting
 * message.what on the caller's Message, sometimes also message.obj or a data bundle, before
 * calling dispatch. Each method builds a JSON request holding the token from SPUtils and sends it
 * through SocketClient.sendRequest under its own command number. A message is dispatched only when
 * a reply arrives. In loadVipStatus and checkAward it is further limited to replies whose info
 * value is recognised. loadVipStatus needs the VIP thresholds from SerializablePrefs, which it
 * reloads before each request.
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
import com.seldenix.app.model.UserData;
import com.seldenix.app.model.VipData;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.mvp.BasePresenter;
import com.seldenix.art.mvp.Message;
import com.blankj.utilcode.util.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for VIP state. It asks the socket server for the pay link, the VIP status and award
 * claims, and reports each outcome by setting message.what and calling dispatch.
 */
public class VipPresenter extends BasePresenter {
    UserData loadData;
    /**
     * Holds the thresholds that loadVipStatus compares against. It is reloaded from
     * SerializablePrefs on every call of that method.
     */
    VipData vipData;
    MainApplication app;

    public VipPresenter(MainApplication app) {
        this.app = app;
    }

    /**
     * Gets the pay link through command 408. Unlike the other methods, create here only emits the
     * caller's message and the request runs inside the filter. The filter returns false, and so
     * blocks dispatch, when the reply is null.
     */
    public void loadPayUrl(Message message) {
        Observable.create(new ObservableOnSubscribe<Message>() {
            @Override
            public void subscribe(ObservableEmitter<Message> emitter) throws Exception {
                emitter.onNext(message);
            }
        }).subscribeOn(Schedulers.io()).filter(new Predicate<Message>() {
            @Override
            public boolean test(Message message) throws Exception {
                JSONObject json = new JSONObject();
                json.put("token", SPUtils.getInstance().getString("token"));
                byte[] result = SocketClient.sendRequest(408, json.toString().getBytes());
                if (result != null) {
                    String url = new String(result);
                    // An empty reply still returns true below, so the message is dispatched with
                    // whatever what the caller set.
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            JSONObject urlObj = new JSONObject(url);
                            String payurl = urlObj.getString("payurl");
                            // For example, {"payurl":""} gives what 0 and no obj, while any other
                            // link gives what 1 with the link as message.obj. A missing payurl key
                            // throws and is caught, and the message still goes out unchanged.
                            if (TextUtils.equals(payurl, "")) {
                                message.what = 0;
                            } else {
                                message.what = 1;
                                message.obj = payurl;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Message>() {
            @Override
            public void accept(Message message) throws Exception {
                message.dispatch();
            }
        });
    }

    /**
     * Checks progress toward VIP through command 411 and compares the reply's counts with the
     * thresholds in vipData. Those thresholds are stored as strings and parsed on each call.
     */
    public void loadVipStatus(Message message) {
        loadData = SerializablePrefs.getInstance(app).getObject("loadData", UserData.class);
        vipData = SerializablePrefs.getInstance(app).getObject("vipdata", VipData.class);
        Observable.create(new ObservableOnSubscribe<Message>() {
            @Override
            public void subscribe(ObservableEmitter<Message> emitter) throws Exception {
                JSONObject json = new JSONObject();
                try {
                    json.put("token", SPUtils.getInstance().getString("token"));
                    byte[] result = SocketClient.sendRequest(411, json.toString().getBytes());
                    if (result != null) {
                        String statusStr = new String(result);
                        if (!TextUtils.isEmpty(statusStr)) {
                            JSONObject status = new JSONObject(statusStr);
                            int info = status.getInt("info");
                            // Only info 101 carries counts. 102 gives what 0, 103 gives what 8,
                            // and any other code emits nothing.
                            if (info == 101) {
                                int jifen = status.getInt("jifen");
                                int renshu = status.getInt("renshu");
                                Bundle bundle = new Bundle();
                                bundle.putInt("tgjifen", jifen);
                                // The fresh bundle is attached before the points check, so every
                                // 101 outcome carries tgjifen.
                                message.setData(bundle);
                                // Points are checked first. With tgfennum "40", jifen 50 gives
                                // what 2 and only tgjifen in the bundle. With jifen 10 and tjrnum
                                // "3", renshu 5 gives what 7 with renshu added, while renshu 2
                                // gives what 6.
                                if (jifen >= Integer.parseInt(vipData.getTgfennum())) {
                                    message.what = 2;
                                    emitter.onNext(message);
                                } else {
                                    bundle.putInt("renshu", renshu);
                                    message.setData(bundle);
                                    if (renshu >= Integer.parseInt(vipData.getTjrnum())) {
                                        message.what = 7;
                                        emitter.onNext(message);
                                    } else {
                                        message.what = 6;
                                        emitter.onNext(message);
                                    }
                                }
                            } else if (info == 102) {
                                message.what = 0;
                                emitter.onNext(message);
                            } else if (info == 103) {
                                message.what = 8;
                                emitter.onNext(message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or malformed reply ends up here, and nothing is emitted, so
                    // there is no dispatch.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Message>() {
            @Override
            public void accept(Message message) throws Exception {
                message.dispatch();
            }
        });
    }

    /**
     * Claims an award through command 416. A criterion of "tgjifen" selects mode 1, and any
     * other value, null included, selects mode 2.
     */
    public void checkAward(Message message, String criterion) {
        Observable.create(new ObservableOnSubscribe<Message>() {
            @Override
            public void subscribe(ObservableEmitter<Message> emitter) throws Exception {
                JSONObject json = new JSONObject();
                try {
                    json.put("token", SPUtils.getInstance().getString("token"));
                    if (TextUtils.equals(criterion, "tgjifen")) {
                        json.put("mode", 1);
                    } else {
                        json.put("mode", 2);
                    }
                    // Reply mapping: info 100 gives what 4, 101 gives 3, 0 or 102 gives 0, and 103
                    // gives 8. Any other value, and any null or empty reply, emits nothing.
                    byte[] result = SocketClient.sendRequest(416, json.toString().getBytes());
                    if (result != null) {
                        String awardStr = new String(result);
                        if (!TextUtils.isEmpty(awardStr)) {
                            JSONObject award = new JSONObject(awardStr);
                            int info = award.getInt("info");
                            if (info == 100) {
                                message.what = 4;
                                emitter.onNext(message);
                            } else if (info == 101) {
                                message.what = 3;
                                emitter.onNext(message);
                            } else if (info == 102 || info == 0) {
                                message.what = 0;
                                emitter.onNext(message);
                            } else if (info == 103) {
                                message.what = 8;
                                emitter.onNext(message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Message>() {
            @Override
            public void accept(Message message) throws Exception {
                // Dispatch runs on the main thread because of the observeOn before subscribe.
                message.dispatch();
            }
        });
    }
}
