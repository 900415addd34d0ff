package com.welvenix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvenix.android.activity.AllWorks;
import com.welvenix.android.activity.GiftCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class BaseActivityTest {

	@Test
	public void goActivityStartsTheScreenWithItsExtras() {
		GiftCard screen = Robolectric.buildActivity(GiftCard.class).setup().get();
		// "buy" opens AllWorks through goActivity with gcategory 76
		screen.findViewById(R.id.gift_card_buy).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AllWorks.class.getName(), next.getComponent().getClassName());
		assertEquals("76", next.getStringExtra("gcategory"));
	}
}
