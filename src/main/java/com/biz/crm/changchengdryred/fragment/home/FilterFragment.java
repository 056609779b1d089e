/*
 * Builds a filter panel from a map of group name to option map passed in the arguments, creating
 * one TagViewHolder per group inside the content layout. The confirm button collects each group's
 * non-empty selected tag into a FilterEvent and posts it on the default EventBus. The reset button
 * clears every holder and posts a FilterEvent built with true. The map is read in onAttach, so it
 * is in place before onViewCreated builds the holders from it.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.FilterEvent;
import com.biz.crm.changchengdryred.holder.TagViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FilterFragment extends BaseLiveDataFragment {

    /**
     * Group name to its options; replaced from the "KEY_TYPE" argument in onAttach, and null if
     * the arguments lack that key, which onViewCreated checks before building holders.
     */
    private Map<String, HashMap<String, Object>> filters = new HashMap<>();

    /**
     * One holder per filter group, keyed the same as filters, so confirm and reset can walk every
     * group that was built.
     */
    private Map<String, TagViewHolder> holderHashMap = new HashMap<>();

    /**
     * The map goes into the Bundle as a Serializable under "KEY_TYPE", the same key onAttach reads
     * back.
     */
    public static FilterFragment newInstance(HashMap<String, HashMap<String, Object>> filters) {
        Bundle args = new Bundle();
        FilterFragment fragment = new FilterFragment();
        args.putSerializable("KEY_TYPE", filters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            filters = (HashMap<String, HashMap<String, Object>>) getArguments()
                    .getSerializable("KEY_TYPE");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContent = findViewById(R.id.content);

        mBtn1 = findViewById(R.id.btn_1);
        mBtn2 = findViewById(R.id.btn_2);
        mBtn1.setText(R.string.btn_install);
        mBtn2.setText(R.string.btn_confirm);

        if (filters != null) {
            for (Map.Entry<String, HashMap<String, Object>> entry : filters.entrySet()) {
                // HashMap iteration has no fixed order, so the groups may be laid out in any
                // order, not the order they were put in.
                holderHashMap.put(entry.getKey(),
                        TagViewHolder.createTagViewHolder(getBaseActivity(), mContent,
                                entry.getKey(), entry.getValue()));
            }
        }

        mBtn2.setOnClickListener(v -> {
            FilterEvent filterEvent = new FilterEvent();

            // Groups with no selection are left out, so with two groups and one chosen tag the
            // event carries exactly one filter.
            for (Map.Entry<String, TagViewHolder> entry : holderHashMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue()
                        .getSelectorTag())) {
                    filterEvent.putFilter(entry.getKey(), entry.getValue()
                            .getSelectorTag());
                }
            }

            EventBus.getDefault()
                    .post(filterEvent);
        });

        // Every holder is reset before the event is posted, so listeners that re-read the panel
        // see no selection.
        mBtn1.setOnClickListener(v -> {
            // 重置
            for (Map.Entry<String, TagViewHolder> entry : holderHashMap.entrySet()) {
                entry.getValue()
                        .reset();
            }

            EventBus.getDefault()
                    .post(new FilterEvent(true));
        });
    }

    private Button mBtn2;
    private LinearLayout mContent;
    private Button mBtn1;
}
