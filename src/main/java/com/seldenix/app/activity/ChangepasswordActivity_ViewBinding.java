/*
 * Connects ChangepasswordActivity to its inflated layout. The constructor looks up the three text
 * fields and the change button by id, stores them in the activity's fields, and makes a button
 * click call onViewClicked. unbind undoes all of it.
 */
package com.seldenix.app.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenix.app.R;

public class ChangepasswordActivity_ViewBinding implements Unbinder {
    private ChangepasswordActivity target;

    private View btChangeView;

    @UiThread
    public ChangepasswordActivity_ViewBinding(final ChangepasswordActivity target, View source) {
        this.target = target;

        View view;
        target.etOriginalPassword = Utils.findRequiredViewAsType(source, R.id.et_original_password, "field 'etOriginalPassword'", EditText.class);
        target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
        target.etRepeatPassword = Utils.findRequiredViewAsType(source, R.id.et_repeat_password, "field 'etRepeatPassword'", EditText.class);
        // The button is also kept in btChangeView as a plain View, so unbind can still detach its
        // listener after the activity's field has been cleared.
        view = Utils.findRequiredView(source, R.id.bt_change, "field 'btChange' and method 'onViewClicked'");
        target.btChange = Utils.castView(view, R.id.bt_change, "field 'btChange'", Button.class);
        btChangeView = view;
        // The debouncing listener ignores taps that arrive right after one has been handled, which
        // keeps a quick double tap from calling onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangepasswordActivity target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etOriginalPassword = null;
        target.etNewPassword = null;
        target.etRepeatPassword = null;
        target.btChange = null;

        btChangeView.setOnClickListener(null);
        btChangeView = null;
    }
}
