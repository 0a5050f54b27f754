/*
 * Sends a password change with request code 316 on an IO thread and reports the result through the
 * caller's Message on the main thread. The old and new passwords come from the message bundle
 * under old_password and new_password, and the saved token is added. The info code in the reply
 * picks message.what. Every emitted string reaches dispatch, because the filter always returns
 * true.
 */
package com.seldenix.app.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import com.seldenix.app.MainApplication;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.mvp.BasePresenter;
import com.seldenix.art.mvp.Message;

import org.json.JSONException;
import org.json.JSONObject;
import com.blankj.utilcode.util.SPUtils;

public class ChangePasswordPresenter extends BasePresenter {

    public ChangePasswordPresenter(MainApplication application) {
    }

    /**
     * These fields are written inside the IO callback, so overlapping calls share and overwrite
     * them.
     */
    String oldPassword;
    String newPassword;

    public void changePassword(final Message message) {
        Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        oldPassword = message.getData().getString("old_password");
                        newPassword = message.getData().getString("new_password");
                        JSONObject parentJson = new JSONObject();
                        try {
                            parentJson.put("token", SPUtils.getInstance().getString("token"));
                            parentJson.put("oldpassword", oldPassword);
                            parentJson.put("newpassword", newPassword);
                            // Blocks on the IO thread. A null reply becomes an empty string so the
                            // chain still emits.
                            byte[] resultBytes = SocketClient.sendRequest(316, parentJson.toString().getBytes());
                            String result = "";
                            if (resultBytes != null) {
                                result = new String(resultBytes);
                            }
                            e.onNext(result);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            e.onNext("");
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // An empty reply, unparseable JSON, or an info value outside 100–104
                        // leaves message.what as the caller set it, and the message is still
                        // dispatched.
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s);
                                int info = jsonObject.getInt("info");
                                // The mapping is 101→1, 100→2, 102→3, 103→4 and 104→5. Info 100
                                // also removes the stored "password" preference before dispatch.
                                if (info == 101) {
                                    message.what = 1;
                                } else if (info == 100) {
                                    message.what = 2;
                                    SPUtils.getInstance().remove("password");
                                } else if (info == 102) {
                                    message.what = 3;
                                } else if (info == 103) {
                                    message.what = 4;
                                } else if (info == 104) {
                                    message.what = 5;
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                        return true;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // observeOn places this call on the Android main thread.
                        message.dispatch();
                    }
                });

    }

}
