/*
 * Binds an Android WebView to a native message bridge. initialize registers a JSBridge under a
 * reserved JavaScript name through a WebViewDecorate, which also turns JavaScript on, and installs
 * a WebViewClient. By default that client is a WebViewClientRouter, which calls back into this
 * helper's page and URL hooks. Page scripts send JSON messages through the bridge; the bridge
 * hands them to handleJSMessage and sends the returned object back, while native code pushes
 * messages with sendMessageToJS. Each time a page starts, the asset script bridge.js is injected
 * as a javascript: URL, and release detaches the bridge and destroys the view.
 */
package com.lorreno.x.robot.dhcommonlib.hybrid;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridHelper
{
    /**
     * Global name under which the JSBridge is exposed to page scripts; setJSBridge refuses it, so
     * callers cannot replace the native bridge.
     */
    public static final String NATIVE_JS_SYMBO = "__js_to_native__";

    private Context ctx = null;

    private WebView view = null;

    /**
     * Null until initialize receives both a view and a context; the methods that script the page
     * check it and do nothing while it is null.
     */
    private WebViewDecorate decorate = null;

    private JSBridge jsBridge = null;

    public HybridHelper(Context ctx, WebView view)
    {
        initialize(ctx, view, null, null);
    }

    public HybridHelper(Context ctx, WebView view, WebViewClient pWebViewClient, JSBridge pJsBridge)
    {
        initialize(ctx, view, pWebViewClient, pJsBridge);
    }

    /**
     * Leaves every field null, so setJSBridge, execJSScript and both inject methods do nothing on
     * such an instance.
     */
    public HybridHelper()
    {

    }

    /**
     * Undoes initialize in reverse order: it detaches the client and child views, unregisters the
     * native bridge name, unhooks the decorator and only then destroys the view, since a destroyed
     * view must not be used again. Does nothing when no view is bound.
     */
    public void release()
    {
        if (view != null)
        {
            view.setWebViewClient(null);
            view.removeAllViews();

            decorate.setJSBridge(NATIVE_JS_SYMBO, null);
            jsBridge = null;

            decorate.setView(null);
            decorate = null;

            view.destroy();
            view = null;
        }
    }

    /**
     * Objects registered here become extra global JavaScript names beside the native bridge; an
     * empty name or the reserved NATIVE_JS_SYMBO is silently ignored.
     */
    public void setJSBridge(String name, Object bridge)
    {
        if (decorate != null)
        {
            // the native bridge name is reserved
            if (0 != name.length() && !NATIVE_JS_SYMBO.equals(name))
            {
                decorate.setJSBridge(name, bridge);
            }
        }
    }

    public void execJSScript(String script)
    {
        if (decorate != null)
        {
            decorate.execJSScript(script);
        }
    }

    /**
     * Hands the message to the bridge, which queues it on its Handler, so the page call happens on
     * that Handler's thread.
     */
    public void sendMessageToJS(JSONObject message)
    {
        jsBridge.sendMessageToJS(message);
    }

    /**
     * Default URL hooks used by WebViewClientRouter.shouldInterceptRequest: the URL is kept as is
     * and is treated as neither a local file nor an asset, so every request falls through to the
     * WebView's own loading.
     */
    public String rewriteUrl(String url)
    {
        return url;
    }

    public boolean isLocalFileUrl(String url)
    {
        return false;
    }

    public String localFileUrlToFilename(String url)
    {
        return url;
    }

    public boolean isAssetsUrl(String url)
    {
        return false;
    }

    public String assetsUrlToFilename(String url)
    {
        return url;
    }

    /**
     * Called by JSBridge for each message parsed from the page; the returned object is serialised
     * and sent back when it is not empty. The default only acknowledges the message.
     */
    public JSONObject handleJSMessage(JSONObject jsonObject)
    {
        return genRetMessage(jsonObject);
    }

    public void onPageFinished(WebView view, String url)
    {

    }

    /**
     * Runs on every navigation start, so each new page gets bridge.js again, because script
     * injected into one page does not carry over to the next.
     */
    public void onPageStarted(WebView view, String url)
    {
        injectJSFromAssets("bridge.js");
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {

    }

    public void injectJSFromAssets(String filename)
    {
        if (ctx != null)
        {
            String scriptString = "";
            try
            {
                InputStream inputStream = getContext().getResources().getAssets().open(filename);
                scriptString = InputStreamUtiles.InputStreamToString(inputStream, "UTF-8");

                // the script is run as a single-line javascript: url
                scriptString = scriptString.replaceAll("\r*\n", "");
                // Tabs are removed everywhere, including inside string literals. With line breaks
                // gone, a double-slash comment in the asset would swallow the rest of the script,
                // so injected scripts need block comments and explicit semicolons.
                scriptString = scriptString.replaceAll("\t*", "");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // If the asset is missing or unreadable, scriptString stays empty and nothing is run.
            if (!scriptString.isEmpty())
            {
                execJSScript(scriptString);
            }
        }
    }

    /**
     * Same as injectJSFromAssets but reads a file-system path and needs no context; the same
     * single-line rule applies to the script.
     */
    public void injectJSFromFile(String filename)
    {
        String scriptString = "";
        try
        {
            InputStream inputStream = new FileInputStream(filename);
            scriptString = InputStreamUtiles.InputStreamToString(inputStream, "UTF-8");

            scriptString = scriptString.replaceAll("\r*\n", "");
            scriptString = scriptString.replaceAll("\t+", "");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (!scriptString.isEmpty())
        {
            execJSScript(scriptString);
        }
    }

    public Context getContext()
    {
        return ctx;
    }

    /**
     * Called only from the constructors. Calling release first lets a reused helper tear down an
     * earlier view. A null view or context leaves the helper with no decorator, bridge or client.
     * A caller-supplied client or bridge replaces the default, and the bridge is registered, which
     * enables JavaScript, before the client starts routing page events.
     */
    private void initialize(Context ctx, WebView webView, WebViewClient pWebViewClient, JSBridge pJsBridge)
    {
        release();

        this.view = webView;
        if (this.view != null)
        {
            this.ctx = ctx;
            if (this.ctx != null)
            {
                this.decorate = new WebViewDecorate(view);

                WebViewClient webViewClient = pWebViewClient;
                if (pWebViewClient == null)
                {
                    webViewClient = new WebViewClientRouter(this);
                }

                JSBridge jsBridge = pJsBridge;
                if (pJsBridge == null)
                {
                    jsBridge = new JSBridge(this);
                }
                this.decorate.setJSBridge(NATIVE_JS_SYMBO, jsBridge);
                this.jsBridge = jsBridge;

                this.view.setWebViewClient(webViewClient);
            }
        }
    }

    /**
     * Builds the acknowledgement: {"seq":7,...} gives {"type":"__response_internal","seq":7}. A
     * null message, or one without a numeric seq, gets an empty object, which JSBridge's async
     * path treats as nothing to send.
     */
    protected JSONObject genRetMessage(JSONObject recvMsg)
    {
        JSONObject retMessage = null;
        if (recvMsg != null)
        {
            try
            {
                long seq = recvMsg.getLong("seq");

                retMessage = new JSONObject();
                retMessage.put("type", "__response_internal");
                retMessage.put("seq", seq);
            }
            catch (JSONException e)
            {
                retMessage = new JSONObject();
            }
        }
        else
        {
            retMessage = new JSONObject();
        }

        return retMessage;
    }
}
