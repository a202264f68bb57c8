/*
 * Lazily creates a single FacebookLogger on the first request and returns that same instance
 * afterwards.
 */
package com.syranix.free.analytics;

public class LoggerProvider
{
	private static EventLogger instance = null;
	
	public static EventLogger getInstance()
	{
		if (instance == null)
		{
			instance = new FacebookLogger();
		}
			
		
		return instance;
	}
}
