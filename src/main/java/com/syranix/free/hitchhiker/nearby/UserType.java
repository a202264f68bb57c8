package com.syranix.free.hitchhiker.nearby;

/**
 * Names must match the server's "UserType" strings, since NearbyUser parses them with valueOf.
 */
public  enum UserType {
	
	/**
	 * A hitchhiker
	 */
	HITCHHIKER,
	
	/**
	 * A driver
	 */
	DRIVER,
};
