/*
 * Shows the terms page whose address is AppSetting.TERMS_URL followed by the saved or device
 * language, and keeps links to that page's host inside the web view. Allow, cancel and back all
 * end through finishWith. finishWith copies the cocos2dx key and value extras from the starting
 * intent into the result, so whoever started the screen gets that pair back together with the
 * result code.
 */
package org.cocos2dx.lib.linecocos.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.linecorp.LGSTAGE.R;

import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.activity.LineCocos2dxActivity;
import org.cocos2dx.lib.linecocos.utils.LanguageUtil;
import org.cocos2dx.lib.linecocos.webview.WebViewNativeClient;

/**
 * Shows the terms page for the device language. Allow finishes with RESULT_OK, cancel or back with
 * RESULT_CANCELED; both results carry the two cocos2dx extras the activity was started with.
 */
public class TermsOfUseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_of_use);

        ((TextView) findViewById(R.id.termsOfUse_title)).setText(R.string.terms_title);

        String url = AppSetting.TERMS_URL + LanguageUtil.getLanguageUseSavedLang(this);
        WebView webView = (WebView) findViewById(R.id.webview);
        // Passing the page's own host as stayHost keeps links within the terms site in this view
        // and sends every other link out; no loading view is given.
        webView.setWebViewClient(new WebViewNativeClient(this, null, Uri.parse(url).getHost()));
        webView.loadUrl(url);

        findViewById(R.id.termsOfUse_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(RESULT_OK);
            }
        });
        findViewById(R.id.termsOfUse_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(RESULT_CANCELED);
            }
        });
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        finishWith(RESULT_CANCELED);
    }

    private void finishWith(int resultCode) {
        Intent data = new Intent();
        data.putExtra(LineCocos2dxActivity.INTENT_COCOS2DX_KEY,
                getIntent().getStringExtra(LineCocos2dxActivity.INTENT_COCOS2DX_KEY));
        data.putExtra(LineCocos2dxActivity.INTENT_COCOS2DX_VALUE,
                getIntent().getStringExtra(LineCocos2dxActivity.INTENT_COCOS2DX_VALUE));
        setResult(resultCode, data);
        finish();
        // Zero enter and exit animations close the screen without a transition; the call comes
        // right after finish so that it applies to this exit.
        overridePendingTransition(0, 0);
    }
}
