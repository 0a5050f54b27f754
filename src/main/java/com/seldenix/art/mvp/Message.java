/*
 * obtain creates a fresh instance and records only the handler; the class arguments are not stored
 * anywhere. getData creates an empty bundle on first use, and dispatch calls the handler directly
 * on the main thread or posts the call to it otherwise, so the handler must be set before
 * dispatch.
 */
package com.seldenix.art.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * A reply from a presenter or service to the screen that asked: what/arg say which reply it is,
 * the bundle and obj carry its values, and dispatch() hands it to the handler on the main thread.
 */
public class Message {
    public int what;
    public int arg;
    public int arg1;
    public Object obj;
    private Bundle data;
    private MessageHandler handler;

    public static Message obtain(MessageHandler handler, Class presenterClass) {
        Message message = new Message();
        message.handler = handler;
        return message;
    }

    public static Message obtain(MessageHandler handler, Class c1, Class c2) {
        return obtain(handler, c1);
    }

    public Bundle getData() {
        if (data == null) data = new Bundle();
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    /**
     * Off the main thread the call is queued, so the handler runs later, after dispatch has
     * already returned.
     */
    public void dispatch() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.handleMessage(this);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.handleMessage(Message.this);
                }
            });
        }
    }
}
