/*
 * Builds the promotion server's API and page addresses from one base address read when the class
 * loads. getUrlFromParameter either encodes act and the JSON data with the pay SDK's Tool or only
 * URL-encodes the data; getInputStreamFromUrl hands its address to the pay SDK's HttpRequest.
 */
package com.belvalix.other;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Addresses of the promotion server: its API (acts 98 list, 101 show, 102 click, 103 finished)
 * and the promotion page. The system property sdk.host points them at another server.
 */
public class HttpRequest {
	/**
	 * The base is read once, when the class loads, so setting sdk.host after that has no effect.
	 */
	private static String mUrlAddress = System.getProperty("sdk.host", "http://api.example") + "/popularize/";
	/**
	 * Stays empty until setUrlHtml has run.
	 */
	private static String mUrlHtml = "";

	/**
	 * @param isEncrypt whether act and data are sent in the servers' encoding (else plain)
	 */
	public static String getUrlFromParameter(int act, JSONObject data, boolean isEncrypt)
			throws UnsupportedEncodingException {
		String sAct = "" + act;
		String sData = data.toString();
		if (isEncrypt) {
			sAct = com.a.a.a.Tool.getStringForEncrypt(sAct);
			sData = com.a.a.a.Tool.getStringForEncrypt(sData);
		} else {
			// Only the data is escaped; act is a decimal number and needs no escaping.
			sData = URLEncoder.encode(sData, "UTF-8");
		}
		return mUrlAddress + "api.php?act=" + sAct + "&data=" + sData;
	}

	public static InputStream getInputStreamFromUrl(String urlStr) {
		return com.a.a.a.HttpRequest.getInputStreamFromUrl(urlStr);
	}

	public static void setUrlHtml(String curPackName, String showPackName, int languageId, String direction) {
		mUrlHtml = mUrlAddress + "page.php?from=" + curPackName + "&to=" + showPackName
				+ "&lan=" + languageId + "&direction=" + direction;
	}

	public static String getUrlHtml() {
		return mUrlHtml;
	}
}
