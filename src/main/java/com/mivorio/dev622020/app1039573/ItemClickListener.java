package com.mivorio.dev622020.app1039573;

/**
 * Receives a tap on a grid thumbnail.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
