package com.online.friday.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.online.friday.adapter.SectionAdapter;

/**
 * A list that shows a SectionAdapter and hands its row clicks to the adapter's onRowItemClick.
 */
public class HeaderListView extends ListView {

    public HeaderListView(Context context) {
        super(context);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof SectionAdapter) {
            setOnItemClickListener((SectionAdapter) adapter);
        }
    }
}
