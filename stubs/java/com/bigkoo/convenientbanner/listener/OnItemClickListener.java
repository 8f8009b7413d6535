package com.bigkoo.convenientbanner.listener;

/**
 * Replacement for ConvenientBanner (not served here), written from this project's callers: a click
 * on the banner page at a position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
