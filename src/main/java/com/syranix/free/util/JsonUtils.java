/*
 * Reads typed values from a JSONObject, giving null instead of throwing when a key is missing or
 * cannot be read as that type, and posts a JSON object over HTTPS, returning the parsed reply only
 * when it reports success.
 */
package com.syranix.free.util;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

  public static Boolean optBoolean(JSONObject object, String name) {
    Boolean result = null;
    try {
      result = object.getBoolean(name);
    } catch (JSONException e) {
    }
    return result;
  }

  /**
   * Returns the reply only when its boolean Result is true; a false Result prints the reply and
   * returns null, and a missing Result makes optBoolean give null, whose unboxing throws into the
   * catch, again returning null. Network, cast and parse failures also print and return null.
   */
  public static JSONObject postJson(String urlName, JSONObject sent) {
    JSONObject result = null;
    HttpsURLConnection connection = null;
    try {
      String jsonText = sent.toString();
      URL url = new URL(urlName);
      connection = (HttpsURLConnection) url.openConnection();
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json");
      PrintWriter writer = new PrintWriter(new OutputStreamWriter(
          connection.getOutputStream(), "UTF-8"));
      writer.print(jsonText);
      // Closing the writer flushes the body, which must be fully sent before the response stream
      // is read.
      writer.close();
      Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8");
      String responseText = "";
      // Lines are joined without separators; JSON needs no line breaks between tokens.
      while (scanner.hasNextLine()) {
        responseText += scanner.nextLine();
      }
      scanner.close();

      JSONObject received = new JSONObject(responseText);
      if (!optBoolean(received, "Result")) {
        System.out.println(received);
      } else {
        result = received;
      }
    } catch (Exception e) {
      System.err.println(e);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return result;
  }

  public static Long optLong(JSONObject object, String name) {
    Long result = null;
    try {
      result = object.getLong(name);
    } catch (JSONException e) {
    }
    return result;
  }

  public static String optString(JSONObject object, String name) {
    try {
      String result = object.getString(name);
      // A JSON null reads back from getString as the text "null", so it and an empty string both
      // become null.
      return result.isEmpty() || result.equals("null") ? null : result;
    } catch (JSONException e) {
      return null;
    }
  }

  public static Integer optInt(JSONObject object, String name) {
    Integer result = null;
    try {
      result = object.getInt(name);
    } catch (JSONException e) {
    }
    return result;
  }

  public static Float optFloat(JSONObject object, String name) {
    Float result = null;
    try {
      // Parsing the string form also accepts numbers stored as JSON strings; parse errors are
      // caught along with missing keys.
      result = Float.parseFloat(object.getString(name));
    } catch (Exception e) {
    }
    return result;
  }

  public static Double optDouble(JSONObject object, String name) {
    Double result = null;
    try {
      result = Double.parseDouble(object.getString(name));
    } catch (Exception e) {
    }
    return result;
  }

  public static JSONArray optJsonArray(JSONObject object, String name) {
    JSONArray result = null;
    try {
      result = object.getJSONArray(name);
    } catch (Exception e) {
    }
    return result;
  }

}
