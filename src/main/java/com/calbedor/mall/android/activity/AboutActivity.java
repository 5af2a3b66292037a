/*
 * Shows the about screen: sets its layout before BaseActivity.onCreate, keeps itself as context
 * and sets the title.
 */
package com.calbedor.mall.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.calbedor.mall.android.R;

public class AboutActivity extends BaseActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);

        context = this;

        setTitle("关于我们");

    }

}
