/*
 * Fetches a single count with request code 406 using the stored token and returns the result
 * through the given Message on the main thread. All parsing happens on the IO thread inside the
 * emitter, and the consumer only dispatches. The count travels in the message bundle under number,
 * and the info code in the reply picks message.what.
 */
package com.seldenix.app.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;

import com.seldenix.app.MainApplication;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.mvp.BasePresenter;
import com.seldenix.art.mvp.Message;

import org.json.JSONException;
import org.json.JSONObject;
import com.blankj.utilcode.util.SPUtils;

public class RecordCountPresenter extends BasePresenter {

    MainApplication application;
    Bundle extras = null;
    String token;

    public RecordCountPresenter(MainApplication application) {
        this.application = application;
    }

    public void loadCount(final Message msg) {
        final Bundle bundle = msg.getData();
        // The token is read on the calling thread into a field before the IO work starts.
        token = SPUtils.getInstance().getString("token");
        Observable.create(new ObservableOnSubscribe<Message>() {
            @Override
            public void subscribe(ObservableEmitter<Message> e) throws Exception {
                JSONObject parentObj = new JSONObject();
                String str = "";
                try {
                    parentObj.put("token", token);
                    byte[] bytes = SocketClient.sendRequest(406, parentObj.toString().getBytes());
                    if (bytes != null) {
                        str = new String(bytes);
                    }
                    // An empty or null reply emits nothing, so no message is dispatched. The same
                    // happens for info values outside 101–106.
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject jsonObject = new JSONObject(str);
                        int info = jsonObject.getInt("info");
                        // The mapping is 101→0 with the count, 102→1, 103→2, 104→4, 105→3 and
                        // 106→6. For example, {"info":101,"count":7} puts 7 under number and
                        // dispatches what 0.
                        if (info == 101) {
                            bundle.putInt("number", jsonObject.getInt("count"));
                            msg.what = 0;
                            // Re-attaches the message's bundle, which now carries number.
                            msg.setData(bundle);
                            e.onNext(msg);
                        } else if (info == 102) {
                            msg.what = 1;
                            e.onNext(msg);
                        } else if (info == 103) {
                            msg.what = 2;
                            e.onNext(msg);
                        } else if (info == 104) {
                            msg.what = 4;
                            e.onNext(msg);
                        } else if (info == 105) {
                            msg.what = 3;
                            e.onNext(msg);
                        } else if (info == 106) {
                            msg.what = 6;
                            e.onNext(msg);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A malformed reply or a missing info or count key is reported as what 3, the
                    // same value as info 105.
                    msg.what = 3;
                    e.onNext(msg);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(Message message) throws Exception {
                        message.dispatch();
                    }
                });
    }
}
