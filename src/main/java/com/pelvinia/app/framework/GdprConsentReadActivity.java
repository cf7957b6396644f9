/*
 * Shows the consent page named by the url extra in a WebView with JavaScript enabled. Either
 * button reports the choice to consentListener, if one is set, and then closes the screen. The
 * alertStyle extra picks the buttons: 0 selects CONTINUE_STYLE, which hides cancel, and any other
 * value selects AGREE_STYLE.
 */
package com.pelvinia.app.framework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvinia.R;
import com.pelvinia.app.framework.activity.TrackedActivity;

public class GdprConsentReadActivity extends TrackedActivity {
    /**
     * Both button handlers check for null, so without a listener the buttons only close the
     * screen.
     */
    private PermissionManager.ConsentActionListener consentListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        setContentView(R.layout.activity_gdpr_consent_read);
        // A missing alertStyle extra defaults to 0, which hides the cancel button.
        PermissionManager.ConsentAlertStyle consentAlertStyle = PermissionManager.ConsentAlertStyle.fromValue(intent.getIntExtra("alertStyle", 0));
        if (consentAlertStyle == PermissionManager.ConsentAlertStyle.CONTINUE_STYLE) {
            View cancelButton = findViewById(R.id.cancel_button);
            cancelButton.setVisibility(View.GONE);
        }


        String consentUrl = intent.getStringExtra("url");

        // Webview
        WebView webView = (WebView)findViewById(R.id.web_view);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.loadUrl(consentUrl);

        // Confirm button
        TextView confirmButton = (TextView)findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consentListener != null) {
                    consentListener.onConfirm();
                }
                // finish runs after the listener call, so the listener still sees a live activity.
                GdprConsentReadActivity.this.finish();
            }
        });

        TextView cancelButton = (TextView)findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consentListener != null) {
                    consentListener.onCancel();
                }
                GdprConsentReadActivity.this.finish();
            }
        });
    }

}
