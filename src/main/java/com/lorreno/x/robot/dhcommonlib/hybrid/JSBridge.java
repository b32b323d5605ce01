/*
 * Carries JSON messages both ways between native code and the page. Page scripts call the two
 * @JavascriptInterface methods; the async one posts the string to a Handler, which parses it, asks
 * the helper for a response and, when that response is not empty, calls back into the page. Native
 * messages from sendMessageToJS go through the same Handler and are wrapped in a script that calls
 * the page's __native_to_js__.native_sendMessageToJS. The Handler is bound to the Looper of the
 * thread that constructs the bridge, so that thread needs a Looper, and all script execution
 * happens there.
 */
package com.lorreno.x.robot.dhcommonlib.hybrid;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge
{
    /**
     * Wraps a JSON literal in a call to a global that the page must define; if that global is
     * missing, the error is only logged to the browser console.
     */
    private static final String JS_SEND_MESSAGE_TEMPLATE = "try {" + "var o = %s; " + "__native_to_js__.native_sendMessageToJS(o); " + "} catch (e) {console.log(e);}";

    private HybridHelper helper;

    private static final int JS_THREAD_MESSAGE_ID = 0x09;

    private static final int NATIVE_THREAD_MESSAGE_ID = 0x0A;

    public JSBridge(HybridHelper helper)
    {
        this.helper = helper;
    }

    public void sendMessageToJS(JSONObject message)
    {
        if (helper != null && message != null)
        {
            try
            {
                String scriptString = message.toString();
                threadMessageHandler.obtainMessage(NATIVE_THREAD_MESSAGE_ID, scriptString).sendToTarget();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects JSON text, which is pasted as an object literal rather than a quoted string, so
     * invalid JSON becomes a syntax error inside the page.
     */
    public void sendMessageStringToJS(String scriptString)
    {
        if (helper != null)
        {
            try
            {
                if (!scriptString.isEmpty())
                {
                    String retScript = JS_SEND_MESSAGE_TEMPLATE;
                    retScript = retScript.replace("%s", toScriptLiteral(scriptString));
                    helper.execJSScript(retScript);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the percent sign and the two Unicode line and paragraph separators with JavaScript
     * hex escapes of four digits. In JSON these characters occur only inside strings, where such
     * escapes keep the same value, and this stops percent decoding of the javascript: URL or older
     * JavaScript line-terminator rules from changing the script.
     */
    private static String toScriptLiteral(String json)
    {
        StringBuilder builder = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++)
        {
            char c = json.charAt(i);
            if (c == '%' || c == (char)0x2028 || c == (char)0x2029)
            {
                builder.append(String.format("\\u%04x", (int)c));
            }
            else
            {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * The WebView calls this on its own bridge thread rather than the Handler's thread, and the
     * helper's handler runs there too. Returns the response as indented JSON, or an empty string
     * when the input is not valid JSON or the response cannot be serialised.
     */
    @JavascriptInterface
    public String js_sendMessageToNativeSync(String messageString)
    {
        JSONObject msgObj = null;
        try
        {
            msgObj = new JSONObject(messageString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String retString = "";
        try
        {
            retString = (msgObj == null ? "" : handleJSMessage(msgObj).toString(4));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return retString;
    }

    /**
     * Returns at once; the message is handled on the Handler's thread, and any response arrives
     * later through native_sendMessageToJS.
     */
    @JavascriptInterface
    public void js_sendMessageToNativeAsync(String messageString)
    {
        if (!messageString.isEmpty())
        {
            threadMessageHandler.obtainMessage(JS_THREAD_MESSAGE_ID, messageString).sendToTarget();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler threadMessageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case JS_THREAD_MESSAGE_ID:
                String retMessageString = js_sendMessageToNativeSync((String)msg.obj);
                // An empty response serialises as "{}", which is two characters, so this skips it;
                // the default acknowledgement carrying a seq is longer and is sent.
                if (retMessageString != null && retMessageString.length() > 0x02)
                {
                    sendMessageStringToJS(retMessageString);
                }
                break;

            case NATIVE_THREAD_MESSAGE_ID:
                sendMessageStringToJS((String)msg.obj);
                break;

            default:
                super.handleMessage(msg);
                break;
            }
        }
    };

    /**
     * Hook between parsing and serialising; without a helper every message gets an empty response.
     */
    protected JSONObject handleJSMessage(JSONObject jsonObject)
    {
        return (helper == null ? new JSONObject() : helper.handleJSMessage(jsonObject));
    }
}
