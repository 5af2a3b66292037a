package com.calbedor.mall.android.activity;

/**
 * A plain topic (types 0-2): CommDetailActivity, the text and images in its header.
 */
public class CommNormalDetailActivity extends CommDetailActivity {
}
