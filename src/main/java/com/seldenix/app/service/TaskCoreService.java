package com.seldenix.app.service;

import a.a.b.b_2;
import a.a.d.h;
import a.a.e_2;
import a.a.f_2;
import a.a.g_2;
import a.a.i;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.seldenix.app.R;
import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.model.UserData;
import com.seldenix.app.model.VipData;
import com.seldenix.app.utils.CommonUtils;
import com.seldenix.app.utils.NetworkUtils;
import com.seldenix.app.utils.SerializablePrefs;
import com.seldenix.app.utils.SocketClient;
import com.seldenix.art.mvp.Message;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCoreService extends Service {
    int taskingDelay;
    int taskDelay;
    UserData dataLoader;
    VipData vipData;
    Boolean running = true;
    Message taskMessage;
    b_2 disposable;
    byte[] imageBytes = null;
    private TaskBinder binder = new TaskBinder();

    //自定义Binder类，返回一个Service对象，然后便可以利用这个getService方法得到这个Service了
    public class TaskBinder extends Binder {
        public TaskCoreService getService() {
            return TaskCoreService.this;
        }
    }

    // 绑定Service
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Notification notification = new Notification.Builder(this)
                .setContentTitle("后台运行")
                .setContentText("出现卡死退出程序，重新打开软件...")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo))
                .build();
        startForeground(1, notification);
        vipData = SerializablePrefs.getInstance(getApplicationContext()).getObject("vipdata", VipData.class);
        dataLoader = SerializablePrefs.getInstance(getApplicationContext()).getObject("loadData", UserData.class);
        Random rand = new Random();
        taskingDelay = (rand.nextInt((Integer.valueOf(vipData.getMaxtaskingtime()) - Integer.valueOf(vipData.getMintaskingtime()) + 1)) + Integer.valueOf(vipData.getMintaskingtime())) * 1000;
        taskDelay = (rand.nextInt(Integer.valueOf(vipData.getMaxtasktime()) - Integer.valueOf(vipData.getMintasktime()) + 1) + Integer.valueOf(vipData.getMintasktime())) * 1000;
        return binder;
    }

    // 解绑Service
    @Override
    public boolean onUnbind(Intent intent) {
        running = false;
        return super.onUnbind(intent);
    }

    // 创建服务
    @Override
    public void onCreate() {
        super.onCreate();
        b.b.a.a_2.a().a(this);
    }

    // 销毁服务
    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
        b.b.a.a_2.a().b(this);
    }

    public void setTaskMessage(Message message) {
        taskMessage = message;
    }

    public void logMessage(String log) {
        Log.d("Task", log);
    }

    public void runTaskLoop() {
        e_2.a(new g_2<Message>() {
            @Override
            public void a(final f_2<Message> e) throws Exception {
                if (!NetworkUtils.isOffline(getApplicationContext())) {
                    taskMessage.a = 1;
                    e.onNext(taskMessage);
                    waitTaskTime();
                    taskMessage.a = 2;
                    e.onNext(taskMessage);
                    waitTaskTime();
                    taskMessage.a = 3;
                    e.onNext(taskMessage);
                    Random rand = new Random();
                    int randVal = rand.nextInt(400) + 10;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", com.blankj.utilcode.util.f.a().b("token"));
                    byte[] socketResult = SocketClient.sendRequest(311, jsonObject.toString().getBytes());
                    if (socketResult != null) {
                        waitTaskTime();
                        taskMessage.a = 4;
                        Bundle data = new Bundle();
                        data.putByteArray("image", socketResult);
                        taskMessage.a(data);
                        e.onNext(taskMessage);
                        waitTaskTime();
                        taskMessage.a = 5;
                        e.onNext(taskMessage);
                        waitTaskTime();
                        Double writeval = randomMoney();
                        com.blankj.utilcode.util.e.a("money" + writeval);
                        int submitInfo = submitMoney(writeval);
                        com.blankj.utilcode.util.e.a("info" + submitInfo);
                        if (submitInfo == 101) {
                            taskMessage.a = 6;
                            taskMessage.c();
                        } else if (submitInfo == 102) {
                            taskMessage.a = 8;
                            taskMessage.c();
                        } else if (submitInfo == 103) {
                            taskMessage.a = 10;
                            Bundle taskbundle = new Bundle();
                            logMessage("money--" + writeval);
                            taskbundle.putDouble("addmoney", writeval);
                            taskMessage.a(taskbundle);
                            e.onNext(taskMessage);
                            waitTaskTime();
                            taskMessage.a = 9;
                            e.onNext(taskMessage);
                            waitTaskingTime();
                            e.onComplete();
                        } else if (submitInfo == 104) {
                            taskMessage.a = 11;
                            taskMessage.c();
                        } else {
                            taskMessage.a = 6;
                            taskMessage.c();
                        }
                    } else {
                        waitTaskTime();
                        taskMessage.a = 6;
                        e.onNext(taskMessage);
                        waitTaskingTime();
                        e.onComplete();
                    }
                } else {
                    taskMessage.a = 0;
                    taskMessage.c();
                }
            }
        }).b(a.a.h.a_2.b()).a(a.a.a.b.a_2.a()).a(new h<Message>() {
            @Override
            public boolean a(Message message) throws Exception {
                // 在此处判断条件，过滤
                if (running == false) {
                    disposable.dispose();
                }
                return running;
            }
        }).a(new i<Message>() {
            @Override
            public void onSubscribe(b_2 d) {
                disposable = d;
            }

            @Override
            public void onNext(Message taskMessage) {
                handleMessage(taskMessage);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                runTaskLoop();
            }

            public void handleMessage(Message taskMessage) {

                TaskCoreService.this.taskMessage.c();
            }
        });
    }

    public int submitMoney(double money) {
        int submitInfo = 0;
        JSONObject jsonObject = new JSONObject();
        String socketMessage = "";
        try {
            jsonObject.put("token", com.blankj.utilcode.util.f.a().b("token"));
            jsonObject.put("money", String.valueOf(money));
            jsonObject.put("vip", dataLoader.getVip());
            byte[] socketResult = SocketClient.sendRequest(312, jsonObject.toString().getBytes());
            if (socketResult != null) {
                socketMessage = new String(socketResult);
            }

            JSONObject jsonObj = new JSONObject(socketMessage);
            if (jsonObj.length() > 0) {
                submitInfo = jsonObj.getInt("info");
                Double jin = jsonObj.getDouble("jin");
                AccountInfo.todayJin = CommonUtils.roundToTwoDecimals(Double.valueOf(jsonObj.getDouble("todayjin"))) + "";

                AccountInfo.jin = CommonUtils.roundToTwoDecimals(jin) + "";
            }
        } catch (JSONException e) {
            runTaskLoop();
            e.printStackTrace();
        }
        return submitInfo;
    }

    public void waitTaskTime() {
        try {
            Thread.sleep(taskDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public void waitTaskingTime() {
        try {
            Thread.sleep(taskingDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public double randomMoney() {
        Double randomResult = 0.0;
        Random random = new Random();
        randomResult = (random.nextDouble() * (Double.valueOf(vipData.getMax_money()) - Double.valueOf(vipData.getMin_money())) + Double.valueOf(vipData.getMin_money()));
        return CommonUtils.roundToTwoDecimals(randomResult);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
