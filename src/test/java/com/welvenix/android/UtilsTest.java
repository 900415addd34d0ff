package com.welvenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void roundsCutsAndRoundsUpAmounts() {
		assertEquals("2.35", Utils.getDoubleFormate("2.345"));
		assertEquals("1.235", Utils.getDoubleFormate3("1.2345"));
		assertEquals("2.34", Utils.cutDoubleFormate2("2.349"));
		// 2.01 g at 286: the double product 574.8599999999999 still cuts to 574.86
		assertEquals("574.86", Utils.cutDoubleFormate2("" + 2.01 * 286));
		assertEquals("1.234", Utils.cutDoubleFormate3("1.2349"));
		assertEquals("2.35", Utils.xiangshangDoubleFormate2("2.341"));
		assertEquals("4.001", Utils.xiangshangDoubleFormate3("4.0001"));
		assertEquals("0.00", Utils.getDoubleFormate(""));
	}

	@Test
	public void bankAmountsAreFen() {
		// GoldBuyBack2Activity: 296 x 100 x 2 g = 59200 fen
		assertEquals("592.00", Utils.getICBCMoney("59200.0"));
		assertEquals("380.50", Utils.getICBCAUAG(1, "38050"));
		assertEquals("4500", Utils.getICBCAUAG("Ag(T+D)", "450000"));
		assertEquals("38050", Utils.setICBCAUAG(1, "380.5"));
	}

	@Test
	public void validatesForms() {
		assertTrue(Utils.isIDCard18("11010519491231002X"));
		assertFalse(Utils.isIDCard18("110105194912310021"));
		assertTrue(Utils.isIDCard15("110105491231002"));
		assertFalse(Utils.isIDCard15("110105491331002"));
		assertTrue(Utils.isMobileNO("13812345678"));
		assertFalse(Utils.isMobileNO("12812345678"));
		assertTrue(Utils.checkEmaile("li.ming@example.com"));
		assertFalse(Utils.checkEmaile("li.ming@example"));
		assertTrue(Utils.isDecimal("12.5"));
		assertFalse(Utils.isDecimal("12.345"));
		assertFalse(Utils.isDecimal("12."));
	}

	@Test
	public void readsDatesAndMonths() {
		assertEquals(29, Utils.getMonthOfDay(2024, 2));
		assertEquals(28, Utils.getMonthOfDay(2023, 2));
		assertEquals(30, Utils.getMonthOfDay(2023, 4));
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("2020-03-05 08:30:00", Utils.StringToDate("1583368200"));
			assertEquals("2020-03-05", Utils.StringToDate2("1583368200"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pinyinGivesTheContactsGroupLetter() {
		String pinyin = Utils.ConvToPinyin("张三");
		assertEquals("zhangsan", pinyin);
		// activity.Contacts groups a name under its pinyin's first letter, upper-cased
		assertEquals("Z", pinyin.substring(0, 1).toUpperCase());
		assertEquals("Tom", Utils.ConvToPinyin("Tom"));
	}
}
