/*
 * Shows one of the shop's static information pages in an embedded browser, chosen by the "site"
 * intent extra. onCreate maps that key to a page address and calls loadPage when a network is
 * present. Offline, and whenever a main-page load fails, it hides the content frame and shows an
 * error panel with a retry button. loadPage installs a WebViewClient whose callbacks switch
 * between the loading, content and error panels, using the error callback that suits the device's
 * API level. The back key steps through the page's history before leaving the activity.
 */
package com.sybevan.bazarex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.NetworkUtils;

import com.sybevan.bazarex.R;

public class WebView extends AppCompatActivity {

    /**
     * Holds the site extra, or null when the intent has none.
     */
    public String siteKey = null;
    public android.webkit.WebView webView;
    public LinearLayout rootLayout, loadingLayout, errorLayout;
    public FrameLayout contentFrame;
    public Button retryButton;
    /**
     * Set once in onCreate from siteKey and reused by every retry.
     */
    public String pageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = (android.webkit.WebView) findViewById(R.id.webview);
        contentFrame = (FrameLayout) findViewById(R.id.frame);
        rootLayout = (LinearLayout) findViewById(R.id.lay);
        loadingLayout = (LinearLayout) findViewById(R.id.lay1);
        errorLayout = (LinearLayout) findViewById(R.id.lay2);
        retryButton = (Button) findViewById(R.id.retry);

        Intent intent = getIntent();
        siteKey = intent.getStringExtra("site");

        // Matching is exact and case-sensitive, and a missing or unrecognised key falls through to
        // the site root.
        if (siteKey != null && siteKey.equals("about")) {
            pageUrl = "https://shop.example/home/about.html";
        } else if (siteKey != null && siteKey.equals("contact")) {
            pageUrl = "https://shop.example/home/contact.html";
        } else if (siteKey != null && siteKey.equals("privacy")) {
            pageUrl = "https://shop.example/home/privacy_policy.html";
        } else if (siteKey != null && siteKey.equals("terms")) {
            pageUrl = "https://shop.example/home/terms&condition.html";
        } else if (siteKey != null && siteKey.equals("cancellation")) {
            pageUrl = "https://shop.example/home/cancellation_policy.html";
        } else if (siteKey != null && siteKey.equals("disclaimer")) {
            pageUrl = "https://shop.example/home/disclaimer.html";
        } else if (siteKey != null && siteKey.equals("shippinginfo")) {
            pageUrl = "https://shop.example/home/shipping_info.html";
        } else {
            pageUrl = "https://shop.example";
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks the network again before reloading, so tapping retry while offline
                    // just keeps the error panel.
                    if (NetworkUtils.isNetworkAvailable(WebView.this)) {
                        loadPage();
                    } else {
                        contentFrame.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });

        if (NetworkUtils.isNetworkAvailable(this)) {
            loadPage();
        } else {
            contentFrame.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages visited inside the view; only with no history left does
        // the key close the activity as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Installs a fresh client on every call, then loads pageUrl; any exception is swallowed and
     * leaves the panels as they were.
     */
    public final void loadPage() {
        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Overridden by the client set below
                webView.setWebViewClient(new SslWebViewClient());

                // API 23 added the error callback that carries a WebResourceRequest, and older
                // devices get the form with an error code and failing address.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                            try {
                                // Each load start clears an earlier error and shows the loading
                                // panel over the page, which is what a retry relies on.
                                contentFrame.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onPageFinished(android.webkit.WebView view, String url) {
                            try {
                                // onPageFinished also fires after a failed load, so a visible
                                // error panel means the failure already switched the screen and
                                // this update is skipped.
                                if (errorLayout.getVisibility() == View.VISIBLE) return;
                                contentFrame.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onReceivedError(android.webkit.WebView view, WebResourceRequest req, WebResourceError error) {
                            super.onReceivedError(view, req, error);
                            // Failures of images, scripts and other subresources are ignored, and
                            // only a failed main page shows the error panel.
                            if (!req.isForMainFrame()) return;
                            try {
                                contentFrame.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                            try {
                                contentFrame.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onPageFinished(android.webkit.WebView view, String url) {
                            try {
                                if (errorLayout.getVisibility() == View.VISIBLE) return;
                                contentFrame.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                                loadingLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                            try {
                                // This older callback reports main-page failures, so it switches
                                // to the error panel without a frame check.
                                contentFrame.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                // Both settings are applied before loadUrl so the first page already has them.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.loadUrl(pageUrl);
            } else {
                contentFrame.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the user a dialog for certificate errors instead of the default handling, and re-shows
     * the page panels as resources load.
     */
    public class SslWebViewClient extends WebViewClient {
        public SslWebViewClient() {
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, final SslErrorHandler handler, final SslError error) {
            final AlertDialog alertDialog = new AlertDialog.Builder(WebView.this).create();
            String message = "SSL Certificate error.";
            // Only the primary error is checked, and codes other than these four keep the generic
            // message.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            // For example, an expired certificate produces "The certificate has expired. Do you
            // want to continue anyway?".
            message += " Do you want to continue anyway?";
            alertDialog.setTitle("SSL Certificate Error");
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The load waits on the handler until the user chooses: OK calls proceed and
                    // Cancel calls cancel.
                    handler.proceed();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            alertDialog.show();
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            try {
                // Runs for every resource the page requests, so each one shows the page again and
                // hides any error panel.
                contentFrame.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }
}
