/*
 * Presenter whose onDestroy does nothing, for subclasses with nothing to release.
 */
package com.seldenix.art.mvp;

public class BasePresenter implements Presenter {

    @Override
    public void onDestroy() {
    }
}
