/*
 * Checks whether a URL answers an HTTP request with status 200. It returns false for a malformed
 * address, a non-HTTP connection, a timeout or any other status.
 */
package org.zenvaro.cse.act.maintain.service;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Verify {
	public boolean connect(String url1) {

		HttpURLConnection httpUrl = null;
		URL url = null;
		boolean availability = false; // 用于判断URL是否可访问，采用状态码为200

		try {
			url = new URL(url1);
		} catch (MalformedURLException e) {
			System.out.println(url1+" url自身格式有误");

		}

		try {
			if (url != null) {

				httpUrl = (HttpURLConnection) url.openConnection();
				// 设置超时间
				httpUrl.setConnectTimeout(10000);
				// 设置读取时间
				httpUrl.setReadTimeout(20000);
			}
			if (httpUrl != null) {
				try {
					// 取得连接的状态
					// HTTP Status-Code 200: OK
					int res = httpUrl.getResponseCode();

					// Only 200 counts; a 404 or 301, for example, leaves availability false.
					if (res == HttpURLConnection.HTTP_OK) {
						availability = true;
					}

				} catch (IOException e) {

					e.printStackTrace();
				}

			}
			httpUrl.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception ex1) {
			ex1.printStackTrace();
		} finally {

		}

		return availability;
	}
}
