/*
 * Polls the server for inbox state each time the service is started, and sets a one-shot alarm so
 * a broadcast goes to AlarmReceive about a minute later. The stored token goes out as request 438
 * on an io thread. The JSON reply is read on the main thread, and the results are posted on
 * EventBus topics: inbox counts, new message text and a VIP flag. New message text is also
 * appended to the shared AccountInfo.inboxMessages list.
 */
package com.seldenix.app.service;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.seldenix.app.model.AccountInfo;
import com.seldenix.app.utils.SocketClient;
import org.simple.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmService extends Service {
    public AlarmService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With an empty token the request is skipped, but the alarm below is still set, so the
        // one-minute cycle keeps going.
        if (!AccountInfo.token.equals("")) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> e) throws Exception {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token", AccountInfo.token);
                        // This blocking socket call runs on the io scheduler because of
                        // subscribeOn. A null result emits nothing, so the consumer below is never
                        // called.
                        byte[] socketResult = SocketClient.sendRequest(438, jsonObject.toString().getBytes());
                        if (socketResult != null) {
                            String info = new String(socketResult);
                            e.onNext(info);
                        }
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String reply) throws Exception {
                    if (!TextUtils.isEmpty(reply)) {
                        JSONObject data;
                        try {
                            data = new JSONObject(reply);
                            // Both "info" and "num" must be present. A missing key throws
                            // JSONException, which is caught below, so nothing is posted for that
                            // reply.
                            int info = data.getInt("info");
                            int inboxnum = data.getInt("num");
                            // 101 posts counts only, 102 also posts a message text and 105 also
                            // posts a VIP flag. Any other code posts nothing, and a count of zero
                            // or less is never posted.
                            if (info == 101) {
                                if (inboxnum > 0) {
                                    EventBus.getDefault().post(inboxnum, "inbox_num");
                                    EventBus.getDefault().post(inboxnum, "miinbox_num");
                                }
                            } else if (info == 102) {
                                if (inboxnum > 0) {
                                    EventBus.getDefault().post(inboxnum, "inbox_num");
                                    EventBus.getDefault().post(inboxnum, "miinbox_num");
                                }
                                String inboxtext = data.getString("msg");
                                // The text goes into the shared list before the event, so a
                                // subscriber that reads the list on "inbox_msg" already finds it
                                // there.
                                AccountInfo.inboxMessages.add(inboxtext);
                                EventBus.getDefault().post(inboxtext, "inbox_msg");
                            } else if (info == 105) {
                                if (inboxnum > 0) {
                                    EventBus.getDefault().post(inboxnum, "inbox_num");
                                    EventBus.getDefault().post(inboxnum, "miinbox_num");
                                }
                                EventBus.getDefault().post("1", "is_vip");
                            }
                        } catch (JSONException err) {
                            err.printStackTrace();
                        }

                    }
                }
            });

        }
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int oneMinute = 1 * 60 * 1000; // 一分钟的毫秒数
        // Elapsed realtime with the wakeup type keeps counting during sleep and wakes the device.
        // For example, with the clock at 500000 ms, the alarm fires at 560000.
        long triggerAtTime = SystemClock.elapsedRealtime() + oneMinute;
        Intent i = new Intent(this, AlarmReceive.class);
        // Request code 0 and the same intent give an equal PendingIntent on every start, so each
        // call to set replaces the previously scheduled alarm instead of adding one.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        // The alarm is armed right away on each start, because the request above runs
        // asynchronously and the code does not wait for its reply.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
