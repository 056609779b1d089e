/*
 * Shows a titled list that uses the common interact row layout for a fixed list of five values,
 * with no view model or data request.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.support.v7.widget.LinearLayoutManager;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.base.BaseListFragment;
import com.biz.crm.changchengdryred.base.CommonAdapter;
import com.biz.util.Lists;

public class PhotoDemoFragment extends BaseListFragment {


    @Override
    protected void initView() {
        setTitle(R.string.text_photo_demo);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (decoration != null) {
            mRecyclerView.removeItemDecoration(decoration);
        }
        // The adapter gets a fixed five-element list and no item-binding lambda, so nothing on the
        // rows is set from the data.
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<Object>(R.layout.item_interact_common_layout,
                Lists.newArrayList(1, 1, 11, 11, 1)));
    }
}
