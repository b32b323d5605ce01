/*
 * Wraps the two WebView operations the hybrid layer needs: exposing Java objects to page scripts,
 * with JavaScript turned on before the first one, and running script text by loading it as a
 * javascript: URL.
 */
package com.lorreno.x.robot.dhcommonlib.hybrid;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewDecorate
{
    private WebView view;

    /**
     * Set once JavaScript has been enabled on the current view; setView clears it so that a newly
     * set view is configured again.
     */
    private boolean webSettingsRewrited = false;

    public WebViewDecorate(WebView webView)
    {
        setView(webView);
    }

    public WebView getView()
    {
        return view;
    }

    public void setView(WebView webView)
    {
        this.view = webView;
        webSettingsRewrited = false;
    }

    @SuppressLint("SetJavaScriptEnabled") public void setJSBridge(String name, Object bridge)
    {
        if (view != null)
        {
            if (!webSettingsRewrited)
            {
                WebSettings webSettings = view.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettingsRewrited = true;
            }
            view.addJavascriptInterface(bridge, name);
        }
    }

    /**
     * The script body runs inside a function that is called immediately, so its var declarations
     * stay local to that call.
     */
    private static final String JS_TEMPLATE = "javascript:(function(){%s})();";

    public void execJSScript(String script)
    {
        // An empty script does nothing; otherwise the full script text is logged at info level
        // before it is loaded.
        if (view != null && !script.isEmpty())
        {
            Log.i("xhybrid", "exec javascript!");
            Log.i("xhybrid", script);

            String realJSScript = JS_TEMPLATE;
            realJSScript = realJSScript.replace("%s", script);
            view.loadUrl(realJSScript);
        }
    }
}
