package com.selvibex.config;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFetcher {
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    final String EMPTY = "";

    public static JSONObject fetchJson(String url) {

        try {
            json = "";
            jObj = null;

            // HTTP setup and request
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

            HttpConnectionParams.setConnectionTimeout(httpParams, 11000);

            final HttpClient httpClient = new DefaultHttpClient(httpParams);
            final HttpGet httpRequest = new HttpGet(url);
            final HttpResponse httpResponse = httpClient.execute(httpRequest);
            final HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

        try {
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, HTTP.UTF_8), 8);

            final StringBuilder sb = new StringBuilder();

            String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
            json = sb.toString();
		} catch (Exception e) {
			Log.e("", "Error converting result " + e.toString());
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			// Log error parsing data
			Log.e("", "Error parsing data " + e.toString());
		}
		return jObj;
	}
}
