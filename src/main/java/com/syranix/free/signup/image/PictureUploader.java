/*
 * Uploads a profile picture in two requests. It first posts the app identifier as JSON to the
 * backend to obtain an upload url. It then posts the picture as a multipart part named
 * "ProfilPicture" to that url and returns the "ProfilPictureUrl" field of the JSON reply. Each
 * step prints its errors and yields null instead of throwing.
 */
package com.syranix.free.signup.image;

import com.syranix.free.util.JsonUtils;

import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PictureUploader {

	
	
	/**
	 * Any exception, whether from building the request, the call or reading the reply, is printed
	 * and turns into a null result.
	 */
	private static String requestUploadUrl() {
		try {
			String url = "https://backend.example/v1/userAccount/createUploadUrl";
			
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("AppIdentifier", "YOUR_APP_IDENTIFIER");
			
			JSONObject jsonResponse = JsonUtils.postJson(url, jsonRequest);
			System.out.println(jsonResponse.toString());
			return JsonUtils.optString(jsonResponse, "UploadUrl");
		} catch (Exception e) {
			System.err.println(e);
		}
		return null;
	}
	
	public static String uploadPicture(AbstractContentBody pictureContentBody) {
		String uploadUrl = requestUploadUrl();
		// An empty url is treated like a missing one, so no upload is attempted.
		if (uploadUrl == null || uploadUrl.isEmpty()) {
			System.err.println("No upload url received from backend");
			return null;
		}
		try {
			HttpClient client = new DefaultHttpClient();

			String url = uploadUrl;

			HttpPost post = new HttpPost(url);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			
			builder.addPart("ProfilPicture", pictureContentBody);

			post.setEntity(builder.build());
			HttpResponse response = client.execute(post);
			Scanner inputStream = new Scanner(response.getEntity().getContent(), "UTF-8");
			String data = "";
			// Lines are joined without their line breaks before the text is parsed as JSON.
			while (inputStream.hasNextLine()) {
				data += inputStream.nextLine();
			}

			inputStream.close();
			client.getConnectionManager().shutdown();
			JSONObject jsonResponse = new JSONObject(data);

			return JsonUtils.optString(jsonResponse, "ProfilPictureUrl");
		}

		catch (Exception e) {
			System.err.println(e);
		}
		
		return null;
	}
	
	

}
