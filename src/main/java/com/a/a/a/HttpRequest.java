/*
 * Sends a purchase's signed data and signature to a remote gateway and reads back a true or false
 * verdict. verify builds the encrypted query, fetches it with getInputStreamFromUrl and decodes
 * the reply before parsing it. getJSONObjectForInputStream separately turns a response stream into
 * JSON.
 */
package com.a.a.a;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	/**
	 * The host comes from the sdk.host system property, with a built-in default when it is unset.
	 */
	private static String mUrlAddress = System.getProperty("sdk.host", "http://api.example") + "/sdkaccount/wwwsdk/gateway.php";

	/**
	 * Returns null when the URL is malformed or the connection or read fails; the exception is
	 * only printed.
	 */
	public static InputStream getInputStreamFromUrl(String urlStr) 
	{
		URL url = null;
		HttpURLConnection conn = null;
		InputStream inputStream = null;

		try
		{
			url = new URL(urlStr);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			inputStream = conn.getInputStream();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Returns null when the text is not valid JSON.
	 */
	public static JSONObject getJSONObjectForInputStream(InputStream stream)
	{
		String dataStr = Tool.getStringForInputStream(stream);
		Tool.log_v("tao", "data_string:" + dataStr);
		JSONObject json = null;
		try 
		{
			json = new JSONObject(dataStr);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 下发验证
	 */
	public static Boolean verify (String packageName, String data, String signature){

		Tool.log_v("signedData:", data);
		Tool.log_v("signature", signature);

		JSONObject json = new JSONObject();
		try{
			json.put("package", packageName);
			json.put("signedData", data);
			json.put("signature", signature);
		}
		catch(Exception e){
		}

		// Both the action code and the JSON pass through Tool.getStringForEncrypt before going
		// into the query string.
		String sAct = "102"; 
		String sData = json.toString();
		sAct = Tool.getStringForEncrypt(sAct);
		sData = Tool.getStringForEncrypt(sData);
		String urlStr = mUrlAddress + "?act=" + sAct + "&data=" + sData;
		Tool.log_v("url",urlStr);

		Boolean result = false;
		InputStream stream = null;
		try 
		{
			stream = HttpRequest.getInputStreamFromUrl(urlStr);
			String ret = Tool.getStringForInputStream(stream);
			Tool.log_v("verify...",ret);
 			ret = Tool.getStringForDecode(ret);
			JSONObject object = new JSONObject(ret);
			Tool.log_v("GOOGLEPAY RET:", object.toString());
			// Any network, decode or parse failure, or a missing boolean data field, leaves result
			// false, so the method never returns null.
			result = object.getBoolean("data");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
