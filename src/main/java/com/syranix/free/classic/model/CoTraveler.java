/*
 * Holds one co-traveler as four parts: user profile, ride info, ride status and route. It moves
 * them between three forms: a nested JSON object read by parseCoTraveler, a JSON writer filled by
 * serialize, and an Android Parcel. Each form reads and writes the parts through the parts' own
 * methods, so each part decides its own field layout.
 */
package com.syranix.free.classic.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.syranix.free.classic.model.status.RideStatus;
import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.util.json.reader.ObjectReader;
import com.syranix.free.util.json.writer.NestedWriter;
import com.syranix.free.util.json.writer.ObjectWriter;

public class CoTraveler implements Parcelable {

	public static final Parcelable.Creator CREATOR=new CoTravelerCreator();
	private UserAndStatProfil userProfil;
	private RideInfo rideInfo;
	private RideStatus rideStatus;
	private SimpleRoute route;
	
	/**
	 * Unserialize Constructor
	 */
	public CoTraveler(Parcel source){
		// Read order must match writeToParcel: profile, ride info, status, then route. A change in
		// one needs the same change in the other, since a Parcel carries no field names.
		userProfil = new UserAndStatProfil(source);
		rideInfo = new RideInfo(source);
		rideStatus = new RideStatus(source);
		route = new SimpleRoute(source);
	}
	/**
	 * Complete Constructor
	 */
	public CoTraveler(UserAndStatProfil userProfil , RideInfo rideInfo , RideStatus rideStatus , SimpleRoute route){
		
		this.userProfil = userProfil;
		this.rideInfo = rideInfo;
		this.rideStatus = rideStatus;
		this.route = route;
	}
	
	
	public static CoTraveler parseCoTraveler(ObjectReader objectReader,String contextKey ,Context context){
		// Returns null when contextKey is absent, so a caller such as ExtendedCoTraveler can end
		// up holding a null co-traveler.
		ObjectReader currentObjReader = objectReader.getObject(contextKey);
		if(currentObjReader==null)
			return null;
		else{
			
			UserAndStatProfil userProfil = UserAndStatProfil.fromReader(currentObjReader, "UserAndStatProfil", context);
			RideInfo rideInfo = RideInfo.parse(currentObjReader, "RideInfo");
			RideStatus rideStatus = RideStatus.fromJson(currentObjReader, "RideStatus");
			SimpleRoute route = SimpleRoute.parse(currentObjReader, "DriverSimpleRoute");
			return new CoTraveler(userProfil, rideInfo, rideStatus, route);
			
		}
	}
	
	
	public ObjectWriter serialize(NestedWriter parentWriter, String contextKey,FlagHolder isOtherDistantUser){
		ObjectWriter currentWriter = parentWriter.putObject(contextKey);
		// With the flag enabled the whole profile is written. Otherwise only the profile id goes
		// out under UserId, and parseCoTraveler, which reads the profile under UserAndStatProfil,
		// does not find that key in such output.
		if(isOtherDistantUser.getEnabled()){
			currentWriter.putValue("UserAndStatProfil", userProfil.toWriter(currentWriter, "UserAndStatProfil"));
		}
		else
			currentWriter.putValue("UserId", userProfil.getProfile().getId());
		currentWriter.putValue("RideInfo", rideInfo.serialize(currentWriter, "RideInfo"));
		currentWriter.putValue("RideStatus", rideStatus.toJson(currentWriter,"RideStatus"));
		currentWriter.putValue("DriverSimpleRoute", route.serialize(currentWriter, "DriverSimpleRoute"));
		return currentWriter;
	}
	
	public UserAndStatProfil getUserProfil(){
		return userProfil;
	}
	
	
	
	public RideInfo getRideInfo() {
		return rideInfo;
	}
	public RideStatus getRideStatus() {
		return rideStatus;
	}
	public SimpleRoute getRoute() {
		return route;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		userProfil.writeToParcel(dest, flags);
		rideInfo.writeToParcel(dest, flags);
		rideStatus.writeToParcel(dest, flags);
		route.writeToParcel(dest, flags);
		
	}
	
	
	
}
