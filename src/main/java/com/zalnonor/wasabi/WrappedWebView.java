/*
 * WrappedWebView is a RelativeLayout that holds a WebView with JavaScript on and a horizontal
 * progress bar. It loads the URL given to its constructor, and the bar is removed once loading
 * reaches 100. Pages get two script bridges: generalIntentHandler, and closeHandler, which
 * dismisses the parent Dialog. destroy, saveState, canGoBack and goBack forward to the WebView and
 * cope with it being absent. That happens when the URL is empty, and with the AttributeSet
 * constructor, which never sets url.
 */
package com.zalnonor.wasabi;

import app.core.logging.Logger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("deprecation")
public class WrappedWebView extends RelativeLayout {

	/**
	 * Loaded once, and later used as the host that links are compared against.
	 */
	private String url;
	private WebView webView;
	private Dialog parent;
	
	public WrappedWebView(Context context, String url, Dialog parent) {
		super(context);
		this.url = url;
		this.parent = parent;
		addChildren();
	}

	public WrappedWebView(Context context, AttributeSet attrs, Dialog parent) {
		super(context, attrs);
		this.parent = parent;
		addChildren();
	}
	
	public void destroy(){
		if (webView != null) webView.destroy();
	}
	
	/**
	 * Returns null when no web view was built.
	 */
	public Bundle saveState(){
		if(webView == null){
			return null;
		}
		
		Bundle webState = new Bundle();
		webView.saveState(webState);
		
		return webState;
	}
	
	private void addChildren(){

		// Returning here leaves webView null, which is why the public methods check it.
		if (null == url || 0 == url.length())
		{
			Logger.warn("Cannot display webview, url is null/empty");
			return;
		}
		
		webView = new WebView(getContext());
        LayoutParams layout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        webView.setLayoutParams(layout);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        
        // The cookie manager is created and started here; onPageFinished syncs it after each page.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().startSync();
        
        // All three calls make the web view's background transparent.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundDrawable(null);
        webView.setBackgroundResource(0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The page handlers below are exposed to what loads here, so only links on the
                // first page's host load in this view; any other link opens outside it.
                if (!StringUtils.equals(Uri.parse(url).getHost(), Uri.parse(WrappedWebView.this.url).getHost())) {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Logger.error(e, "Cannot open link: %s", url);
                    }
                    // Returning true stops the WebView from loading the outside link itself.
                    return true;
                }
                // Same-host links load in this view and take focus.
                view.loadUrl(url);
                view.requestFocus(View.FOCUS_DOWN);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CookieSyncManager.getInstance().sync();
            }
        });

        final ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        LayoutParams barParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The bar is centered in the layout and spans its full width.
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.setLayoutParams(barParams);
        addView(bar);
        
        final GeneralIntentHandler generalHandler = new GeneralIntentHandler(getContext());
        // Page scripts reach these objects under the names "generalIntentHandler" and
        // "closeHandler".
        webView.addJavascriptInterface(generalHandler, "generalIntentHandler");

        final CloseDialogHandler closeDialogHandler = new CloseDialogHandler(parent);
        webView.addJavascriptInterface(closeDialogHandler, "closeHandler");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                bar.setProgress(newProgress);

                // The bar is removed the first time progress reaches 100 and is never added back,
                // so later page loads show no bar.
                if (100 <= newProgress) {
                    removeView(bar);
                }
            }
        });

        addView(webView);
	}
	
	
	public boolean canGoBack(){
		// False when no web view exists.
		return webView != null && webView.canGoBack();
	}
	public void goBack(){
		if (webView != null) webView.goBack();
	}
	
	class CloseDialogHandler
    {
        private Dialog dialog;

        public CloseDialogHandler(Dialog dialog)
        {
        	this.dialog = dialog;
        }

        @JavascriptInterface
        public void close()
        {
            // The dialog is null when WrappedWebView was built with a null parent.
            if (null == dialog){
            	Logger.warn("Cannot close dialog, dialog is null");
            	return;
            }
            try
            {
                dialog.dismiss();
            }
            catch (Exception e)
            {
            	// A dismiss failure is logged and does not reach the calling page.
            	Logger.error(e, "Exception while closing dialog");
            }
        }
    }
	
}
