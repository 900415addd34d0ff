package com.welvenix.android.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

public class XinwangProInfoTest {
	@Test
	public void parsesTheProductListOnlyWhenStatusIsOne() throws Exception {
		ArrayList<XinwangProInfo> list = XinwangProInfo.getXinwangProList(new JSONObject(
				"{\"status\":1,\"data\":[{\"id\":\"7\",\"name\":\"稳盈宝\",\"Label\":\"新手\",\"interestrate\":\"4.5\",\"howday\":\"30\"}]}"));
		assertEquals(1, list.size());
		assertEquals("7", list.get(0).getIdStr());
		assertEquals("新手", list.get(0).getLabel());
		assertEquals("", list.get(0).getInfo());

		assertTrue(XinwangProInfo.getXinwangProList(new JSONObject("{\"status\":\"0\",\"data\":[{}]}")).isEmpty());
	}
}
