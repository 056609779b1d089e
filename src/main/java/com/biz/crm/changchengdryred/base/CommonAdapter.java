package com.biz.crm.changchengdryred.base;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * A list adapter with one row layout, whose rows are bound by the given CommonItemConvert (or by an
 * override of convert).
 */
public class CommonAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Null when the data-only constructor is used; rows then stay unbound unless a subclass
     * overrides convert.
     */
    private final CommonItemConvert<T> itemConvert;

    public CommonAdapter(@LayoutRes int layoutResId, CommonItemConvert<T> itemConvert) {
        this(layoutResId, null, itemConvert);
    }

    public CommonAdapter(@LayoutRes int layoutResId, List<T> data, CommonItemConvert<T> itemConvert) {
        super(layoutResId, data);
        this.itemConvert = itemConvert;
    }

    public CommonAdapter(@LayoutRes int layoutResId, List<T> data) {
        this(layoutResId, data, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Binding is skipped when no itemConvert was given, so leaving out both the converter and
        // an override gives blank rows.
        if (itemConvert != null) {
            itemConvert.convert(helper, item);
        }
    }
}
