package com.calbedor.mall.android.activity;

/**
 * A diary (type 3): CommDetailActivity, its HTML content in the header's web view.
 */
public class CommDiaryDetailActivity extends CommDetailActivity {
}
