/*
 * Object the web view exposes to page scripts as APP; test returns its argument with "123"
 * appended.
 */
package ex.view;

import android.webkit.JavascriptInterface;

public class MyJavascriptInterface {


    @JavascriptInterface
    public String test(String a)
    {
        return a +"123";
    }
}
