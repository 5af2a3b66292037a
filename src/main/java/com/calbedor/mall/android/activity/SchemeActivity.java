package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calbedor.mall.android.R;

public class SchemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guider);
        Intent schemeIntent = getIntent();
        Uri uri = schemeIntent.getData();
        if (uri != null) {
            Intent intent = new Intent(SchemeActivity.this,
                    WebviewActivity.class);
            String link = schemeIntent.getDataString();
            // the part after the scheme's "//" is the page to open
            String[] arr = link.split("//");
            intent.putExtra("url", "http://" + arr[1]);
            intent.putExtra("isScheme", true);// 表示是scheme跳转过来的
            startActivity(intent);
            this.finish();

        }
    }
}
