package ex.view;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The WebChromeClient that the app's web views use; the views pass no activity (null).
 */
public class MyWebChromeClient extends WebChromeClient {

    public MyWebChromeClient(Activity activity){
        super();
    }
}
