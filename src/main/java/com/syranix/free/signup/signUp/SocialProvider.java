/*
 * Holds the display name, icon and profile-link prefix of each supported social network, keyed by
 * the social-auth Provider enum in a static map built at class load. getProviders gives the
 * ordered set shared by the list and by authorization. fromName and fromProvider look up entries,
 * and fixPictureUrl adjusts avatar links for each network.
 */
package com.syranix.free.signup.signUp;

import com.syranix.free.R;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;

public class SocialProvider {
	/**
	 * TreeMap orders enum keys by their declaration order, so the insertion order in
	 * buildProviderMap has no effect.
	 */
	private static TreeMap PROVIDERS = buildProviderMap();
	String name;
	int iconResId;
	String profileUrl;
	String urlSuffix;

	public SocialProvider(int icon, String name, String profileUrl) {
		this(icon, name, profileUrl, "");
	}

	public SocialProvider(int iconResId, String name, String profileUrl, String profileUrlSuffix) {
		this.iconResId = iconResId;
		this.name = name;
		this.profileUrl = profileUrl;
		this.urlSuffix = profileUrlSuffix;
	}

	/**
	 * Upper-cases the name with the given locale and matches it to a Provider constant, so
	 * facebook finds the Facebook entry. A null name gives null, and an unknown name is logged to
	 * standard error and also gives null.
	 */
	public static SocialProvider fromName(String providerName, Locale locale) {
		SocialProvider provider = null;

		if (providerName != null) {
			try {
				Provider key = Provider.valueOf(providerName.toUpperCase(locale));
				provider = (SocialProvider) PROVIDERS.get(key);
			} catch (IllegalArgumentException e) {
				System.err.println("Provider unknow : " + providerName);
				provider = null;
			}
		}

		return provider;
	}

	public static SocialProvider fromProvider(Provider social) {
		return (SocialProvider) PROVIDERS.get(social);
	}
	
	/**
	 * Returns pictureUrl unchanged when id or provider is null; otherwise pictureUrl must be
	 * non-null. Provider names are matched in lower case.
	 */
	public static String fixPictureUrl(String id, String provider, String pictureUrl) {
		if ((id == null) || (provider == null)) {
			return pictureUrl;
		}
		
		String s = pictureUrl; 
		
		// A Facebook graph link is rebuilt from the id at 150 by 150 pixels; other Facebook links
		// stay as given.
		if ((provider.equals("facebook")) 
				&& ((s.startsWith("http://graph.facebook.com/")) || (s.startsWith("https://graph.facebook.com/")))) {
			s = "https://graph.facebook.com/" + id + "/picture?width=150&height=150";
		}
		else 
		if (provider.equals("googleplus")) {
			s = s.substring(0, s.length() - 2) + "200";
		}
		return s;
	}
	
	public static String getPictureUrl(Profile p) {
		return fixPictureUrl(p.getValidatedId(), p.getProviderId(), p.getProfileImageURL());
	}

	/**
	 * Builds a new set on every call. Its insertion order, Facebook, Twitter, Google+, LinkedIn,
	 * Instagram, Yahoo, fixes the list rows and the authorization indices. Setting the callback
	 * URI changes the shared enum constants.
	 */
	public static Set getProviders() {
		LinkedHashSet<Provider> providers = new LinkedHashSet<Provider>();
		Provider provider = Provider.FACEBOOK;
		provider.setCallBackUri("http://www.callback.example/");
		providers.add(provider);
		provider = Provider.TWITTER;
		provider.setCallBackUri("http://www.callback.example/");
		providers.add(provider);
		provider = Provider.GOOGLEPLUS;
		provider.setCallBackUri("http://www.callback.example/");
		providers.add(provider);
		provider = Provider.LINKEDIN;
		provider.setCallBackUri("http://www.callback.example/");
		providers.add(provider);
		provider = Provider.INSTAGRAM;
		provider.setCallBackUri("http://www.callback.example/");
		providers.add(provider);
		provider = Provider.YAHOO;
		provider.setCallBackUri("http://www.callback.example/");
		providers.add(provider);
		return providers;
	}

	private static TreeMap buildProviderMap() {
		TreeMap providers = new TreeMap();
		providers.put(Provider.FACEBOOK, new SocialProvider(R.drawable.facebook, "Facebook",
				"http://www.facebook.com/profile.php?id="));
		providers.put(Provider.TWITTER, new SocialProvider(R.drawable.twitter, "Twitter",
				"https://twitter.com/account/redirect_by_id/"));
		providers.put(Provider.GOOGLEPLUS, new SocialProvider(R.drawable.googleplus, "Google+",
				"https://plus.google.com/"));
		providers.put(Provider.LINKEDIN, new SocialProvider(R.drawable.linkedin, "LinkedIn",
				"http://www.linkedin.com/profile/view?id="));
		providers.put(Provider.YAHOO, new SocialProvider(R.drawable.yahoo, "Yahoo", "http://profile.yahoo.com/"));
		providers.put(Provider.INSTAGRAM, new SocialProvider(R.drawable.instagram, "Instagram",
				"http://instagram.com/"));
		return providers;
	}

	public int getIconResId() {
		return this.iconResId;
	}

	/**
	 * Concatenates prefix, id and suffix: prefix P, id 42 and the default empty suffix give P42.
	 */
	public String buildProfileUrl(String socialId) {
		return this.profileUrl + socialId + this.urlSuffix;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Every entry built in buildProviderMap has a non-null link prefix.
	 */
	public boolean hasProfileUrl() {
		return this.profileUrl != null;
	}
}
