/*
 * Runs a repeating, timed round of task steps for a bound client, reports each stage through one
 * shared Message, and submits a random earned amount to the server. Binding puts the service in
 * the foreground, loads VIP and user data from prefs and fixes two random delays. The client must
 * call setTaskMessage before runTaskLoop, because every step writes its step number into that
 * message's arg. Each round runs on an io thread, sleeping between steps, and emits the message to
 * the main thread, where it is dispatched. A completed round starts the next one; unbinding or
 * destroying clears running, which drops later emissions and disposes the subscription.
 */
package com.seldenix.app.service;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.Nullable;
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
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import org.simple.eventbus.EventBus;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCoreService extends Service {
    /**
     * Pause in ms after a finished round, before the next starts; fixed for the lifetime of a
     * bind.
     */
    int taskingDelay;
    /**
     * Pause in ms between steps inside a round.
     */
    int taskDelay;
    UserData loadData;
    VipData vipData;
    /**
     * Cleared on unbind or destroy and read by the filter on the main thread to stop delivery.
     */
    Boolean running = true;
    /**
     * One Message reused by every step: the loop overwrites arg and data on it, and every dispatch
     * sends this same object.
     */
    Message taskMessage;
    /**
     * Subscription of the current round; each new round's onSubscribe replaces it.
     */
    Disposable disposable;
    byte[] imageBytes = null;
    private TaskBinder binder = new TaskBinder();

    //自定义Binder类，返回一个Service对象，然后便可以利用这个getService方法得到这个Service了
    public class TaskBinder extends Binder {
        /**
         * Gives a bound client the service instance, so it can call setTaskMessage and
         * runTaskLoop.
         */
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
        // Both objects are read on every bind and feed the delay and amount ranges below, so they
        // must have been saved beforehand.
        vipData = SerializablePrefs.getInstance(getApplicationContext()).getObject("vipdata", VipData.class);
        loadData = SerializablePrefs.getInstance(getApplicationContext()).getObject("loadData", UserData.class);
        Random rand = new Random();
        // Picks whole seconds uniformly in [min, max] inclusive, then converts to ms. With min 5
        // and max 8, nextInt(4) gives 0 to 3, so the result is 5000 to 8000 ms. A max below the
        // min makes the bound zero or negative, and nextInt throws.
        taskingDelay = (rand.nextInt((Integer.valueOf(vipData.getMaxtaskingtime()) - Integer.valueOf(vipData.getMintaskingtime()) + 1)) + Integer.valueOf(vipData.getMintaskingtime())) * 1000;
        taskDelay = (rand.nextInt(Integer.valueOf(vipData.getMaxtasktime()) - Integer.valueOf(vipData.getMintasktime()) + 1) + Integer.valueOf(vipData.getMintasktime())) * 1000;
        return binder;
    }

    // 解绑Service
    @Override
    public boolean onUnbind(Intent intent) {
        // Only sets the flag; a round that is asleep on the io thread keeps going, and the filter
        // drops whatever it emits afterwards.
        running = false;
        return super.onUnbind(intent);
    }

    // 创建服务
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    // 销毁服务
    @Override
    public void onDestroy() {
        running = false;
        // Disposing stops delivery for the current round, so its onComplete never fires and no new
        // round starts.
        if (disposable != null) disposable.dispose();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must be called before runTaskLoop, which dereferences this message on its first step.
     */
    public void setTaskMessage(Message message) {
        taskMessage = message;
    }

    public void logMessage(String log) {
        Log.d("Task", log);
    }

    /**
     * Steps 1, 2 and 3 are emitted with pauses, then request 311 fetches image bytes for step 4,
     * followed by step 5 and the money submit. Only code 103 or a null 311 reply completes the
     * round and starts another. The other outcomes dispatch directly from the io thread and end
     * the loop without completing.
     */
    public void runTaskLoop() {
        Observable.create(new ObservableOnSubscribe<Message>() {
            @Override
            public void subscribe(final ObservableEmitter<Message> e) throws Exception {
                if (!NetworkUtils.isOffline(getApplicationContext())) {
                    taskMessage.arg = 1;
                    e.onNext(taskMessage);
                    waitTaskTime();
                    taskMessage.arg = 2;
                    e.onNext(taskMessage);
                    waitTaskTime();
                    taskMessage.arg = 3;
                    e.onNext(taskMessage);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", SPUtils.getInstance().getString("token"));
                    // Checked before the blocking request, so a disposed round does not contact
                    // the server.
                    if (e.isDisposed()) return;
                    byte[] socketResult = SocketClient.sendRequest(311, jsonObject.toString().getBytes());
                    if (socketResult != null) {
                        waitTaskTime();
                        taskMessage.arg = 4;
                        Bundle data = new Bundle();
                        data.putByteArray("image", socketResult);
                        taskMessage.setData(data);
                        e.onNext(taskMessage);
                        waitTaskTime();
                        taskMessage.arg = 5;
                        e.onNext(taskMessage);
                        waitTaskTime();
                        Double earned = randomMoney();
                        LogUtils.d("money" + earned);
                        if (e.isDisposed()) return;
                        // Returns 0 when the reply cannot be parsed, and that case lands in the
                        // final else below.
                        int submitInfo = submitMoney(earned);
                        LogUtils.d("info" + submitInfo);
                        // Maps 101 to 6, 102 to 8, 103 to 10 then 9, 104 to 11, and anything else
                        // to 6. Every branch except 103 calls dispatch on this io thread and ends
                        // the round without onComplete, so the loop stops there.
                        if (submitInfo == 101) {
                            taskMessage.arg = 6;
                            taskMessage.dispatch();
                        } else if (submitInfo == 102) {
                            taskMessage.arg = 8;
                            taskMessage.dispatch();
                        } else if (submitInfo == 103) {
                            taskMessage.arg = 10;
                            Bundle taskbundle = new Bundle();
                            logMessage("money--" + earned);
                            // The new bundle replaces the one holding the image bytes, so step 10
                            // carries only the amount.
                            taskbundle.putDouble("addmoney", earned);
                            taskMessage.setData(taskbundle);
                            e.onNext(taskMessage);
                            waitTaskTime();
                            taskMessage.arg = 9;
                            e.onNext(taskMessage);
                            // The longer pause happens before onComplete, which is what starts the
                            // next round.
                            waitTaskingTime();
                            e.onComplete();
                        } else if (submitInfo == 104) {
                            taskMessage.arg = 11;
                            taskMessage.dispatch();
                        } else {
                            taskMessage.arg = 6;
                            taskMessage.dispatch();
                        }
                    } else {
                        // With no 311 reply, the round reports step 6, waits, then completes, so
                        // another attempt follows.
                        waitTaskTime();
                        taskMessage.arg = 6;
                        e.onNext(taskMessage);
                        waitTaskingTime();
                        e.onComplete();
                    }
                } else {
                    // Offline is reported as step 0 and the round ends without completing, so
                    // nothing restarts it until runTaskLoop is called again.
                    taskMessage.arg = 0;
                    taskMessage.dispatch();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<Message>() {
            @Override
            public boolean test(Message message) throws Exception {
                // 在此处判断条件，过滤
                if (running == false) {
                    disposable.dispose();
                }
                return running;
            }
        }).subscribe(new Observer<Message>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so that the filter and onDestroy can stop this round.
                disposable = d;
            }

            @Override
            public void onNext(Message taskMessage) {
                handleMessage(taskMessage);
            }

            // An error in the round is swallowed here, and no new round starts.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Each call builds a new Observable and returns at once, so chaining rounds this
                // way does not grow the stack.
                runTaskLoop();
            }

            public void handleMessage(Message taskMessage) {

                // Ignores its parameter and dispatches the service field, which is the same object
                // that was emitted.
                TaskCoreService.this.taskMessage.dispatch();
            }
        });
    }

    /**
     * Sends the token, the amount as a string and the VIP level as request 312, and returns the
     * reply's "info" code. On a parsed reply it also stores the total and today's amount, rounded
     * to two decimals, as strings in AccountInfo.
     */
    public int submitMoney(double money) {
        int submitInfo = 0;
        JSONObject jsonObject = new JSONObject();
        String socketMessage = "";
        try {
            jsonObject.put("token", SPUtils.getInstance().getString("token"));
            jsonObject.put("money", String.valueOf(money));
            jsonObject.put("vip", loadData.getVip());
            byte[] socketResult = SocketClient.sendRequest(312, jsonObject.toString().getBytes());
            if (socketResult != null) {
                socketMessage = new String(socketResult);
            }

            // A null reply leaves the text unparseable, so it goes to the catch path and returns
            // 0.
            JSONObject jsonObj = new JSONObject(socketMessage);
            // An empty object skips the updates and returns 0. Otherwise "info", "jin" and
            // "todayjin" must all be present, or it throws into the catch.
            if (jsonObj.length() > 0) {
                submitInfo = jsonObj.getInt("info");
                Double balance = jsonObj.getDouble("jin");
                AccountInfo.todayMoney = CommonUtils.roundToTwoDecimals(jsonObj.getDouble("todayjin")) + "";

                AccountInfo.balance = CommonUtils.roundToTwoDecimals(balance) + "";
            }
        } catch (JSONException e) {
            // The caller ends this loop for 0; the new loop goes on in its place.
            submitInfo = 0;
            runTaskLoop();
            e.printStackTrace();
        }
        return submitInfo;
    }

    public void waitTaskTime() {
        try {
            // Blocks the io thread of the round. Restoring the interrupt flag makes any later
            // sleep in the same round throw and return at once.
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
        // Uniform in [min, max): with min 0.5, max 1.5 and nextDouble 0.3, the result is 0.3 × 1.0
        // + 0.5 = 0.8, then rounded to two decimals.
        randomResult = (random.nextDouble() * (Double.valueOf(vipData.getMax_money()) - Double.valueOf(vipData.getMin_money())) + Double.valueOf(vipData.getMin_money()));
        return CommonUtils.roundToTwoDecimals(randomResult);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting does nothing extra; the loop only runs through a bound client.
        return super.onStartCommand(intent, flags, startId);
    }

}
