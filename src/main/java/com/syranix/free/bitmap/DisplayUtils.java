/*
 * Static helpers for map display. They convert between meters, degrees, dp and E6 coordinates,
 * compose bitmaps for map markers, format ages, durations and addresses, fetch URLs over HTTP and
 * read streams into text. The three distance-unit methods each read the "DistanceSymbol" entry of
 * the "UnitDisplayData" preferences. They treat a missing value as "KM" and any other value as
 * miles and feet, so their outputs agree with one another. No method keeps state between calls.
 */
package com.syranix.free.bitmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.syranix.free.R;
import com.syranix.free.util.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.brickred.socialauth.util.BirthDate;

public class DisplayUtils {

	/**
	 * One arcminute of latitude is 1852 m, so meters are divided by 1852 and then by 60 minutes
	 * per degree; for example 111120 m gives 1.0 degree.
	 */
	public static double metersToDegrees(double m) {
		// 1.852km = 1 arcmin
		return m / 1852.0 / 60.0;
	}

	/**
	 * Android's baseline density is 160 dpi, so the scale is densityDpi / 160; at 320 dpi, 10 dp
	 * gives 20 px.
	 */
	public static float dpToPx(float dp, Resources res) {
		return res.getDisplayMetrics().densityDpi / 160F * dp;
	}

	public static float distanceToLocation(Location to, GeoPoint from) {
		float results[] = new float[1];
		// E6 coordinates are divided by 1E6 to get degrees; Location.distanceBetween writes the
		// distance in meters into results[0], which is why a one-element array is enough.
		Location.distanceBetween(from.getLatitudeE6() / 1E6, from.getLongitudeE6() / 1E6, to.getLatitude(),
				to.getLongitude(), results);

		return results[0];
	}

	public static float distanceBetweenPoints(GeoPoint a, GeoPoint b) {
		float results[] = new float[1];
		// Same conversion as distanceToLocation, for two E6 points; the result is in meters.
		Location.distanceBetween(a.getLatitudeE6() / 1E6, a.getLongitudeE6() / 1E6, b.getLatitudeE6() / 1E6,
				b.getLongitudeE6() / 1E6, results);

		return results[0];
	}

	/**
	 * Expects a 1-based month, compared against Calendar.MONTH + 1 because Calendar months start
	 * at zero. The year difference drops by one when this year's birthday has not come yet: its
	 * month is later than the current one, or it is the current month and its day is later than
	 * today.
	 */
	public static int calculateAge(int year, int month, int day) {
		Calendar curDate = Calendar.getInstance();
		int diff = curDate.get(Calendar.YEAR) - year;
		if (month > curDate.get(Calendar.MONTH) + 1) {
			diff--;
		} else if (month == curDate.get(Calendar.MONTH) + 1) {
			if (day > curDate.get(Calendar.DAY_OF_MONTH)) {
				diff--;
			}
		}
		return diff;
	}

	public static int ageFromBirthDate(BirthDate date) {
		return calculateAge(date.getYear(), date.getMonth(), date.getDay());
	}

	public static int toVisibility(boolean visible) {
		return visible ? View.VISIBLE : View.GONE;
	}

	public static Bitmap stackBitmaps(Bitmap background, Bitmap foreground, int marginBottom) {
		// The result is as wide as the wider bitmap and as tall as both heights minus
		// marginBottom, because the foreground is moved up by that margin to overlap the
		// background's bottom edge. Example: a 100x100 background, a 40x60 foreground and a margin
		// of 20 give 100x140, with the foreground drawn at x 30, y 80.
		Bitmap combined = Bitmap.createBitmap(Math.max(background.getWidth(), foreground.getWidth()),
				background.getHeight() + foreground.getHeight() - marginBottom, Config.ARGB_8888);

		Canvas c = new Canvas(combined);
		c.drawBitmap(background, 0 + (combined.getWidth() - background.getWidth()) / 2, 0, null);
		c.drawBitmap(foreground, 0 + (combined.getWidth() - foreground.getWidth()) / 2, background.getHeight()
				- marginBottom, null);

		return combined;
	}

	/**
	 * Draws an opaque mask shape first, then draws the input with SRC_IN, which keeps input pixels
	 * only where the mask was painted and leaves the rest transparent. The circle's radius is half
	 * the width; the rounded rectangle's corner radii are a quarter of the width and height.
	 */
	public static Bitmap cropToShape(Bitmap input, ShapeType style) {
		Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(0xff424242);
		if (style.equals(ShapeType.CIRCLE)) {
			canvas.drawCircle(input.getWidth() / 2, input.getHeight() / 2, input.getWidth() / 2, paint);
		} else {
			canvas.drawRoundRect(new RectF(rect), input.getWidth() / 4, input.getHeight() / 4, paint);
		}

		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(input, rect, rect, paint);

		return output;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int w = drawable.getIntrinsicWidth();
			// Drawables with no intrinsic size report zero or less, so such sizes become 1 to give
			// createBitmap a valid dimension.
			w = w > 0 ? w : 1;
			int h = drawable.getIntrinsicHeight();
			h = h > 0 ? h : 1;

			bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	/**
	 * Draws the two text lines under the marker image loaded from the resource id. The output is
	 * as wide as the widest of the image and the two texts, and as tall as the image plus both
	 * text heights. Text is 8 dp and centered, so each line's midpoint sits at width / 2.
	 */
	public static Bitmap createLabeledMarker(String first, String second, int image, Context context) {
		Resources resources = context.getResources();
		float dp = resources.getDisplayMetrics().density;
		Bitmap rawMarker = BitmapFactory.decodeResource(resources, image);

		Bitmap.Config bitmapConfig = rawMarker.getConfig();
		// getConfig can return null, and copy needs a config, so ARGB_8888 is used then.
		if (bitmapConfig == null)
			bitmapConfig = Bitmap.Config.ARGB_8888;

		Bitmap labeledMarker = rawMarker.copy(bitmapConfig, true);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(resources.getColor(R.color.Red));
		paint.setTextSize((int) (8 * dp));
		paint.setFakeBoldText(true);
		paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);

		Rect bounds = new Rect();
		paint.getTextBounds(first, 0, first.length(), bounds);
		Rect bounds2 = new Rect();
		paint.getTextBounds(second, 0, second.length(), bounds2);

		int width = Math.max(Math.max(labeledMarker.getWidth(), bounds.width()), bounds2.width());
		Bitmap output = Bitmap.createBitmap(width, labeledMarker.getHeight() + bounds.height() + bounds2.height(),
				Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(labeledMarker, (output.getWidth() - labeledMarker.getWidth()) / 2, 0, null);
		// Each baseline sits half a text height into its band below the image, the second band
		// starting after the first text's height.
		canvas.drawText(first, (width) / 2, (labeledMarker.getHeight()) + bounds.height() / 2, paint);
		canvas.drawText(second, (width) / 2, (labeledMarker.getHeight()) + bounds.height() + bounds2.height() / 2,
				paint);

		return output;
	}

	public static Drawable createPinMarker(Bitmap avatar, int size, Resources res) {
		// size is in dp; for example size 40 at 320 dpi becomes 80 px, and the pin is stacked
		// under the avatar overlapping it by 16 px, a fifth of that size.
		int sizePx = (int) dpToPx(size, res);

		Bitmap avatarResized = Bitmap.createScaledBitmap(avatar, sizePx, sizePx, false);

		Bitmap pin = BitmapFactory.decodeResource(res, R.drawable.pin);

		Bitmap marker = stackBitmaps(avatarResized, pin, sizePx / 5);

		return new BitmapDrawable(res, marker);
	}

	public static Location toLocation(GeoPoint point) {
		float latitude = (float) (point.getLatitudeE6() / 1E6);
		float longitude = (float) (point.getLongitudeE6() / 1E6);
		Location location = new Location(LocationManager.GPS_PROVIDER);

		location.setLatitude(latitude);
		location.setLongitude(longitude);

		return location;
	}

	public static GeoPoint toGeoPoint(Location location) {
		// Scaling by 1E6 and casting truncates toward zero, so digits past the sixth decimal are
		// dropped.
		int latitude = (int) (location.getLatitude() * 1E6);
		int longitude = (int) (location.getLongitude() * 1E6);

		return new GeoPoint(latitude, longitude);
	}

	public static CharSequence formatDistance(Context context, float distance) {
		// The suffix is "/" followed by the hour_format_unit string, written after the distance as
		// a rate.
		return formatDistanceWithUnit(context, distance, "/" + context.getResources().getString(R.string.hour_format_unit));
	}

	/**
	 * Distances below smallUnitLimit use the small unit, larger ones the large unit with one
	 * decimal digit. Metric: the limit is 1000 m, and 1234 m gives l 1 and s 234 / 100 = 2,
	 * printed as 1, the format_unit string, 2 and the kilometer symbol. Otherwise the divisor is
	 * 1609 m per mile and the limit 600 m; 450 m is floored to tens and divided by 0.3 m per foot,
	 * giving 1500 feet.
	 */
	public static CharSequence formatDistanceWithUnit(Context context, float distance, String unit) {

		int d = (int) distance;
		String distanceUnitStr;
		String distanceUnitMeasureStr;
		int distanceUnitDivisor;
		float decimalDistance;
		int smallUnitLimit;

		Resources resource = context.getResources();
		SharedPreferences pref = context.getSharedPreferences("UnitDisplayData", Context.MODE_PRIVATE);

		if (pref.getString("DistanceSymbol", "KM").equals("KM")) {
			distanceUnitStr = resource.getString(R.string.distance_display_meter_symbol);
			distanceUnitMeasureStr = resource.getString(R.string.distance_display_kilometer_symbol);
			distanceUnitDivisor = 1000;
			decimalDistance = 1f;
			smallUnitLimit = 1000;
		} else {
			distanceUnitDivisor = 1609;
			decimalDistance = 0.3f;
			smallUnitLimit = (int) (1000.0f * 2.0f * decimalDistance);
			distanceUnitStr = resource.getString(R.string.distance_display_feet_symbol);
			distanceUnitMeasureStr = resource.getString(R.string.distance_display_mile_symbol);
		}

		String dString;
		// depending on total distance - small or large unit
		if (d < smallUnitLimit) {
			d = (int) ((d / 10) * 10 / decimalDistance);
			dString = d + " " + distanceUnitStr + unit;
		} else {
			int l = d / distanceUnitDivisor; // large
			// Remainder in tenths of the large unit, truncated by integer division.
			int s = (d - (l * distanceUnitDivisor)) / (distanceUnitDivisor / 10); // small
			dString = l + resource.getString(R.string.format_unit) + s + " " + distanceUnitMeasureStr + unit;
		}

		return dString;
	}

	public static String getDistanceUnitSymbol(Context context) {
		Resources resource = context.getResources();
		SharedPreferences pref = context.getSharedPreferences("UnitDisplayData", Context.MODE_PRIVATE);
		String distanceUnitMeasureStr;

		if (pref.getString("DistanceSymbol", "KM").equals("KM")) {
			distanceUnitMeasureStr = resource.getString(R.string.distance_display_kilometer_symbol);
		} else {
			distanceUnitMeasureStr = resource.getString(R.string.distance_display_mile_symbol);
		}

		return distanceUnitMeasureStr;
	}

	public static String formatHourMinute(Context context, long duration) {
		// Minutes wrap at 60 and hours at 24, so 5,400,000 ms gives "01:30" and a full day gives
		// "00:00".
		long min = (duration / (60 * 1000)) % 60;
		long hours = (duration / (60 * 60 * 1000)) % 24;
		String hourMin = String.format(context.getResources().getConfiguration().locale, "%02d:%02d", hours, min);

		return hourMin;
	}

	public static String formatDuration(Resources res, long duration) {
		return formatDurationDetailed(res, duration, true);
	}

	/**
	 * Milliseconds are truncated to whole seconds and split into hours, minutes and seconds, and
	 * only positive parts are written with their unit; 3,725,000 ms gives 1 hour, 2 minutes and 5
	 * seconds. Durations under one second count as zero and print "0" with the seconds unit, or
	 * with the minutes unit when seconds is false.
	 */
	public static String formatDurationDetailed(Resources res, long duration, boolean seconds) {
		duration /= 1000;

		long hours = duration / 3600;
		long minutes = (duration - (hours * 3600)) / 60;
		long secs = duration - (hours * 3600) - (minutes * 60);

		String time = new String();
		if (hours > 0)
			time += hours + " " + res.getString(R.string.hour_format_unit) + " ";

		if ((minutes) > 0 || (duration == 0 && !seconds))
			time += minutes + " " + res.getString(R.string.minutes_format_unit) + " ";

		if (seconds && ((secs) > 0 || (duration == 0)))
			time += secs + " " + res.getString(R.string.second_format_unit) + " ";

		time = time.trim();

		return time;
	}

	public static String formatAddress(Address address) {
		String addressStr = "";

		if (address != null) {
			try {
				if (address.getMaxAddressLineIndex() <= 0) {
					try {
						addressStr = address.getCountryName();
						if (addressStr == null) {
							addressStr = "";
						}
					} catch (Exception e) {
						// ignore
					}
				} else {
					int idx = 0;

					int last = address.getMaxAddressLineIndex() - 1;
					for (int i = idx; i < last; i++) {

						try {
							String current = address.getAddressLine(i);

							if (current != null) {
								addressStr += current + "\n";
							}
						} catch (Exception e) {
							// ignore
						}
					}

					try {
						String current = address.getAddressLine(last);

						if (current != null) {
							addressStr += current;
						}
					} catch (Exception e) {
						// ignore
					}
				}
			} catch (Exception e) {
				// ignore
			}
		}

		return addressStr;
	}

	/**
	 * Lines are concatenated with no separator, so the stream's line breaks are lost. On a read
	 * error the text read so far is returned. The stream is closed in the finally block in either
	 * case.
	 */
	public static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			Log.e(e.getMessage(), "Google parser, stream2string");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e(e.getMessage(), "Google parser, stream2string");
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the response only for status 200. Any other status shuts down the client's
	 * connection manager and returns null; an IOException prints the URL and the error and also
	 * returns null.
	 */
	public static HttpResponse fetchUrl(String url) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);

			HttpResponse responseGet = client.execute(get);
			if (responseGet.getStatusLine().getStatusCode() == 200)
				return responseGet;
			client.getConnectionManager().shutdown();

		} catch (IOException eio) {
			System.err.println("URL : " + url);
			System.err.println(eio);
		}
		return null;
	}

	/**
	 * Meters per large unit, the same values formatDistanceWithUnit uses for its divisor.
	 */
	public static int getDistanceUnitDivisor(Context context) {
		int distanceUnitDivisor;
		SharedPreferences pref = context.getSharedPreferences("UnitDisplayData", Context.MODE_PRIVATE);

		if (pref.getString("DistanceSymbol", "KM").equals("KM")) {
			distanceUnitDivisor = 1000;
		} else {
			distanceUnitDivisor = 1609;
		}

		return distanceUnitDivisor;
	}

	public static GeoPoint addressToGeoPoint(Address address) {

		// E6 conversion truncates toward zero, as in toGeoPoint.
		return new GeoPoint((int) (address.getLatitude() * 1E6), (int) (address.getLongitude() * 1E6));
	}

	// Return distance without a trailing suffix such as the per-hour unit
	public static CharSequence formatDistanceShort(Context context, float distance) {
		return formatDistanceWithUnit(context, distance, "");
	}

	public static String roundTwoDecimals(double d) {

		// Truncates rather than rounds: 3.14159 becomes 314 hundredths and "3.14", 2.999 becomes
		// "2.99", and 1.5 prints as "1.5" since the float keeps no trailing zeros.
		return String.valueOf((Double.valueOf((d) * 100).intValue() / 100.0f)); // truncates to two decimals
	}

	public static boolean isPhoneNumber(String input) {
		// The whole input must match Patterns.PHONE, not just a part of it.
		return Patterns.PHONE.matcher(input).matches();

	}

}
