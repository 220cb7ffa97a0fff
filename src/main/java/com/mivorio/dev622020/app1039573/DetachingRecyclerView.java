/*
 * Clears its adapter whenever the list is detached from the window, so a detached list keeps no
 * adapter and no item views until a new adapter is set.
 */
package com.mivorio.dev622020.app1039573;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that automatically clears its adapter when it is detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the views already shown, and setting a null adapter
        // drops the list's observer on the previous adapter.
        swapAdapter(null, true);
    }
}
