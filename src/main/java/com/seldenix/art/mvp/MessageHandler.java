/*
 * Callback for replies; when sent through Message.dispatch, it always runs on the main thread.
 */
package com.seldenix.art.mvp;

public interface MessageHandler {
    void handleMessage(Message message);
}
