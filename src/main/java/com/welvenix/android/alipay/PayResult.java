package com.welvenix.android.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of a pay request, "resultStatus={9000};memo={...};result={...}", in its
 * parts. 9000 means paid, 8000 still being confirmed.
 */
public class PayResult {
	/** key={value}, the value running up to the "}" before the next key or the end. */
	private static final Pattern PART = Pattern.compile(
			"(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = PART.matcher(rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("result")) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
