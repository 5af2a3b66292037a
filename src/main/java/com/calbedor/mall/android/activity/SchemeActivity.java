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
        // With no data, nothing is forwarded and the activity stays open on the guider layout.
        if (uri != null) {
            Intent intent = new Intent(SchemeActivity.this,
                    WebviewActivity.class);
            String link = schemeIntent.getDataString();
            // the part after the scheme's ":" (and "//") is the page to open; a web address stays as it is
            String[] arr = link.split(":(//)?", 2);
            String target = arr[1];
            if (!target.startsWith("http:") && !target.startsWith("https:")) {
                target = "http://" + target;
            }
            intent.putExtra("url", target);
            intent.putExtra("isScheme", true);// 表示是scheme跳转过来的
            startActivity(intent);
            this.finish();

        }
    }
}
