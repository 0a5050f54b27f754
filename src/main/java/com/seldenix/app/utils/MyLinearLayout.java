/*
 * LinearLayoutManager with only the context constructor, so it keeps the default vertical,
 * non-reversed layout.
 */
package com.seldenix.app.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout manager the lists use.
 */
public class MyLinearLayout extends LinearLayoutManager {

    public MyLinearLayout(Context context) {
        super(context);
    }
}
