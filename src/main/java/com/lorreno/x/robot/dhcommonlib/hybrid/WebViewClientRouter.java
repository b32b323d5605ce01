/*
 * Forwards WebView page events to a HybridHelper and lets the helper decide how each resource
 * request is served. shouldInterceptRequest rewrites the URL with the helper and serves it from a
 * local file or an asset when the helper recognises it. When the URL was changed, it fetches the
 * rewritten URL itself; otherwise it returns null so the WebView loads the URL normally. The
 * protected URL methods only delegate to the helper, so overriding either class changes the
 * routing.
 */
package com.lorreno.x.robot.dhcommonlib.hybrid;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class WebViewClientRouter extends WebViewClient
{
    private HybridHelper helper;

    public WebViewClientRouter(HybridHelper helper)
    {
        this.helper = helper;
    }

    /**
     * In each of the three page callbacks, the helper hook runs before the base class.
     */
    @Override
    public void onPageFinished(WebView view, String url)
    {
        helper.onPageFinished(view, url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        helper.onPageStarted(view, url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        helper.onReceivedError(view, errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Only the String-URL overload is overridden. With the default hooks, the URL is unchanged and
     * not local, so null is returned. If rewriteUrl maps a URL to another address that is not
     * local, that address is fetched here through URLConnection instead of by the WebView. The
     * comparison ignores case, so a rewrite that only changes letter case is not fetched.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        WebResourceResponse webResourceResponse = null;

        String newUrl = rewriteUrl(url);

        webResourceResponse = getLocalResource(newUrl);
        if (null == webResourceResponse && !url.equalsIgnoreCase(newUrl))
        {
            webResourceResponse = getWebResource(newUrl);
        }

        return webResourceResponse;
    }

    protected String rewriteUrl(String url)
    {
        return helper.rewriteUrl(url);
    }

    protected boolean isLocalFileUrl(String url)
    {
        return helper.isLocalFileUrl(url);
    }

    protected String localFileUrlToFilename(String url)
    {
        return helper.localFileUrlToFilename(url);
    }

    protected boolean isAssetsUrl(String url)
    {
        return helper.isAssetsUrl(url);
    }

    protected String assetsUrlToFilename(String url)
    {
        return helper.assetsUrlToFilename(url);
    }

    /**
     * A local file takes priority over an asset when both checks match. An empty filename gives no
     * response, and a failure to open is logged and also gives null, leaving the WebView to try
     * the URL itself. A name with no recognised extension, such as "data", gets the text/html
     * fallback type.
     */
    private WebResourceResponse getLocalResource(String url)
    {
        WebResourceResponse webResourceResponse = null;
        if (isLocalFileUrl(url))
        {
            try
            {
                String filename = localFileUrlToFilename(url);
                if (0 != filename.length())
                {
                    FileInputStream inputStream = new FileInputStream(filename);
                    String mimeType = URLConnection.guessContentTypeFromName(filename);
                    webResourceResponse = new WebResourceResponse(null != mimeType ? mimeType : "text/html", "UTF-8", inputStream);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else if (isAssetsUrl(url))
        {
            if (null == helper)
            {
                webResourceResponse = null;
            }
            else
            {
                try
                {
                    String filename = assetsUrlToFilename(url);
                    if (0 != filename.length())
                    {
                        InputStream inputStream = helper.getContext().getResources().getAssets().open(filename);
                        String mimeType = URLConnection.guessContentTypeFromName(filename);
                        webResourceResponse = new WebResourceResponse(null != mimeType ? mimeType : "text/html", "UTF-8", inputStream);
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return webResourceResponse;
    }

    /**
     * The content type comes from the connection, and the charset argument comes from a header
     * named "encoding", which may be null. Any IOException while connecting or reading is logged
     * and gives null.
     */
    private WebResourceResponse getWebResource(String url)
    {
        WebResourceResponse webResourceResponse = null;

        try
        {
            URL webUrl = new URL(url);
            URLConnection urlConnection = webUrl.openConnection();
            webResourceResponse = new WebResourceResponse(urlConnection.getContentType(), //
                urlConnection.getHeaderField("encoding"), //
                urlConnection.getInputStream());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return webResourceResponse;
    }

}
