package com.beldavia.app.sjkh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

	/** SchemeActivity收到crhsjkh://链接，带手机号和渠道打开开户页 */
	private MainActivity openFromScheme(String link) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, view).create().get();
		Intent next = shadowOf(scheme).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static ShadowWebView web(MainActivity main) {
		return shadowOf((WebView) main.findViewById(R.id.sjkh_main_wv));
	}

	@Test
	public void schemeLinkOpensLocalPageAndHandsOverMobileNo() {
		MainActivity main = openFromScheme("crhsjkh://open?mobileNo=13800000000&channel=@001$11");
		ShadowWebView web = web(main);
		assertEquals("file:///android_asset/index.html?channel=%40001%2411", web.getLastLoadedUrl());

		((JsBridge) web.getJavascriptInterface("jsBridge")).getRegistMobileNo();
		assertEquals("getRegistMobileNoCallback('0','13800000000','')", web.getLastEvaluatedJavascript());
		((JsBridge) web.getJavascriptInterface("jsBridge")).checkVersion("");
		assertEquals("checkVersion('3','20180801')", web.getLastEvaluatedJavascript());
	}

	@Test
	public void withoutMobileNoThePageGetsTheFailureCallback() {
		ShadowWebView web = web(openFromScheme("crhsjkh://open"));
		((JsBridge) web.getJavascriptInterface("jsBridge")).getRegistMobileNo();
		assertEquals("getRegistMobileNoCallback('-1','','未取得注册手机号')", web.getLastEvaluatedJavascript());
	}

	@Test
	public void fileInputGetsThePictureChosenFromTheAlbum() {
		MainActivity main = openFromScheme("crhsjkh://open");
		final Uri[][] got = new Uri[1][];
		WebView webView = (WebView) main.findViewById(R.id.sjkh_main_wv);
		shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				got[0] = value;
			}
		}, null);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, got[0][0]);
	}
}
