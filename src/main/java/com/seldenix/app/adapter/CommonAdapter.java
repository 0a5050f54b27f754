/*
 * A list adapter that hands the binding of each item to an ItemConverter supplied by the caller. A
 * screen can then pass only a layout id and a converter instead of writing a subclass.
 */
package com.seldenix.app.adapter;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CommonAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public CommonAdapter(@LayoutRes int layoutResId, ItemConverter<T> converter) {
        super(layoutResId);
        this.converter = converter;
    }

    private ItemConverter<T> converter;

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // The converter must be non-null, since it is called for every bound item without a check.
        converter.convert(helper, item);
    }

    public interface ItemConverter<V> {
        void convert(BaseViewHolder helper, V item);
    }
}
