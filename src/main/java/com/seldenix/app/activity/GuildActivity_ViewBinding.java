/*
 * Binds GuildActivity's required ViewPager by id into its field. unbind clears the field and the
 * stored activity, and throws IllegalStateException if called a second time.
 */
package com.seldenix.app.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seldenix.app.R;

public class GuildActivity_ViewBinding implements Unbinder {
    private GuildActivity target;

    @UiThread
    public GuildActivity_ViewBinding(GuildActivity target, View source) {
        this.target = target;

        // A missing view with this id, or one of the wrong type, makes the lookup fail at bind
        // time rather than leave a null field.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuildActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
