package com.telritec.mobile.common.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that survives the inconsistencies RecyclerView reports when its adapter
 * changes while a layout pass is running: the pass is logged and dropped instead of crashing.
 */
public class FixedGridLayoutManager extends GridLayoutManager {

    private static final String TAG = FixedGridLayoutManager.class.getSimpleName();

    public FixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Inconsistency detected during layout", e);
        }
    }

    /**
     * Predictive animations replay the old positions, which no longer exist after such a change.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
