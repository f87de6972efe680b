/*
 * Turns server JSON responses into the app's model objects and builds the JSON request bodies that
 * carry phone, token and device fields. Most parsers use org.json's opt getters, so a missing
 * field becomes that getter's default (empty string, 0, false or NaN) instead of an error. The
 * get-based parsers for brands, series, provinces, premium and warnings throw JSONException when a
 * required key or element is absent or has the wrong type. Nested arrays and objects are walked in
 * loops and copied field by field into new model instances; inner-class instances are created
 * through their outer object. The UserInfo helpers write into the caller's instance, and testJson
 * reads a bundled asset.
 */
package cn.com.fennovel.app.utils;

import android.content.Context;

import cn.com.fennovel.app.model.CarInfo;
import cn.com.fennovel.app.model.IcSelectBean;
import cn.com.fennovel.app.model.PerimeterServiceBean;
import cn.com.fennovel.app.model.PremiumInfo;
import cn.com.fennovel.app.model.UserInfo;
import cn.com.fennovel.app.model.WarningBean;
import cn.com.fennovel.app.model.alert.AlertCz;
import cn.com.fennovel.app.model.alert.AlertDdy;
import cn.com.fennovel.app.model.alert.AlertDyl;
import cn.com.fennovel.app.model.alert.AlertJs;
import cn.com.fennovel.app.model.alert.AlertLct;
import cn.com.fennovel.app.model.alert.AlertNewcar;
import cn.com.fennovel.app.model.alert.AlertTc;
import cn.com.fennovel.app.model.alert.AlertXx;
import cn.com.fennovel.app.model.alert.AlertYd;
import cn.com.fennovel.app.model.alert.FennoVelAlerts;
import cn.com.fennovel.app.model.common.Brand;
import cn.com.fennovel.app.model.common.Province;
import cn.com.fennovel.app.model.journey.SafetyData;
import cn.com.fennovel.app.model.journey.ScoreDetail;
import cn.com.fennovel.app.model.journey.SpeedingData;
import cn.com.fennovel.app.model.journey.Trip;
import cn.com.fennovel.app.model.score.Score;
import cn.com.fennovel.app.model.score.WeekDay;
import cn.com.fennovel.app.model.vehicle.Accessory;
import cn.com.fennovel.app.model.vehicle.BindInfo;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, and every method is static, so each call depends only on its arguments and, for
 * testJson, on the app's assets.
 */
public class JsonUtils {

	/**
	 * Gson fills a new instance of clazz by matching JSON keys to field names through reflection,
	 * and a new Gson is built on every call. Malformed text makes Gson throw its unchecked
	 * JsonSyntaxException rather than return null.
	 */
	public static <T> T getJsonObject(String responseInfo, Class<T> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(responseInfo, clazz);
	}
	
	
	/**
	 * Builds a four-key body: phone, type, ts and sig. A null phone or sig leaves that key out,
	 * because JSONObject.put with a null value removes the key.
	 */
	public static JSONObject createJsonObject(String phone, int type, int ts, String sig) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phone", phone);
		jsonObject.put("type", type);
		jsonObject.put("ts", ts);
		jsonObject.put("sig",sig);
		return jsonObject;
	}
	
	
	/**
	 * Three JSON keys differ from their parameter names: timeZone goes under time_zone, appVersion
	 * under app_version and timeStamp under timestamp. Every value is a String, so timestamp is
	 * sent as quoted text, not as a number.
	 */
	public static JSONObject createJsonObject(String phone, String code, 
			String platform, String phone_id, String timeZone, String appVersion, String timeStamp ) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phone", phone);
		jsonObject.put("code", code);
		jsonObject.put("platform",platform);
		jsonObject.put("phone_id",phone_id);
		jsonObject.put("time_zone",timeZone);
		jsonObject.put("app_version", appVersion);
		jsonObject.put("timestamp", timeStamp);
		return jsonObject;
	}
	
	
	/**
	 * lat and lon are passed and stored as strings, so they appear in the JSON as quoted text
	 * rather than numbers. The put order differs from the parameter order, which does not change
	 * the resulting object's content.
	 */
	public static JSONObject createSingleJson(String type,String access_token,String phone_id,
			String time_zone,String app_version,String platform,String lat,String lon) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type", type);
		jsonObject.put("access_token", access_token);
		jsonObject.put("phone_id",phone_id);
		jsonObject.put("app_version", app_version);
		jsonObject.put("platform", platform);
		jsonObject.put("time_zone", time_zone);
		jsonObject.put("lat", lat);
		jsonObject.put("lon", lon);
		return jsonObject;
	}

	/**
	 * Reads the car from the "carInfos" array. It returns null when that key is missing, is not an
	 * array, or is empty.
	 */
	public static CarInfo getCarInfosFromJson(JSONObject jsonObjs) {
		return parseCarInfo(jsonObjs, "carInfos");
	}
	/**
	 * 车
	 * @param jsonObjs
	 */
	public static CarInfo parseCarInfo(JSONObject jsonObjs,String key) {
		 // Only the first element of the array under key is read, and any further cars are
		 // ignored. The result stays null unless that array exists and has at least one element.
		 CarInfo carInfo=null;
		JSONArray carInfosArray=jsonObjs.optJSONArray(key);
		if(carInfosArray!=null&&carInfosArray.length()>0){
			// The first element must be an object. optJSONObject returns null for anything else,
			// and the field reads below dereference it without a check.
			JSONObject carInfoJson=carInfosArray.optJSONObject(0);
			carInfo=new CarInfo();
			// Absent fields take org.json's opt defaults: NaN from optDouble, 0 from optInt and
			// optLong, false from optBoolean and an empty string from optString. A NaN accuracy,
			// lat or lon therefore means the value was not reported.
			carInfo.accuracy=carInfoJson.optDouble("accuracy");
			carInfo.color=carInfoJson.optString("color");
			carInfo.deviceid=carInfoJson.optString("deviceid");
			carInfo.displayName=carInfoJson.optString("displayName");
			carInfo.enable_insurance=carInfoJson.optInt("enable_insurance");
			carInfo.engineDisplacement=carInfoJson.optString("engineDisplacement");
			carInfo.enginenumber=carInfoJson.optString("enginenumber");
			carInfo.fuelEconomyCity=carInfoJson.optDouble("fuelEconomyCity");
			carInfo.fuelEconomyHighway=carInfoJson.optDouble("fuelEconomyHighway");
			carInfo.id=carInfoJson.optString("id");
			carInfo.insurance_date=carInfoJson.optString("insurance_date");
			carInfo.insurance_id=carInfoJson.optString("insurance_id");
			carInfo.insurance_mode=carInfoJson.optInt("insurance_mode");
			carInfo.insurance_name=carInfoJson.optString("insurance_name");
			carInfo.lastchecktime=carInfoJson.optString("lastchecktime");
			carInfo.lat=carInfoJson.optDouble("lat");
			carInfo.lon=carInfoJson.optDouble("lon");
			// The double is narrowed to float, and a missing value stays NaN after the cast.
			carInfo.lowfuelbound=(float) carInfoJson.optDouble("lowfuelbound");
			carInfo.lowfuelnotice=carInfoJson.optInt("lowfuelnotice");
			carInfo.main_show_type=carInfoJson.optInt("main_show_type");
			carInfo.maintenance_notice=carInfoJson.optInt("maintenance_notice");
			carInfo.make=carInfoJson.optString("make");
			carInfo.makeid=carInfoJson.optString("makeid");
			carInfo.measured_fuel100=carInfoJson.optInt("measured_fuel100");
			carInfo.mileage=carInfoJson.optLong("mileage");
			carInfo.model=carInfoJson.optString("model");
			carInfo.modelid=carInfoJson.optString("modelid");
			carInfo.nickName=carInfoJson.optString("nickName");
			carInfo.platNumber=carInfoJson.optString("platNumber");
			carInfo.platState=carInfoJson.optString("platState");
			carInfo.plate_province=carInfoJson.optString("plate_province");
			carInfo.purchasedate=carInfoJson.optString("purchasedate");
			carInfo.readfuel=carInfoJson.optInt("readfuel");
			carInfo.readfuelcapacity=carInfoJson.optBoolean("readfuelcapacity");
			carInfo.record_trip=carInfoJson.optInt("record_trip");
			carInfo.sound_brake=carInfoJson.optInt("sound_brake");
			carInfo.sound_accel=carInfoJson.optInt("sound_accel");
			carInfo.sound_speeding=carInfoJson.optInt("sound_speeding");
			carInfo.supportedStatus=carInfoJson.optInt("supportedStatus");
			carInfo.specid=carInfoJson.optString("specid");
			carInfo.tankcapacity=carInfoJson.optInt("tankcapacity");
			carInfo.timeMs=carInfoJson.optLong("timeMs");
			carInfo.vin=carInfoJson.optString("vin");
			carInfo.year=carInfoJson.optString("year");
			carInfo.violation_notice=carInfoJson.optString("violation_notice");
			carInfo.submodel=carInfoJson.optString("submodel");
			// Only the first user is kept. userid receives that user's whole object serialized as
			// text (for example {"id":"7"}), not a single field. A non-object first element gives
			// an empty string, and a missing or empty users array leaves userid untouched.
			JSONArray usersJsonArr=carInfoJson.optJSONArray("users");
			if(usersJsonArr!=null&&usersJsonArr.length()>0){
				JSONObject userJson=usersJsonArr.optJSONObject(0);
				carInfo.userid=userJson==null?"":userJson.toString();
			}
			// ecu is replaced only when the key holds an array. An empty array yields an empty
			// list, while a missing key leaves CarInfo's own value.
			JSONArray ecuJSONArray=carInfoJson.optJSONArray("ecu");
			if(ecuJSONArray!=null){
				ArrayList<CarInfo.Ecu> ecus=new ArrayList<>();
				for (int x=0;x<ecuJSONArray.length();x++) {
					JSONObject jsonObject=ecuJSONArray.optJSONObject(x);
					// Ecu is an inner class, so each instance is created through carInfo.
					CarInfo.Ecu ecu=carInfo.new Ecu();
					ecu.code=jsonObject.optString("code");
					ecu.detail=jsonObject.optString("detail");
					ecu.description=jsonObject.optString("description");
					ecu.fix=jsonObject.optString("fix");
					ecu.firstseen=jsonObject.optString("firstseen");
					// The JSON key is "class", and its value is stored as level.
					ecu.level=jsonObject.optInt("class");
					ecus.add(ecu);
				}
				carInfo.ecu=ecus;
			}
			
		}
		return carInfo;
	}
	
	
	
	
	/**
	 * Copies seven top-level fields into the caller's UserInfo through its setters. Every setter
	 * runs whether or not its key is present, so missing strings overwrite earlier values with
	 * empty text and missing flags with false.
	 */
	public static void getUserInfoFromJson(JSONObject jsonObjs, UserInfo uif) {
			String first_name=jsonObjs.optString("first_name");
			String last_name=jsonObjs.optString("last_name");
			String nickname=jsonObjs.optString("nickname");
			String user_id=jsonObjs.optString("user_id");
			String session_key=jsonObjs.optString("session_key");
			boolean has_links=jsonObjs.optBoolean("has_links");
			boolean is_new=jsonObjs.optBoolean("is_new");
			uif.setFirst_name(first_name);
			uif.setLast_name(last_name);
			uif.setUser_id(user_id);
			uif.setNickName(nickname);
			uif.setSession_key(session_key);
			uif.setHas_links(has_links);
			uif.setNew(is_new);
	}
	
	
	/**
	 * tripCounts maps a vehicle id to a trip count. For example, {"12":5,"40":0} gives two
	 * TripCount entries: ("12", 5) and ("40", 0). When the key is absent, the UserInfo's existing
	 * list is left alone; an empty object replaces it with an empty list.
	 */
	public static void getTripCountsFromJson(JSONObject jsonObjs,UserInfo uif){
		JSONObject jsonTripCounts=jsonObjs.optJSONObject("tripCounts");
		if(jsonTripCounts!=null){
			ArrayList<UserInfo.TripCount> tripCounts=new ArrayList<>();
			 // keys() yields strings, hence the cast below. Entries are added in whatever order
			 // keys() returns them.
			 for (Iterator<?> keys = jsonTripCounts.keys();keys.hasNext();) { 
				 UserInfo.TripCount tripCount=uif.new TripCount();
				 String key=(String) keys.next();
				 tripCount.vehicleid=key;
				 // A value that is not numeric gives a count of 0.
				 tripCount.count=jsonTripCounts.optInt(key);
				 tripCounts.add(tripCount);
			    }
			 uif.setTripCounts(tripCounts);
		}
	}


	/**
	 * 得分数据
	 */
	public static ArrayList<Score> parseScoresJson(JSONObject result) {
		// The list is returned even when nothing parses, so callers get an empty list rather than
		// null.
		ArrayList<Score> scores=new ArrayList<>();
		JSONArray jsonScores=result.optJSONArray("scores");
		// Only the first entry of "scores" is consulted, and its vehicleScores array supplies one
		// Score per element. Each element must be an object, because its fields are read without a
		// null check.
		JSONObject jsonScore=jsonScores==null?null:jsonScores.optJSONObject(0);
		if(jsonScore!=null){
			JSONArray jsonArray=jsonScore.optJSONArray("vehicleScores");
			if(jsonArray!=null&&jsonArray.length()>0){
				for (int x=0;x<jsonArray.length();x++) {
					Score score=new Score();
					JSONObject object=jsonArray.optJSONObject(x);
					score.user_id=object.optString("user_id");
					score.vehicle_id=object.optString("vehicle_id");
					// Both times are passed through StringUtils.toTimestamp before they are
					// stored, and a missing time reaches it as 0.
					score.startTime=StringUtils.toTimestamp(object.optLong("startTime"));
					score.endTime=StringUtils.toTimestamp(object.optLong("endTime"));
					score.LP100K=object.optDouble("LP100K");
					score.deviceid=object.optString("deviceid");
					score.fuelcost=object.optDouble("fuelcost");
					score.score=object.optInt("score");
					score.vin=object.optString("vin");
					score.scoreRatio=object.optDouble("scoreRatio");
					score.weekDistance=object.optDouble("weekDistance");
					score.weekHardAccels=object.optInt("weekHardAccels");
					score.weekHardBrakes=object.optInt("weekHardBrakes");
					score.weekOfYear=object.optString("weekOfYear");
					score.weekReallyHardAccels=object.optInt("weekReallyHardAccels");
					score.weekReallyHardBrakes=object.optInt("weekReallyHardBrakes");
					score.weekSecsOver120=object.optInt("weekSecsOver120");
					score.weekTripDurationMs=object.optInt("weekTripDurationMs");
					score.year=object.optString("year");
					JSONObject objectDay=object.optJSONObject("dayData");
					// A score without "dayData" gets an empty day list.
					if(objectDay==null)objectDay=new JSONObject();
					ArrayList<WeekDay> weekDays=new ArrayList<>();
					// Each key of dayData names a day and maps to that day's totals. For example,
					// {"Mon":{"score":80}} yields one WeekDay with dayName "Mon", score 80 and
					// every other counter 0. Each value must be an object.
					Iterator<String> iterator=objectDay.keys();
					while(iterator.hasNext()){
						WeekDay weekDay=new WeekDay();
						String name=iterator.next();
						JSONObject jsonObject=objectDay.optJSONObject(name);
						weekDay.dayName=name;
						weekDay.score=jsonObject.optInt("score");
						weekDay.dayDistance=jsonObject.optInt("dayDistance");
						weekDay.dayHardAccels=jsonObject.optInt("dayHardAccels");
						weekDay.dayHardBrakes=jsonObject.optInt("dayHardBrakes");
						weekDay.dayTripDurationMs=jsonObject.optInt("dayTripDurationMs");
						weekDay.daySecsOver120=jsonObject.optInt("daySecsOver120");
						weekDays.add(weekDay);
					}
					score.dayDatas=weekDays;
					scores.add(score);
				}
			}
		}
		return scores;
	}

/**
 * 行程
 */
	public static ArrayList<Trip> getTripsFromJson(JSONObject result) {
		// Returns an empty list, never null, when "trips" is missing or empty. Each element must
		// be an object, because its fields are read without a null check.
		ArrayList<Trip> trips=new ArrayList<>();
		JSONArray jsonArray=result.optJSONArray("trips");
		if(jsonArray!=null&&jsonArray.length()>0){
			for (int x=0;x<jsonArray.length();x++) {
				Trip trip=new Trip();
				JSONObject jsonObject=jsonArray.optJSONObject(x);
				trip.id=jsonObject.optString("id");
				trip.userId=jsonObject.optString("user_id");
				trip.vehicleId=jsonObject.optString("vehicleid");
				trip.vin=jsonObject.optString("vin");
				trip.startLocationName=jsonObject.optString("startLocationName");
				// The JSON keys spell "Nickname" with a lowercase n, unlike the field names; the
				// same holds for the end location.
				trip.startLocationNickName=jsonObject.optString("startLocationNickname");
				trip.startLocationLat=jsonObject.optDouble("startLocationLat");
				trip.startLocationLon=jsonObject.optDouble("startLocationLon");
				trip.startLocationAccuracy=jsonObject.optDouble("startLocationAccuracy");
				trip.startEpochTime=jsonObject.optLong("startEpochTime");
				trip.startLocationStartTime=jsonObject.optLong("startLocationStartTime");
				trip.endLocationName=jsonObject.optString("endLocationName");
				trip.endLocationNickName=jsonObject.optString("endLocationNickname");
				trip.endLocationLat=jsonObject.optDouble("endLocationLat");
				trip.endLocationLon=jsonObject.optDouble("endLocationLon");
				trip.endLocationAccuracy=jsonObject.optDouble("endLocationAccuracy");
				trip.endEpochTime=jsonObject.optLong("endEpochTime");
				trip.endLocationEndTime=jsonObject.optLong("endLocationEndTime");
				trip.parkedLocationLat=jsonObject.optDouble("parkedLocationLat");
				trip.parkedLocationLon=jsonObject.optDouble("parkedLocationLon");
				// The path is kept as raw text exactly as the server sent it; nothing here decodes
				// it.
				trip.path=jsonObject.optString("path");
				trip.distance=jsonObject.optDouble("distance");
				trip.hardAccels2=jsonObject.optInt("hardAccels2");
				trip.hardBrakes2=jsonObject.optInt("hardBrakes2");
				trip.fuelCost=jsonObject.optDouble("fuelCost");
				trip.fuelVolume=jsonObject.optDouble("fuelVolume");
				trip.averageLPKM=jsonObject.optDouble("averageLPKM");
				trip.avglpkmFromEPA=jsonObject.optDouble("avglpkmFromEPA");
				trip.score=jsonObject.optInt("score");
				JSONArray detailJSONArray=jsonObject.optJSONArray("path_detail");
				// pathDetails, safetyDatas and speedingDatas are always assigned a list, possibly
				// empty, so callers can iterate them without a null check. scoreDetail, by
				// contrast, stays unset when "scoreDetail" is absent.
				trip.pathDetails=new ArrayList<>();
				if(detailJSONArray!=null&&detailJSONArray.length()>0){
					for (int y=0;y<detailJSONArray.length();y++) {
						// PathDetail is an inner class of Trip, so it is created through the trip
						// instance.
						Trip.PathDetail detail=trip.new PathDetail();
						JSONObject object=detailJSONArray.optJSONObject(y);
						detail.polyline=object.optString("polyline");
						detail.speeding=object.optBoolean("speeding");
						trip.pathDetails.add(detail);
					}
				}
				JSONObject scoreJSONobject=jsonObject.optJSONObject("scoreDetail");
				if(scoreJSONobject!=null){
					trip.scoreDetail=new ScoreDetail();
					trip.scoreDetail.hardBreakCount=scoreJSONobject.optInt("hardBreakCount");
					trip.scoreDetail.hardBreakScore=scoreJSONobject.optInt("hardBreakScore");
					trip.scoreDetail.hardAccelCount=scoreJSONobject.optInt("hardAccelCount");
					trip.scoreDetail.hardAccelScore=scoreJSONobject.optInt("hardAccelScore");
					trip.scoreDetail.secondsOver120KMH=scoreJSONobject.optInt("secondsOver120KMH");
					trip.scoreDetail.secondsOver120KMHScore=scoreJSONobject.optInt("secondsOver120KMHScore");
					trip.scoreDetail.fuelConsumptionScore=scoreJSONobject.optInt("fuelConsumptionScore");
					trip.scoreDetail.warmupScore=scoreJSONobject.optInt("warmupScore");
					trip.scoreDetail.idleScore=scoreJSONobject.optInt("idleScore");
					trip.scoreDetail.tiredDriveScore=scoreJSONobject.optInt("tiredDriveScore");
				}
				JSONArray safeJSONArray=jsonObject.optJSONArray("safetyData2");
				trip.safetyDatas=new ArrayList<>();
				if(safeJSONArray!=null&&safeJSONArray.length()>0){
					for (int z=0;z<safeJSONArray.length();z++) {
						SafetyData sData=new SafetyData();
						JSONObject object=safeJSONArray.optJSONObject(z);
						// Unlike the other nested loops, entries in safetyData2 that are not
						// objects are skipped instead of dereferenced.
						if(object!=null){
							sData.g=object.optDouble("g");
							sData.lat=object.optDouble("lat");
							sData.lon=object.optDouble("lon");
							sData.ts=object.optLong("ts");
							sData.type=object.optString("type");
							trip.safetyDatas.add(sData);
						}
					}
				}
				JSONArray speedJSONArray=jsonObject.optJSONArray("speedingData");
				trip.speedingDatas=new ArrayList<>();
				if(speedJSONArray!=null&&speedJSONArray.length()>0){
					for (int w=0;w<speedJSONArray.length();w++) {
						SpeedingData sPeedData=new SpeedingData();
						// Each speedingData element must be an object, because its fields are read
						// without a null check.
						JSONObject object=speedJSONArray.optJSONObject(w);
						sPeedData.startlat=object.optDouble("startlat");
						sPeedData.startlon=object.optDouble("startlon");
						sPeedData.startTime=object.optLong("startTime");
						sPeedData.endlat=object.optDouble("endlat");
						sPeedData.endlon=object.optDouble("endlon");
						sPeedData.endTime=object.optLong("endTime");
						sPeedData.velocity=object.optDouble("velocity");
						trip.speedingDatas.add(sPeedData);
					}
				}
				trips.add(trip);
			}
		}
		return trips;
	}

/**
 * 车辆品牌
 * @param response
 * @return
 * @throws JSONException
 */
	public static Brand parseBrandsByJson(JSONObject response) throws JSONException {
		// A null response gives null. Otherwise "brands" must be an object whose keys are group
		// letters, each mapping to an array, or getJSONObject or getJSONArray throws
		// JSONException.
		if(response==null)return null;
		JSONObject jsonObject=response.getJSONObject("brands");
		Brand brand=new Brand();
		for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
			String letter=iterator.next();
			JSONArray jsonArray=jsonObject.getJSONArray(letter);
			// A letter whose array is empty maps to null in allBrands, not to an empty list,
			// because parseBrandByLetter returns null in that case.
			ArrayList<Accessory> arrayList=parseBrandByLetter(jsonArray,letter);
			brand.allBrands.put(letter, arrayList);
		}
		return brand;
	}

/**
 * 解析品牌
 * @param jsonArray
 * @param letter
 * @return 
 * @throws JSONException
 */
	private static ArrayList<Accessory> parseBrandByLetter(JSONArray jsonArray,String letter) throws JSONException {
		// Empty or null input gives null rather than an empty list.
		if(jsonArray==null||jsonArray.length()<=0)return null;
		ArrayList<Accessory> list=new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Accessory accessory=new Accessory();
			// Each element must be an object, or getJSONObject throws JSONException and the whole
			// brand parse fails.
			JSONObject jobject=jsonArray.getJSONObject(i);
			accessory.first_letter=jobject.optString("first_letter");
			accessory.id=jobject.optInt("id");
			accessory.name=jobject.optString("name");
			list.add(accessory);
		}
		return list;
	}
	/**
	 * Turns the "series" object into one map per entry, with keys model_name, modelid and
	 * obd_position. The entry's own key is not kept. getJSONObject throws JSONException when
	 * "series" is missing.
	 */
	public static List<Map<String,String>> getModelNamesAndIds(JSONObject response) throws JSONException{
		
		JSONObject jsonObject=response.getJSONObject("series");
		ArrayList<Map<String,String>> series=null;
		if(jsonObject!=null){
			series =new ArrayList<Map<String,String>>();
			Iterator<String> iterator=jsonObject.keys();
			while(iterator.hasNext()){
				HashMap<String, String> map=new HashMap<>();
				String name=iterator.next();
				// Each series value must be an object. Missing sub-fields become empty strings in
				// the map.
				JSONObject object=jsonObject.getJSONObject(name);
				map.put("model_name", object.optString("model_name"));
				map.put("modelid", object.optString("modelid"));
				map.put("obd_position", object.optString("obd_position"));
				series.add(map);
			}
		}
		return series;
	}
	/**
	 * Returns null, not an empty list, when the province array is empty. A missing key throws
	 * JSONException from getJSONArray.
	 */
	public static ArrayList<Province> parseAllProvice(JSONObject response) throws JSONException {
		JSONArray jsonArray=response.getJSONArray("province");
		if(jsonArray!=null&&jsonArray.length()>0){
			ArrayList<Province> provinces=new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Province pro=new Province();
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				pro.id=jsonObject.optInt("id");
				pro.name=jsonObject.optString("name");
				// The first province starts out checked, so a list built from this result has a
				// default selection. All the others keep isChecked's default.
				if(i==0){
					pro.isChecked=true;
				}
				provinces.add(pro);
			}
			return provinces;
		}
		return null;
	}
	/**
	 * Null input gives null. Otherwise the totals and paging bounds are copied, and then the
	 * weekly list is parsed.
	 */
	public static PremiumInfo parsePremiumHandle(JSONObject result) throws JSONException {
		if(result!=null){
			PremiumInfo preInfo=new PremiumInfo();
			preInfo.next_page_start_time=result.optLong("next_page_start_time");
			preInfo.next_page_end_time=result.optLong("next_page_end_time");
			preInfo.total_earnings=result.optDouble("total_earnings");
			preInfo.used_earnings=result.optDouble("used_earnings");
			preInfo.balance=result.optDouble("balance");
			preInfo.vehicleid=result.optInt("vehicleid");
			preInfo.deviceid=result.optString("deviceid");
			// preInfo.lists is set only when "list" is a non-empty array; otherwise it keeps
			// PremiumInfo's own value.
			JSONArray jsonArray=result.optJSONArray("list");
			if(jsonArray!=null&&jsonArray.length()>0){
				ArrayList<PremiumInfo.IncomeList> lists=new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					PremiumInfo.IncomeList list=preInfo.new IncomeList();
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					list.week_start_ts=jsonObject.optLong("week_start_ts");
					JSONObject json=jsonObject.optJSONObject("day_detail");
					// A week entry is added to lists only when it has a day_detail object. Entries
					// without one are dropped, so lists can be shorter than the JSON array.
					if(json!=null){
						PremiumInfo.DayDetail dayDetail=preInfo.new DayDetail();
						// day_detail keys "1" to "7" map to monday through sunday, and a missing
						// key leaves that day null. The JSON key earning_date is stored in the
						// field spelled earnging_date.
						JSONObject dayJson=json.optJSONObject("1");
						if(dayJson!=null){
							dayDetail.monday=preInfo.new WeekIncome();
							dayDetail.monday.amount=dayJson.optDouble("amount");
							dayDetail.monday.earnging_date=dayJson.optString("earning_date");
							dayDetail.monday.rating_type=dayJson.optInt("rating_type");
							dayDetail.monday.rating_value=dayJson.optInt("rating_value");
						}
						 dayJson=json.optJSONObject("2");
						if(dayJson!=null){
							dayDetail.tuesday=preInfo.new WeekIncome();
							dayDetail.tuesday.amount=dayJson.optDouble("amount");
							dayDetail.tuesday.earnging_date=dayJson.optString("earning_date");
							dayDetail.tuesday.rating_type=dayJson.optInt("rating_type");
							dayDetail.tuesday.rating_value=dayJson.optInt("rating_value");
						}
						 dayJson=json.optJSONObject("3");
						if(dayJson!=null){
							dayDetail.wednesday=preInfo.new WeekIncome();
							dayDetail.wednesday.amount=dayJson.optDouble("amount");
							dayDetail.wednesday.earnging_date=dayJson.optString("earning_date");
							dayDetail.wednesday.rating_type=dayJson.optInt("rating_type");
							dayDetail.wednesday.rating_value=dayJson.optInt("rating_value");
						}
						 dayJson=json.optJSONObject("4");
						if(dayJson!=null){
							dayDetail.thursday=preInfo.new WeekIncome();
							dayDetail.thursday.amount=dayJson.optDouble("amount");
							dayDetail.thursday.earnging_date=dayJson.optString("earning_date");
							dayDetail.thursday.rating_type=dayJson.optInt("rating_type");
							dayDetail.thursday.rating_value=dayJson.optInt("rating_value");
						}
						 dayJson=json.optJSONObject("5");
						if(dayJson!=null){
							dayDetail.friday=preInfo.new WeekIncome();
							dayDetail.friday.amount=dayJson.optDouble("amount");
							dayDetail.friday.earnging_date=dayJson.optString("earning_date");
							dayDetail.friday.rating_type=dayJson.optInt("rating_type");
							dayDetail.friday.rating_value=dayJson.optInt("rating_value");
						}
						 dayJson=json.optJSONObject("6");
						if(dayJson!=null){
							dayDetail.saturday=preInfo.new WeekIncome();
							dayDetail.saturday.amount=dayJson.optDouble("amount");
							dayDetail.saturday.earnging_date=dayJson.optString("earning_date");
							dayDetail.saturday.rating_type=dayJson.optInt("rating_type");
							dayDetail.saturday.rating_value=dayJson.optInt("rating_value");
						}
						 dayJson=json.optJSONObject("7");
						if(dayJson!=null){
							dayDetail.sunday=preInfo.new WeekIncome();
							dayDetail.sunday.amount=dayJson.optDouble("amount");
							dayDetail.sunday.earnging_date=dayJson.optString("earning_date");
							dayDetail.sunday.rating_type=dayJson.optInt("rating_type");
							dayDetail.sunday.rating_value=dayJson.optInt("rating_value");
						}
						list.day_detail=dayDetail;
						lists.add(list);
					}
				}
				preInfo.lists=lists;
			}
			return preInfo;
		}
		return null;
	}
	
	
	/**
	 * Null input gives null. Only ecu entries are parsed, so maintenance and violation stay null
	 * whatever the response contains.
	 */
	public static WarningBean parseWarningBean(JSONObject response) throws JSONException{
		if(response!=null){
			WarningBean warningBean=new WarningBean();
			warningBean.ecu=null;
			warningBean.maintenance=null;
			warningBean.violation=null;
			JSONArray ecuJsonArray=response.optJSONArray("ecu");
			response.optJSONArray("maintenance");
			response.optJSONArray("violation");
			// ecu stays null, not an empty list, when the array is missing or empty. Each element
			// must be an object, or getJSONObject throws JSONException.
			if(ecuJsonArray!=null&&ecuJsonArray.length()>0){
				warningBean.ecu=new ArrayList<>();
				for (int i = 0; i < ecuJsonArray.length(); i++) {
					WarningBean.WarningEcu ecu=warningBean.new WarningEcu();
					JSONObject jsonObject=ecuJsonArray.getJSONObject(i);
					ecu.category=jsonObject.optString("category");
					ecu.code=jsonObject.optString("code");
					ecu.createtime=jsonObject.optString("createtime");
					ecu.description=jsonObject.optString("description");
					ecu.detail=jsonObject.optString("detail");
					ecu.en=jsonObject.optString("en");
					ecu.firstseen=jsonObject.optString("firstseen");
					ecu.manufacturer=jsonObject.optString("manufacturer");
					warningBean.ecu.add(ecu);
				}
			}
			return warningBean;
		}
		return null;
	}


	/**
	 * Copies eight string fields from the top level of the response, and missing ones become empty
	 * strings. The response must not be null.
	 */
	public static BindInfo parseBindInfoFromJson(JSONObject response) {
		BindInfo info=new BindInfo();
		info.displacement=response.optString("displacement");
		info.linkid=response.optString("linkid");
		info.make=response.optString("make");
		info.model=response.optString("model");
		info.transmission=response.optString("transmission");
		info.year=response.optString("year");
		info.vin=response.optString("vin");
		info.vehicleid=response.optString("vehicleid");
		return info;
	}


	/**
	 * 周边服务
	 * @param response
	 * @return
	 */
	public static ArrayList<PerimeterServiceBean> parsePerimeterJsonFromJson(JSONObject response) {
		ArrayList<PerimeterServiceBean> perimeters=new ArrayList<>();
		// These two variables are reassigned on every pass; a new bean is created each time, so no
		// entry shares state with another.
		PerimeterServiceBean perimeService;
		JSONObject object;
		// Returns an empty list when "pois" is missing. Each element must be an object, because
		// its fields are read without a null check.
		JSONArray optJSONArray=response.optJSONArray("pois");
		if(optJSONArray!=null){
			for (int i = 0; i < optJSONArray.length(); i++) {
				perimeService=new PerimeterServiceBean();
				object = optJSONArray.optJSONObject(i);
				perimeService.address=object.optString("address");
				perimeService.category=object.optString("category");
				perimeService.category_name=object.optString("category_name");
				perimeService.categorys=object.optString("categorys");
				perimeService.checkin_num=object.optInt("checkin_num");
				perimeService.checkin_user_num=object.optInt("checkin_user_num");
				perimeService.city=object.optString("city");
				perimeService.country=object.optString("country");
				// optLong truncates a fractional distance. For example, 152.8 is stored as 152.
				perimeService.distance=object.optLong("distance");
				perimeService.enterprise=object.optInt("enterprise");
				perimeService.herenow_user_num=object.optInt("herenow_user_num");
				perimeService.icon=object.optString("icon");
				perimeService.lat=object.optDouble("lat");
				perimeService.lon=object.optDouble("lon");
				perimeService.map=object.optString("map");
				perimeService.phone=object.optString("phone");
				perimeService.photo_num=object.optInt("photo_num");
				perimeService.pintu=object.optInt("pintu");
				perimeService.poi_pic=object.optString("poi_pic");
				perimeService.poi_street_address=object.optString("poi_street_address");
				perimeService.poiid=object.optString("poiid");
				perimeService.postcode=object.optString("postcode");
				perimeService.province=object.optString("province");
				perimeService.sale=object.optInt("sale");
				perimeService.selected=object.optInt("selected");
				perimeService.tip_num=object.optInt("tip_num");
				perimeService.title=object.optString("title");
				perimeService.todo_num=object.optInt("todo_num");
				perimeService.trend=object.optString("trend");
				perimeService.url=object.optString("url");
				perimeService.weibo_id=object.optString("weibo_id");
				perimeters.add(perimeService);
			}
			
		}
		return perimeters;
	}


	/**
	 * 设备状态、等级变化、故障码、油量及各类提醒
	 * @param json
	 * @return
	 */
	public static FennoVelAlerts parseAlertFromJson(JSONObject json) {
		// Top-level counters default to 0 when absent. Each optional section below fills its part
		// only when present, so sections that are absent keep FennoVelAlerts' defaults.
		FennoVelAlerts fennoVelAlerts=new FennoVelAlerts();
		fennoVelAlerts.scores=json.optLong("scores");
		fennoVelAlerts.serverts=json.optLong("serverts");
		fennoVelAlerts.trips=json.optInt("trips");
		JSONObject deviceJSONObject = json.optJSONObject("device_status");
		if(deviceJSONObject!=null){
			// only the first device entry is used
			for (Iterator<String> iterator = deviceJSONObject.keys(); iterator.hasNext();) {
				String key=iterator.next();
				// The loop breaks after one key, so when there are several devices, the one chosen
				// depends on the order keys() returns.
				fennoVelAlerts.deviceStatus=fennoVelAlerts.new DeviceStatus();
				fennoVelAlerts.deviceStatus.deviceId=key;
				// A status that is not numeric reads as 0.
				fennoVelAlerts.deviceStatus.status=deviceJSONObject.optInt(key);
				break;
			}
		}
		JSONObject levelJSONObject = json.optJSONObject("level_change");
		if(levelJSONObject!=null){
			fennoVelAlerts.levelChange=fennoVelAlerts.new LevelChange();
			fennoVelAlerts.levelChange.level=levelJSONObject.optInt("level");
			fennoVelAlerts.levelChange.mileage=levelJSONObject.optInt("mileage");
			fennoVelAlerts.levelChange.mileagetonextlevel=levelJSONObject.optInt("mileagetonextlevel");
		}
		// Only the first trouble-code entry is kept, as trimmed text. For example, [" 15 ","22"]
		// yields a one-element list holding "15".
		JSONArray troubleArray = json.optJSONArray("new_trouble_code_cars");
		if(troubleArray!=null&&troubleArray.length()>0){
			fennoVelAlerts.new_trouble_code_cars =new ArrayList<>();
			Object object=troubleArray.opt(0);
			fennoVelAlerts.new_trouble_code_cars.add(object.toString().trim());
		}
		JSONArray fuelArray = json.optJSONArray("vehicle_fuel");
		if(fuelArray!=null&&fuelArray.length()>0){
			fennoVelAlerts.vehicle_fuel=new ArrayList<>();
			// Each vehicle_fuel element must be an object. A missing fuel reads as NaN.
			for (int x=0;x<fuelArray.length();x++) {
				FennoVelAlerts.VehicleFuel vehicleFuel=fennoVelAlerts.new VehicleFuel();
				JSONObject jsonObject=fuelArray.optJSONObject(x);
				vehicleFuel.vehicleid=jsonObject.optString("vehicleid");
				vehicleFuel.fuel=jsonObject.optDouble("fuel");
				fennoVelAlerts.vehicle_fuel.add(vehicleFuel);
			}
		}
		JSONArray alertArray = json.optJSONArray("alerts");
		if(alertArray!=null&&alertArray.length()>0){
			// These variables are declared once and reassigned for each alert, but each branch
			// creates a new object before storing it.
			String type;
			AlertXx alerXx;
			AlertYd yd;
			AlertDdy ddy;
			AlertCz cz;
			AlertJs js;
			AlertTc tc;
			AlertLct lct;
			AlertNewcar newCar;
			AlertDyl dyl;
			JSONObject datasJson;
			for (int x=0;x<alertArray.length();x++) {
				JSONObject jsonObject=alertArray.optJSONObject(x);
				// The type is trimmed before matching, so " yd " is treated as yd. A type that
				// matches no branch is passed over without effect.
				type=jsonObject.optString("type").trim();
				// Every type but xx reads the first object of "datas"; an alert without one is
				// skipped, and the others are still read.
				JSONArray datas=jsonObject.optJSONArray("datas");
				if(!"xx".equals(type)&&(datas==null||datas.optJSONObject(0)==null))continue;
				// alerts is keyed by type, so a later alert of the same type replaces the earlier
				// one; with two yd alerts, only the second remains. The xx branch is the only one
				// that reads its fields from the alert itself rather than from datas.
				if("xx".equals(type)){
					alerXx=new AlertXx();
					alerXx.today=jsonObject.optBoolean("today");
					alerXx.tomorrow=jsonObject.optBoolean("tomorrow");
					alerXx.vehicleid=jsonObject.optString("vehicleid");
					JSONArray numbersJsonArray=jsonObject.optJSONArray("numbers");
					if(numbersJsonArray!=null){
						// The numbers array is flattened to text. The regex removes every '[', '|'
						// and ']' character, and then ASCII commas become full-width commas; for
						// example, [3,8] becomes "3，8".
						alerXx.numbers=numbersJsonArray.toString().replaceAll("[\\[|\\]]", "").replace(',', '，');
					}else{
						alerXx.numbers="";
					}
					fennoVelAlerts.alerts.put("xx", alerXx);
				}else if("yd".equals(type)){
					yd=new AlertYd();
					 // The check above ensured that datas has an object at index 0, so datasJson
					 // is not null here. The same holds in every branch below.
					 datasJson=jsonObject.optJSONArray("datas").optJSONObject(0);
					yd.vehicleid=datasJson.optString("vehicleid");
					yd.time=datasJson.optString("time");
					yd.type=datasJson.optInt("type");
					yd.lon=datasJson.optDouble("lon");
					yd.lat=datasJson.optDouble("lat");
					fennoVelAlerts.alerts.put("yd", yd);
				}else if("ddy".equals(type)){
					ddy=new AlertDdy();
					 datasJson=jsonObject.optJSONArray("datas").optJSONObject(0);
					ddy.vehicleid=datasJson.optString("vehicleid");
					ddy.ATRV=datasJson.optInt("ATRV");
					fennoVelAlerts.alerts.put("ddy", ddy);
				}else if("cz".equals(type)){
					cz=new AlertCz();
					 datasJson=jsonObject.optJSONArray("datas").optJSONObject(0);
					cz.vehicleid=datasJson.optString("vehicleid");
					cz.lat=datasJson.optDouble("lat");
					cz.lon=datasJson.optDouble("lon");
					fennoVelAlerts.alerts.put("cz", cz);
				}else if("tc".equals(type)){
					tc=new AlertTc();
					 datasJson=jsonObject.optJSONArray("datas").optJSONObject(0);
					tc.vehicleid=datasJson.optString("vehicleid");
					tc.lat=datasJson.optDouble("lat");
					tc.lon=datasJson.optDouble("lon");
					fennoVelAlerts.alerts.put("tc", tc);
				}else if("dyl".equals(type)){
					dyl=new AlertDyl();
					 datasJson=jsonObject.optJSONArray("datas").optJSONObject(0);
					 dyl.vehicleid=datasJson.optString("vehicleid");
					 dyl.bound=datasJson.optDouble("bound");
					 dyl.mileage=datasJson.optInt("mileage");
					 fennoVelAlerts.alerts.put("dyl", dyl);
				}else if("js".equals(type)){
					js=new AlertJs();
					 datasJson=jsonObject.optJSONArray("datas").optJSONObject(0);
					 js.vehicleid=datasJson.optString("vehicleid");
					 js.enginestatus=datasJson.optInt("enginestatus");
					 fennoVelAlerts.alerts.put("js", js);
				}else if("lct".equals(type)){
					lct=new AlertLct();
					 datasJson=jsonObject.optJSONArray("datas").optJSONObject(0);
					 lct.vehicleid=datasJson.optString("vehicleid");
					 lct.last_check_time=datasJson.optString("last_check_time");
					 fennoVelAlerts.alerts.put("lct", lct);
				}else if("newcar".equals(type)){
					newCar=new AlertNewcar();
					 datasJson=jsonObject.optJSONArray("datas").optJSONObject(0);
					 newCar.deviceid=datasJson.optString("deviceid");
					 newCar.vehicleid=datasJson.optString("vehicleid");
					 fennoVelAlerts.alerts.put("newcar", newCar);
				}
			}
		}
		return fennoVelAlerts;
	}
	
	/**
	 * 测试json
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	
	public static JSONObject testJson(Context context) throws IOException, JSONException{
		// Reads the bundled asset cz.json line by line. Throws IOException if the asset cannot be
		// opened and JSONException if its text is not a JSON object.
		InputStream inputStream=context.getAssets().open("cz.json");
		BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));
		StringBuffer sb=new StringBuffer();
		String line;
		while((line=reader.readLine())!=null){
			// Line breaks are dropped when lines are joined. JSON tolerates this between tokens,
			// but a line break inside a string value would be lost.
			sb.append(line);
		}
		// Closing the reader also closes the asset stream beneath it.
		reader.close();
		return new JSONObject(sb.toString());
	}


	/**
	 * 解析可选项列表
	 * @param json
	 * @return
	 */
	public static ArrayList<IcSelectBean> parseIcListFromJson(JSONObject json) {
		// Returns an empty list, never null, when "list" is missing or empty. Each element must be
		// an object, because its fields are read without a null check.
		JSONArray array = json.optJSONArray("list");
		ArrayList<IcSelectBean> icList=new ArrayList<>();
		if(array!=null&&array.length()>0){
			for (int x=0;x<array.length();x++) {
				JSONObject object = array.optJSONObject(x);
				IcSelectBean ic=new IcSelectBean();
				ic.name=object.optString("name");
				// A missing or non-numeric id reads as 0.
				ic.id=object.optInt("id");
				icList.add(ic);
			}
		}
		return icList;
	}
	
	
}
