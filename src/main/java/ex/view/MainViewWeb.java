/*
 * Shows the game as a web page served by a local MyHttp server. onCreate sets up the WebView and
 * starts the server. The first onStart builds and loads the home URL, while later starts restart
 * the server if needed and call the page's onWindowActivate. onStop clears _started and calls
 * onWindowDeactivate. A background thread then waits 100 ms and stops the server unless the
 * activity has started again.
 */
package ex.view;

import air.pool.App;
import air.pool.R;

import alib.Envir;
import alib.patch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.Locale;

public class MainViewWeb  extends MyActivity {

    public WebView _webView;
    private MyJavascriptInterface _myJavascriptInterface;
    private MyWebChromeClient _myWebChromeClient;
    private  boolean _inited;
    /**
     * Written on the UI thread and read by the background thread in saveWebData, so it is
     * volatile.
     */
    private  volatile boolean _started;
    /**
     * Lets a caller of saveWebData run code after the server-stop step has finished.
     */
    public  static interface  CallbackFunction
    {
        public void onComplete();
    }
    public MainViewWeb(){
        super();
        _myJavascriptInterface = new MyJavascriptInterface();
        _myWebChromeClient  = new MyWebChromeClient(null);
        _inited         = false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_main);
        _webView = this.findViewById(R.id._webView);
        this.initWebView();
        this.initHttp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        _started = true;


        try{

        if(!_inited)
        {
            // Locale.US keeps the decimal point a dot, so a density of 2.75 becomes dpr=2.750. The
            // debug conf value must be an Integer for the cast.
            String url = String.format(Locale.US,"%s?app_port=%d&is_debug=%d&dpr=%.3f&game_p=%d&is_webview=1",
                    App.g.homeUrl,
                    App.g.httpPort,
                    (int) App.g.conf.get("debug"),
                    Envir.getScreenDensity(),
                    App.g.getCurrentGameP()
            );

            // Placeholders are replaced after formatting, so they may sit inside homeUrl itself;
            // with port 8080 each {port} becomes 8080.
            url = url.replace("{port}",String.valueOf(App.g.httpPort));
            url = url.replace("{path}",App.g.execWebRootPath);

            patch.trace("[HOME URL] %s",url);

            _inited = true;
            // The cache is cleared on the first load, so the page fetches current files from the
            // server.
            _webView.clearCache(true);
            _webView.loadUrl(url);
        }
        else
        {
            // saveWebData may have stopped the server after the last onStop, so it is restarted
            // before the page is told it is active again.
            if(!App.g.httpServer.isAlive()) App.g.httpServer.start();
            _webView.loadUrl("javascript:onWindowActivate()");
        }

        }catch (Exception e){
            // Any failure here, such as a missing conf value, is only logged and leaves the view
            // as it was.
            patch.trace("onStart:%s",e.toString());
        }
    }
    private  void saveWebData(final CallbackFunction cb)
    {
        if(_inited)
        {
            _webView.loadUrl("javascript:onWindowDeactivate()");

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The pause gives the page's onWindowDeactivate handler time to run before
                        // the server is stopped.
                        Thread.sleep(100);
                    } catch (Throwable t) {

                    }
                    // not when the view has come back meanwhile; no server runs without content
                    if(!_started && App.g.httpServer!=null) App.g.httpServer.stop();

                    if(cb!=null){cb.onComplete();}
                }
            }).start();
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        _started = false;
        saveWebData(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch(keyCode){
            // Back is swallowed: super is not called, so the press has no effect in this view.
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                ret =   super.onKeyDown(keyCode, event);
                break;

        }

        return ret;
    }
    void initWebView() {
        _webView.setBackgroundColor(Color.BLACK);
        _webView.requestFocus();
        _webView.cancelLongPress();
        _webView.setLongClickable(false);
        _webView.setHorizontalScrollBarEnabled(false);
        _webView.setVerticalScrollBarEnabled(false);
        _webView.setWebChromeClient(_myWebChromeClient);
        _webView.addJavascriptInterface(_myJavascriptInterface,"APP");
        _webView.setWebViewClient(new WebViewClient(){
            private  int loading             =0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // a page of another site opens in LinkView, away from this view's bridge
                String home = App.g.homeUrl.replace("{port}",String.valueOf(App.g.httpPort));
                // Authority is host plus port, so the same host on another port also counts as
                // another site.
                if(!Uri.parse(home).getAuthority().equals(Uri.parse(url).getAuthority())){
                    startActivity(new Intent(MainViewWeb.this, LinkView.class).putExtra("url",url).putExtra("title",url));
                    return true;
                }
                // Same-site links are loaded here explicitly. Returning true keeps the WebView
                // from loading them a second time.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading++;
            }

            @Override
            public void onPageFinished(final WebView view, final String url){
                    patch.trace("onPageFinished:%s",url);
            }
        });

        WebSettings webSettings         = _webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        // JavaScript must be on for the page and for the APP interface added above.
        webSettings.setJavaScriptEnabled(true);
    }
    void initHttp() {
        try {
            // Static files are served under "/" plus execWebRootPath from the execUri folder. A
            // failure is only logged.
            App.g.httpServer = new MyHttp(App.g.httpPort, ("/"+App.g.execWebRootPath) ,new File(App.g.execUri));
            App.g.httpServer.start();
        } catch( Exception e ) {
            patch.trace("initHttp:%s",e.toString());
        }
    }
}
