/*
 * Fetches two figures with the stored token: the score via request code 412 and the register count
 * via request code 413. Each returns its result through the caller's Message on the main thread.
 * Both methods parse on the IO thread, put the value into the message bundle, set what, and emit
 * the message on every path that ends normally. The caller therefore gets a dispatch even when the
 * reply is missing or malformed. loadRegisterCount also delays its emission by 800 ms before
 * switching to the main thread.
 */
package com.seldenix.app.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.seldenix.app.MainApplication;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.mvp.BasePresenter;
import com.seldenix.art.mvp.Message;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import com.blankj.utilcode.util.SPUtils;

public class ScorePresenter extends BasePresenter {
    MainApplication application;

    public ScorePresenter(MainApplication application) {
        this.application = application;
    }

    /**
     * Info 101 puts jifen into the bundle under tgjifen with what 1, and info 102 gives what 3. A
     * null reply, another info value or a JSON error leaves what as the caller set it. For
     * example, {"info":101,"jifen":40} dispatches what 1 with tgjifen 40.
     */
    public void loadScore(final Message message) {
        Observable.create(new ObservableOnSubscribe<Message>() {
                    @Override
                    public void subscribe(ObservableEmitter<Message> e) throws Exception {
                        JSONObject parentJson = new JSONObject();
                        try {
                            parentJson.put("token", SPUtils.getInstance().getString("token"));
                            byte[] resultBytes = SocketClient.sendRequest(412, parentJson.toString().getBytes());
                            if (resultBytes != null) {
                                String result = new String(resultBytes);
                                JSONObject jsonObject = new JSONObject(result);

                                int info = jsonObject.getInt("info");

                                if (info == 101) {
                                    int score = jsonObject.getInt("jifen");
                                    message.getData().putInt("tgjifen", score);
                                    message.what = 1;
                                } else if (info == 102) {
                                    message.what = 3;
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Emitted outside the try, so the failure paths still reach dispatch.
                        e.onNext(message);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(Message s) throws Exception {
                        // Dispatches the captured message, which is the same object that was
                        // emitted.
                        message.dispatch();
                    }
                });
    }

    /**
     * Info 101 stores renshu under regist with what 2, compared with what 1 in loadScore. Info 102
     * gives what 3, and other outcomes leave what unchanged.
     */
    public void loadRegisterCount(final Message message) {
        Observable.create(new ObservableOnSubscribe<Message>() {
                    @Override
                    public void subscribe(ObservableEmitter<Message> e) throws Exception {
                        JSONObject parentJson = new JSONObject();
                        try {
                            parentJson.put("token", SPUtils.getInstance().getString("token"));
                            byte[] resultBytes = SocketClient.sendRequest(413, parentJson.toString().getBytes());
                            if (resultBytes != null) {
                                String result = new String(resultBytes);
                                JSONObject jsonObject = new JSONObject(result);

                                int info = jsonObject.getInt("info");

                                if (info == 101) {
                                    int registerCounter = jsonObject.getInt("renshu");
                                    message.getData().putInt("regist", registerCounter);
                                    message.what = 2;
                                } else if (info == 102) {
                                    message.what = 3;
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The delay downstream of this emission holds dispatch back by at least
                        // 800 ms after the reply is parsed.
                        e.onNext(message);

                    }
                }).delay(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(Message s) throws Exception {
                        message.dispatch();
                    }
                });
    }
}
