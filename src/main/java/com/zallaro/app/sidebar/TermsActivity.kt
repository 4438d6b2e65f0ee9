/*
 * Shows the terms text in a full-screen WebView loaded from a fixed remote page, with a loader
 * until loading ends; the back row returns through onBackPressed.
 */
package com.zallaro.app.sidebar

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.zallaro.app.R
import com.tuyenmonkey.mkloader.MKLoader

class TermsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_terms)
        findViewById<LinearLayout>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                super@TermsActivity.onBackPressed()
            }

        })

        // The loader is shown before loading starts and is hidden only by onPageFinished below.
        findViewById<MKLoader>(R.id.progress_loader).visibility = View.VISIBLE
        findViewById<WebView>(R.id.webView)
            .webViewClient = object : WebViewClient(){
            // Hiding the loader here also covers repeated calls, such as those after a redirect.
            override fun onPageFinished(view: WebView, url: String) {
                findViewById<MKLoader>(R.id.progress_loader).visibility = View.GONE
            }
        }

        findViewById<WebView>(R.id.webView)
                .loadUrl("http://web.example/v2/api/terms")
    }
}
