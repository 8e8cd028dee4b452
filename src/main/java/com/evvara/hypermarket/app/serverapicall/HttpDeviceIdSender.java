/*
 * Posts a form with token, the fixed type "android", uid and the local id (sent under "imei") to
 * sync_url, and returns the response body as one string. It makes its own DefaultHttpClient for
 * the call, and any I/O failure is thrown to the caller.
 */
package com.evvara.hypermarket.app.serverapicall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpDeviceIdSender {
	public static String sendDeviceId(String sync_url, String Token,
			String uid, String local_id) throws UnsupportedEncodingException,
			IOException {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(sync_url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("token", Token));
		nameValuePairs.add(new BasicNameValuePair("type", "android"));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("imei", local_id));		
		
		// Without a charset argument, UrlEncodedFormEntity encodes the fields as ISO-8859-1,
		// whereas the register and login posts in ServiceCall pass UTF-8.
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = client.execute(post);
		BufferedReader rd = new BufferedReader(new InputStreamReader(response
				.getEntity().getContent()));
		String line = "";
		StringBuilder sBuilder = new StringBuilder();
		// readLine strips line breaks, so the result is the body's lines joined with nothing
		// between them. Each line, the url and the uid are also printed to standard output.
		while ((line = rd.readLine()) != null) {
			sBuilder.append(line);
			System.out.println(line);
			System.out.println("url"+sync_url);
			System.out.println("uid"+uid);
		}
		return sBuilder.toString();
	}
}
