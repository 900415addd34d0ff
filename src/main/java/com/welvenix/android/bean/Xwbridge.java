/*
 * Holds five string fields that start empty, and marks one method as callable from WebView
 * JavaScript.
 */
package com.welvenix.android.bean;

import android.webkit.JavascriptInterface;

import org.json.JSONException;

public  class Xwbridge{
    String id="";
    String url="";
    String content="";
    String type="";
    String relationsUuid="";

    @JavascriptInterface
    public void getLocation() throws JSONException
    {

    }

}
