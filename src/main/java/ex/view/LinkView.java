/*
 * Shows a page in a WebView: the URL and action bar title come from the intent's "url" and "title"
 * extras. Every link followed inside it loads in the same view. The back key and the action bar
 * home button both close the activity.
 */
package ex.view;

import air.pool.R;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LinkView extends MyActivity{

    private MyWebChromeClient _myWebChromeClient;
    public WebView _webView;
    private String _title;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //---setting
        setContentView(R.layout.view_link);
        //---setting controls
        _webView=findViewById(R.id._webView);
        //---get parameters
        Intent intent=getIntent();
        String url=intent.getStringExtra("url");
        _title=intent.getStringExtra("title");
        //---optional
        ActionBar actionBar=getActionBar();
        // The home button is shown as up navigation; onOptionsItemSelected handles it by
        // finishing.
        actionBar.setTitle(_title);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        //---handle webView
        _myWebChromeClient=new MyWebChromeClient(null);
        _webView.setWebChromeClient(_myWebChromeClient);
        //---------settings for webview
        _webView.setWebViewClient(new WebViewClient(){
                
                private int loading=0;
                
                // Loads each requested URL in this same view and returns true, so links never
                // leave for another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    view.loadUrl(url);
                    return true;
                }
                
                public void onPageStarted(WebView view, String url, Bitmap favicon){
                    System.out.printf("onPageStarted:%s\r\n", url);
                    // loading counts pages that have started and not yet finished; onPageFinished
                    // only decrements it.
                    ++loading;
                }
                
                public void onPageFinished (WebView view, String url){
                    System.out.printf("onPageFinished:%s\r\n", url);
                    --loading;
                    if(loading==0){
                    }
                }
            }
        );
        _webView.requestFocus();
        _webView.cancelLongPress();
        _webView.setLongClickable(false);
        WebSettings webSettings=_webView.getSettings();
        // Wide viewport with overview mode fits the page to the screen width. JavaScript is on and
        // may open windows, and file access is allowed.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        _webView.loadUrl(url);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		switch (keyCode) {

			// Back finishes the activity and returns false instead of passing the key to the
			// default handling; other keys keep the default behaviour.
			case KeyEvent.KEYCODE_BACK: {
				LinkView.this.finish();
				result=false;
			}break;

            default:{
				result = super.onKeyDown(keyCode, event);
            }break;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		switch (item.getItemId()) {

			// The up button enabled in onCreate closes the activity and reports the item as
			// handled.
			case android.R.id.home: {
				LinkView.this.finish();
				result=true;
			}break;

			default:{
				result = super.onOptionsItemSelected(item);
            }break;
		}

		return result;
	}
}
