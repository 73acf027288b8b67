/*
 * Reads a title and a URL from the intent, shows the title above an X5WebView with JavaScript on,
 * and loads the URL there.
 */
package com.meta.ringplus.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.meta.ringplus.R;
import com.meta.ringplus.View.X5WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the page `vurl` under the title `title`.
 */
public class ViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        TextView titleView = findViewById(R.id.view_title);
        titleView.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back view closes the screen rather than going back in the page's history.
                finish();
            }
        });
        X5WebView webView = findViewById(R.id.view_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // keep links inside this screen
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("vurl"));
    }
}
