/*
 * Lifecycle hook a presenter implements; screens with no presenter return null instead.
 */
package com.seldenix.art.mvp;

public interface Presenter {
    void onDestroy();
}
