package com.bigkoo.convenientbanner.holder;

/**
 * Replacement for ConvenientBanner (not served here), written from this project's callers: gives
 * the banner a new holder for each page.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
