/*
 * Wraps one inflated item view and offers small helpers to set its background, tint a child view
 * found by id, and show or hide it. Subclasses bind their own child views through the protected
 * mItemView.
 */
package com.biz.crm.changchengdryred.holder;

import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.view.View;

public class BaseHolder {
    protected View mItemView;

    public BaseHolder(View view) {
        mItemView = view;
    }

    /**
     * Despite the name, the int goes to setBackgroundResource, so it must be a color resource id,
     * not a packed ARGB value.
     */
    public void setBackgroundColor(@ColorRes int color) {
        mItemView.setBackgroundResource(color);
    }

    /**
     * Here the int is an actual color value; if no child has the given id, nothing happens.
     */
    public void setBackgroundColor(int color, @IdRes int id) {
        View view = mItemView.findViewById(id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public View getItemView(){
        return mItemView;
    }

    /**
     * Hiding uses GONE, so the view also gives up its layout space.
     */
    public void setVisibility(boolean visibility){
        if(mItemView != null){
            if(visibility){
                mItemView.setVisibility(View.VISIBLE);
            }else{
                mItemView.setVisibility(View.GONE);
            }
        }
    }
}
