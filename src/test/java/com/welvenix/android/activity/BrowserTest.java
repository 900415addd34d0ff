package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
