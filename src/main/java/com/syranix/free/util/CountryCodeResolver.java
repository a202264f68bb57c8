/*
 * Picks a country code: the one in the user's profile when the profile, its inner profile and its
 * country are all non-null, otherwise the country of the current configuration locale.
 */
package com.syranix.free.util;

import android.content.res.Resources;

import com.syranix.free.signup.UserProfil;

public class CountryCodeResolver {
	 public static String getCountryCode(UserProfil userProfil, Resources resources){
	        String countryCode = null;
	        
	        if((userProfil != null) && (userProfil.getProfile() != null)){
	            countryCode = userProfil.getProfile().getCountry();
	        }

	        if (countryCode == null){
	            countryCode = resources.getConfiguration().locale.getCountry();
	        }
	        return countryCode;
	    }
}
