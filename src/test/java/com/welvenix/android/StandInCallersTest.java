package com.welvenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.maning.imagebrowserlibrary.MNImageBrowserActivity;
import com.unionpay.uppay.PayActivity;
import com.welvenix.android.activity.GoldBack2YanhuoAT;
import com.welvenix.android.activity.InvoiceDetails;
import com.welvenix.android.activity.InvoiceHistory;
import com.welvenix.android.adapter.VerticalViewPagesAdapter;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.IOException;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The outside services' stand-ins, driven through the screens that call them. */
@RunWith(AppTestRunner.class)
public class StandInCallersTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws IOException {
        backend = new BackendStandIn();
        System.setProperty("welvenix.backend", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty("welvenix.backend");
        backend.stop();
    }

    private boolean requested(String path) {
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.path.equals(path)) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds: the pipe answers from its own thread. */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private interface Condition {
        boolean holds();
    }

    /** Opens a paper invoice of 120 and submits it with the given pay button. */
    private InvoiceDetails submitInvoice(ActivityController<InvoiceDetails> controller, int payButton)
            throws InterruptedException {
        final InvoiceDetails screen = controller.setup().get();
        waitFor(new Condition() {
            public boolean holds() { return "张三".equals(((TextView) screen.findViewById(R.id.invoice_details_default_name)).getText().toString()); }
        });
        screen.findViewById(R.id.invoice_details_pager_invoice).performClick();
        screen.findViewById(payButton).performClick();
        screen.findViewById(R.id.invoice_details_submit).performClick();
        return screen;
    }

    private static ActivityController<InvoiceDetails> invoiceScreen() {
        return Robolectric.buildActivity(InvoiceDetails.class,
                new Intent().putExtra("amounts", "120").putExtra("type", "明细").putExtra("id", "7"));
    }

    @Test
    public void unionPayAnswersCancelAndInvoiceStaysUnpaid() throws Exception {
        InvoiceDetails screen = submitInvoice(invoiceScreen(), R.id.invoice_details_union_pay);
        final ShadowActivity shadow = shadowOf(screen);
        waitFor(new Condition() {
            public boolean holds() { return shadow.peekNextStartedActivityForResult() != null; }
        });
        ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertEquals(10, pay.requestCode);
        assertEquals("TN20240009", pay.intent.getStringExtra("tn"));

        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay.intent).create().get();
        shadow.receiveResult(pay.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());

        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void unifiedAlipayRequestPaysNothingAndReturnsToTheHistory() throws Exception {
        ActivityController<InvoiceDetails> controller = invoiceScreen();
        final InvoiceDetails screen = submitInvoice(controller, R.id.invoice_details_ali_pay);
        waitFor(new Condition() {
            public boolean holds() { return requested("/api/pay/Gopayjuhe/typeurl/2") && screen.findViewById(R.id.loading).getVisibility() == View.GONE; }
        });

        // No pay app was opened and no success shown; coming back shows the server's record.
        ShadowActivity shadow = shadowOf(screen);
        assertNull(shadow.peekNextStartedActivityForResult());
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        controller.pause().resume();
        assertEquals(InvoiceHistory.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromTheHistoryAfterPayingStaysOnTheInvoice() throws Exception {
        ActivityController<InvoiceDetails> controller = invoiceScreen();
        final InvoiceDetails screen = submitInvoice(controller, R.id.invoice_details_ali_pay);
        waitFor(new Condition() {
            public boolean holds() { return requested("/api/pay/Gopayjuhe/typeurl/2") && screen.findViewById(R.id.loading).getVisibility() == View.GONE; }
        });
        ShadowActivity shadow = shadowOf(screen);
        controller.pause().resume();
        assertEquals(InvoiceHistory.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Backing out of the history resumes this screen again: it stays.
        controller.pause().resume();
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void inspectionPhotoOpensFullScreenOnThatImage() throws Exception {
        Intent intent = new Intent().putExtra("id", "5");
        final GoldBack2YanhuoAT screen = Robolectric.buildActivity(GoldBack2YanhuoAT.class, intent).setup().get();
        waitFor(new Condition() {
            public boolean holds() {
                return "1件".equals(((TextView) screen.findViewById(R.id.godback2_yanhuoat_num_tv)).getText().toString());
            }
        });
        screen.findViewById(R.id.goldback2_yanhuoat_iv1).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MNImageBrowserActivity.class.getName(), opened.getComponent().getClassName());
        Activity browser = Robolectric.buildActivity(MNImageBrowserActivity.class, opened).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) root.getChildAt(0);
        assertEquals(0, pager.getCurrentItem());
        ImageView shown = (ImageView) pager.getChildAt(0);
        assertEquals("https://www.goldshop.example/uploads/report1.jpg", shown.getTag());
    }

    @Test
    public void verticalPagerPagesOnAnUpwardSwipe() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setContentView(R.layout.frag_one);
        VerticalViewPager pager = (VerticalViewPager) host.findViewById(R.id.frag_one_vvp);
        pager.setAdapter(new VerticalViewPagesAdapter(host.getSupportFragmentManager(), new String[] { "克数", "金额" }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());

        // Drag from near the bottom to near the top, slowly enough not to be a fling.
        float x = pager.getWidth() / 2f;
        float from = pager.getHeight() * 0.85f;
        float to = pager.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            float y = from + (to - from) * step / 10;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, to, 0));

        assertEquals(1, pager.getCurrentItem());
    }
}
