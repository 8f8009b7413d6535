package com.velretia.news.ui.activity;

/**
 * Compile-only placeholder on branch j9 (SelectFragment's "+" starts it): the channel manager
 * itself comes from the news-reading issue's branch.
 */
public class AllChannelActivity extends BaseActivity {
}
