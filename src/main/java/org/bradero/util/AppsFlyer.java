/*
 * Static wrapper around AppsFlyerLib event tracking. Init reads the dev key from the manifest
 * meta-data, turns off IMEI and Android ID collection, starts tracking, and only then sets
 * _inited. Every Track method and GetId checks _inited, so nothing is sent and GetId returns an
 * empty string until Init succeeds. Each event is sent through the application context of the
 * activity passed to Init.
 */
package org.bradero.util;

import android.content.pm.PackageManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.bradero.lib.GF2Activity;

public class AppsFlyer {

	private static final String TAG = "AppsFlyer";
	
	/**
	 * Set true only after startTracking is called; a failed or keyless Init leaves it false, so a
	 * later Init call tries again.
	 */
	private static boolean _inited = false;
	/**
	 * Stored even when Init fails, but it is only read on paths guarded by _inited.
	 */
	private static GF2Activity _mainActivity = null;
	
	public static boolean Init(GF2Activity activity)
	{
		if ( !_inited ) 
		{
			Log.i( TAG, "Track Init" );
			_mainActivity = activity;
			try
			{
				// A manifest with no meta-data leaves metaData null, so the call throws; that
				// exception is caught below like a failed package lookup and leaves _inited false.
				String strID = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.appsflyer.sdk.devkey");
	            // A missing or empty key skips startTracking, and Init returns false.
	            if ( strID != null && strID.length() > 0 )
	            {
	            	AppsFlyerLib.getInstance().setCollectIMEI(false);
	            	AppsFlyerLib.getInstance().setCollectAndroidID(false);
	            	AppsFlyerLib.getInstance().startTracking(activity.getApplication(), strID);
	            	_inited = true;
	            }
			}
			catch (Exception e)
			{
				Log.e(TAG, "Exception: " + e.toString());
			}
		}
		// After one success, repeated calls return true without starting tracking again.
		return _inited;
	}
	
	public static void TrackAppOpened(String playerName)
	{
		// Logs the name even when tracking is not started; the event itself is sent only when
		// _inited is true.
		Log.i(TAG, String.format("Track AppsFlyer TrackAppOpened name: %s", playerName));
		if ( _inited )
		{
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("player_name", playerName);
			AppsFlyerLib.getInstance().trackEvent(_mainActivity.getApplicationContext(), "app_opened", eventValue); 
		}
	}
	
	public static void TrackLevelStarted(int episode, int level, String mission)
	{
		if ( _inited )
		{
	      // Builds and sends the shared three-field event; _TrackEvent does not check _inited
	      // itself.
	      _TrackEvent("level_started",episode,level,mission);
		}
	}
	
	public static void TrackLevelCompleted(int episode, int level, String mission, int score, float timestamp, boolean mouse_found, String difficulty, boolean event_achieved, int stars_achieved)
	{
		if ( _inited )
		{
			// Ten lines, one per format argument, each ending in a newline.
			Log.i(TAG, String.format("%s\n %s\n %s\n %s\n %s\n %s\n %s\n %s\n %s\n %s\n", 
				String.format("Track AppsFlyer Event: %s", "level_completed"),
	            String.format(" Episode: %d", episode),
	            String.format(" Day: %d", level),
	            String.format(" level_type: %s", mission),
	            String.format(" score: %s", String.valueOf(score)),
	            String.format(" timestamp: %s", String.valueOf(timestamp)),
	            String.format(" mouse_found: %s", String.valueOf(mouse_found)),
	            String.format(" difficulty: %s", difficulty),
	            String.format(" event_achieved: %s", String.valueOf(event_achieved)),
	            String.format(" stars_achieved: %s", String.valueOf(stars_achieved))));
			
			// level and episode go in as Integer values and the rest as strings, so a score of
			// 1200 is sent as "1200" and mouse_found true as "true".
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("level", level);
			eventValue.put("episode", episode);
			eventValue.put("level_type", mission);
			eventValue.put("score", String.valueOf(score));
			eventValue.put("timestamp", String.valueOf(timestamp));
			eventValue.put("mouse_found", String.valueOf(mouse_found));
			eventValue.put("difficulty", difficulty);
			eventValue.put("event_achieved", String.valueOf(event_achieved));
			eventValue.put("stars_achieved", String.valueOf(stars_achieved));
			
			AppsFlyerLib.getInstance().trackEvent(_mainActivity.getApplicationContext(), "level_completed", eventValue);
		}
	}
	
	public static void TrackLevelFailed(int episode, int level, String mission)
	{
		if ( _inited )
		{
		  _TrackEvent("level_failed",episode,level,mission);
		}
	}
	
	public static void TrackStorySkipped(int episode, int level, String mission)
	{
		if ( _inited )
		{
		  _TrackEvent("story_skipped",episode,level,mission);
		}
	}
	
	public static void TrackPlayerName(String name) 
	{
		Log.i(TAG, String.format("Track AppsFlyer TrackPlayerName name: %s", name));
		if ( _inited )
		{
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("name", name);
			AppsFlyerLib.getInstance().trackEvent(_mainActivity.getApplicationContext(), "player_name", eventValue);
		}
	}
	
	public static void TrackChapterCompleted(int chapterid) 
	{
		Log.i(TAG, String.format("AppsFlyer TrackChapterCompleted: %d", chapterid));
		if ( _inited )
		{
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("chapter", chapterid);
			AppsFlyerLib.getInstance().trackEvent(_mainActivity.getApplicationContext(), "chapter_completed", eventValue);
		}
	}
	
	public static void TrackShopItemBought(String group) 
	{
		Log.i(TAG, String.format("Track AppsFlyer TrackShopItemBought group: %s", group));
		if ( _inited )
		{
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("item_group", group);
			AppsFlyerLib.getInstance().trackEvent(_mainActivity.getApplicationContext(), "shop_item_bought", eventValue);
		}
	}
	
	public static void TrackPaywallShow(String from) 
	{
		Log.i(TAG, String.format("Track AppsFlyer TrackPaywallShow from: %s", from));
		if ( _inited )
		{
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("from", from);
			AppsFlyerLib.getInstance().trackEvent(_mainActivity.getApplicationContext(), "paywall_show", eventValue);
		}
	} 
	
	/**
	 * Returns an empty string while tracking is not started, so callers such as
	 * Crashlytics.setUserIdentifier still get a non-null value.
	 */
	public static String GetId()
	{
		return _inited ? AppsFlyerLib.getInstance().getAppsFlyerUID(_mainActivity.getApplication()) : "";
	}
	
	/**
	 * Sends level and episode as Integer values and the level type as a string. Callers must check
	 * _inited first, since _mainActivity is used without a check.
	 */
	private static void _TrackEvent(String inEvent, int episode, int level, String type)
	{
		Log.i(TAG, String.format("Track AppsFlyer Event: %s\n Episode: %d\n Day: %d\n Level type : %s", inEvent, episode, level, type));
		
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("level", level);
		eventValue.put("level_type", type);
		eventValue.put("episode", episode);
		
		AppsFlyerLib.getInstance().trackEvent( _mainActivity.getApplicationContext(), inEvent, eventValue);
	}
}
