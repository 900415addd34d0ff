package com.welvenix.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class BrowserTest {

	@Before
	public void setUp() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Realname", Context.MODE_PRIVATE)
				.edit().putString("uid", "42").commit();
	}

	private static String lastUrl(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.browser_content_view)).getLastLoadedUrl();
	}

	/** LinghuoBuy opens the agreement with the user's uid; agreeing returns 22 to it. */
	@Test
	public void agreementPageLoadsAndAgreeingReturnsResult() {
		String url = "https://www.goldshop.example/api/agreement/flexiblegoldagreement/uid/42";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Browser.class).putExtra("url", url);
		Browser browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
		assertEquals(url, lastUrl(browser));

		View agree = browser.findViewById(R.id.browser_agree);
		assertEquals(View.VISIBLE, agree.getVisibility());
		agree.performClick();
		assertEquals(22, shadowOf(browser).getResultCode());
		assertTrue(browser.isFinishing());
	}

	/** A page of the site Browser was opened on reaches naticeMethod; after a link to another site, that page's calls open nothing. */
	@Test
	public void onlyPagesOfTheOpenedSiteReachTheNativeMethods() throws Exception {
		String url = "https://www.goldshop.example/api/apphtml/malllist";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Browser.class).putExtra("url", url);
		Browser browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.browser_content_view);
		Object page = shadowOf(web).getJavascriptInterface("naticeMethod");
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		page.getClass().getMethod("go").invoke(page);
		assertEquals(WorksDetailsActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

		shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.other.example/news", null);
		page.getClass().getMethod("go").invoke(page);
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.other.example/news");
		assertNull(shadowOf(browser).getNextStartedActivity());
	}

	/** AppXinHomeAT and GoldJicunAT pass only type "3"; the loan page is built from it and the uid. */
	@Test
	public void zyxjLoadsTheLoanPageOfItsType() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserZYXJ.class).putExtra("type", "3");
		BrowserZYXJ browser = Robolectric.buildActivity(BrowserZYXJ.class, intent).setup().get();
		assertEquals(BrowserZYXJ.URL_ZYXJ + "type/3/uid/42", lastUrl(browser));
	}

	/** GoldJicunAT opens BrowserFumin on the bank's page alone, which gives nothing to share: no share button shows. */
	@Test
	public void fuminPageShowsNoShareButton() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserFumin.class)
				.putExtra("url", "https://opensandbox.fbank.com/pm2/caifu/?initialToken=T1&userId=U1");
		BrowserFumin browser = Robolectric.buildActivity(BrowserFumin.class, intent).setup().get();
		assertEquals("https://opensandbox.fbank.com/pm2/caifu/?initialToken=T1&userId=U1", lastUrl(browser));
		assertEquals(View.GONE, browser.findViewById(R.id.include_title_right).getVisibility());
	}

	private static WebChromeClient.FileChooserParams accepting(final String type) {
		return new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[]{type}; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		};
	}

	/** A Xinwang page's file input gets the photo taken, nothing when the chooser is left, and a recorded video alone. */
	@Test
	public void xinwangFileInputGetsThePhotoOrVideoChosen() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XinwangBrowser.class).putExtra("url", "https://openaf.xwbank.com/sxc/index.html");
		XinwangBrowser browser = Robolectric.buildActivity(XinwangBrowser.class, intent).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.browser_content_view);
		final Uri[][] got = new Uri[1][];
		ValueCallback<Uri[]> input = value -> got[0] = value;

		shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, accepting("image/*"));
		ShadowActivity.IntentForResult chooser = shadowOf(browser).getNextStartedActivityForResult();
		Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		shadowOf(browser).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertArrayEquals(new Uri[]{camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, got[0]);

		got[0] = null;
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, accepting("image/*"));
		shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(0, got[0].length);

		Uri video = Uri.parse("content://media/external/video/media/7");
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, accepting("video/*"));
		shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(video));
		assertArrayEquals(new Uri[]{video}, got[0]);
		assertNull(shadowOf(web).getLastEvaluatedJavascript());
	}

	/** Leaving the camera that a Xinwang page's image bridge opened keeps the screen open and sends the page no image. */
	@Test
	public void xinwangCameraLeftWithoutAPhotoSendsNothing() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XinwangBrowser.class).putExtra("url", "https://openaf.xwbank.com/sxc/index.html");
		XinwangBrowser browser = Robolectric.buildActivity(XinwangBrowser.class, intent).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.browser_content_view);
		Object bridge = shadowOf(web).getJavascriptInterface("webkit");
		bridge.getClass().getMethod("getImageByCamera", int.class, int.class, int.class).invoke(bridge, 0, 0, 0);
		Intent camera = shadowOf(browser).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(browser).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(web).getLastEvaluatedJavascript());
		assertFalse(browser.isFinishing());
	}
}
