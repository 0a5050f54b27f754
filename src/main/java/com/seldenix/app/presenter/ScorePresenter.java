package com.seldenix.app.presenter;

import a.a.d.e;
import a.a.e_2;
import a.a.f_2;
import a.a.g_2;

import com.seldenix.app.MainApplication;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.mvp.BasePresenter;
import com.seldenix.art.mvp.Message;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ScorePresenter extends BasePresenter {
    MainApplication application;

    public ScorePresenter(MainApplication application) {
        this.application = application;
    }

    public void loadScore(final Message message) {
        e_2.a(new g_2<Message>() {
                    @Override
                    public void a(f_2<Message> e) throws Exception {
                        JSONObject parentJson = new JSONObject();
                        try {
                            parentJson.put("token", com.blankj.utilcode.util.f.a().b("token"));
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
                        e.onNext(message);
                    }
                }).b(a.a.h.a_2.b())
                .a(a.a.a.b.a_2.a())
                .a(new e<Message>() {
                    @Override
                    public void a(Message s) throws Exception {
                        message.dispatch();
                    }
                });
    }

    public void loadRegisterCount(final Message message) {
        e_2.a(new g_2<Message>() {
                    @Override
                    public void a(f_2<Message> e) throws Exception {
                        JSONObject parentJson = new JSONObject();
                        try {
                            parentJson.put("token", com.blankj.utilcode.util.f.a().b("token"));
                            byte[] resultBytes = SocketClient.sendRequest(413, parentJson.toString().getBytes());
                            if (resultBytes != null) {
                                String result = new String(resultBytes);
                                JSONObject jsonObject = new JSONObject(result);

                                int info = jsonObject.getInt("info");

                                if (info == 101) {
                                    int registerCounter = jsonObject.getInt("renshu");
                                    message.getData().putInt("regist", registerCounter);
                                } else if (info == 102) {
                                    message.what = 3;
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        e.onNext(message);

                    }
                }).b(800L, TimeUnit.MICROSECONDS)
                .b(a.a.h.a_2.b())
                .a(a.a.a.b.a_2.a())
                .a(new e<Message>() {
                    @Override
                    public void a(Message s) throws Exception {
                        message.what = 2;
                        message.dispatch();
                    }
                });
    }
}
