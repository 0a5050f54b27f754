package com.seldenix.app.presenter;

import a.a.d.e;
import a.a.d.h;
import a.a.e_2;
import a.a.f_2;
import a.a.g_2;

import android.text.TextUtils;

import com.seldenix.app.MainApplication;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.mvp.BasePresenter;
import com.seldenix.art.mvp.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordPresenter extends BasePresenter {

    public ChangePasswordPresenter(MainApplication application) {
    }

    String oldPassword;
    String newPassword;

    public void changePassword(final Message message) {
        e_2.a(new g_2<String>() {
                    @Override
                    public void a(f_2<String> e) throws Exception {
                        oldPassword = message.getData().getString("old_password");
                        newPassword = message.getData().getString("new_password");
                        JSONObject parentJson = new JSONObject();
                        try {
                            parentJson.put("token", com.blankj.utilcode.util.f.a().b("token"));
                            parentJson.put("oldpassword", oldPassword);
                            parentJson.put("newpassword", newPassword);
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
                }).b(a.a.h.a_2.b())
                .a(new h<String>() {
                    @Override
                    public boolean a(String s) throws Exception {
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s);
                                int info = jsonObject.getInt("info");
                                if (info == 101) {
                                    message.what = 1;
                                } else if (info == 100) {
                                    message.what = 2;
                                    com.blankj.utilcode.util.f.a().a("password", newPassword);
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
                }).a(a.a.a.b.a_2.a())
                .a(new e<String>() {
                    @Override
                    public void a(String s) throws Exception {
                        message.dispatch();
                    }
                });

    }

}
