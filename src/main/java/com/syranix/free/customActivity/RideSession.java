/*
 * Holds the objects one ride needs: the driver profile and configuration passed in, plus a
 * Certificate and a UserProfil built from the application context in the constructor. With no
 * setters, the getters return those same instances for the session's lifetime, and getDistance and
 * getDuration read their values from the configuration.
 */
package com.syranix.free.customActivity;

import android.content.Context;

import com.syranix.free.hitchhiker.car.HitchhikerConfiguration;
import com.syranix.free.signup.UserProfil;

public class RideSession {
	private HitchhikerConfiguration configuration;
	private Certificate certificate;
	private DriverProfil driverProfil;
	private UserProfil userProfil;

	public RideSession(DriverProfil driverProfil, HitchhikerConfiguration configuration, Context applicationContext) {
		this.configuration = configuration;
		certificate = new Certificate(applicationContext);
		this.driverProfil = driverProfil;
        userProfil = UserProfil.load(applicationContext);
    }

	public Certificate getCertificate() {
		return certificate;
	}

	public UserProfil getUserProfil() {
		return userProfil;
	}

	public double getDistance() {
		return configuration.getMinimumRelativeGain();
	}

	public long getDuration() {
		return configuration.getMinimumDistanceGain();
	}

	public HitchhikerConfiguration getConfiguration() {
		return configuration;
	}
	public DriverProfil getDriverProfil() {
		return driverProfil;
	}

}
