package com.syranix.free.autoStart;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.syranix.free.autoStart.activity.AutoStartDatabaseMgr;
import com.syranix.free.autoStart.activity.AutoStartSchedule;
import com.syranix.free.customActivity.DriverProfil;
import com.syranix.free.database.Path;
import com.syranix.free.database.PathDao;
import com.syranix.free.database.PathRecorder;
import com.syranix.free.database.TransportMode;
import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;

import java.util.Calendar;

/** Test data made through the app's own stores: a recorded route and schedules on it. */
public final class AutoStartFixture {
	/** Latitude step between two recorded points of the route: about 100 m northwards. */
	public static final double STEP = 0.0009;

	private AutoStartFixture() {
	}

	/** A fix at the given point of the route (0 to 20), moved east by the given metres. */
	public static Location fix(int point, double metresEast) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(45.75 + point * STEP);
		location.setLongitude(4.85 + metresEast / 77800.0);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** A 2 km route "Lyon" to "Villeurbanne" recorded as 21 fixes, as the route recorder stores them. */
	public static Path route(Context context) {
		PathDao dao = new PathDao(context);
		dao.openDatabase();
		long group = dao.insertPathMgr("Lyon", "Villeurbanne");
		PathRecorder recorder = dao.openRoute(context, group, TransportMode.Car, false, "Lyon", "Villeurbanne");
		for (int i = 0; i <= 20; i++) {
			Location location = fix(i, 0);
			location.setTime(1000L * i);
			recorder.addLocation(location);
		}
		Path path = dao.getPath(recorder.getPathId());
		dao.close();
		return path;
	}

	/** A new schedule on the route with the editor's defaults, its days replaced by today's weekday, not saved. */
	public static AutoStartSchedule today(Context context, Path path, boolean reversed, int vehicle) {
		AutoStartSchedule schedule = new AutoStartSchedule(path.getDepartureTime(), path.getDuration(), context,
				new HitchhikerConfiguration(2000, 0.75f, 1), new DriverProfil(400, 0.1, 3, true), reversed, vehicle);
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			schedule.removeDay(day);
		}
		schedule.registerDayId(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), context);
		return schedule;
	}

	public static void save(Context context, AutoStartSchedule schedule, boolean update) {
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(context);
		db.open();
		db.save(schedule, update);
		db.close();
	}

	public static AutoStartSchedule load(Context context, int id) {
		AutoStartDatabaseMgr db = new AutoStartDatabaseMgr(context);
		db.open();
		AutoStartSchedule schedule = db.getAutoStart(id);
		db.close();
		return schedule;
	}
}
