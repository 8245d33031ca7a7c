/*
 * Static wrapper around the Facebook SDK for login, app events and the user profile handed to
 * native code. Init stores the activity, starts the SDK, creates the callback manager, registers
 * the login callback and activates app event logging. It must run before Login, OnActivityResult
 * or the Track methods, which use that state. LoginJni records a native callback pair and starts
 * login; the result comes back through OnActivityResult into the registered callback. On success a
 * Graph request fills the user fields that GetUserData returns before native code is told the
 * outcome.
 */
package org.bradero.util;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

import org.bradero.lib.GF2Activity;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook
{
	private static final String TAG = "Facebook";
	
	private static GF2Activity _mainActivity = null;
	/**
	 * Created in Init; OnActivityResult passes every activity result to it.
	 */
	public static CallbackManager _callbackManager;
	
	private static long _lastSuccessEventTime = 0;
	
	private static AppEventsLogger _appLogger = null;
	
	/**
	 * Zero means no native caller is waiting. Each outcome path reports once and then resets it to
	 * 0, so a login started through Login alone, without LoginJni, reports nothing to native code.
	 */
	private static long _loginCallback = 0;
	private static long _loginCallbackData = 0;
	
	/**
	 * These start empty and keep their last values across logins until a profile response replaces
	 * them.
	 */
	private static String _id = "";
	private static String _email = "";
	private static String _name = "";
	
	public static void Init(GF2Activity activity)
	{
		_mainActivity = activity;
		
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		
		_callbackManager = CallbackManager.Factory.create();
		
		LoginManager.getInstance().registerCallback(_callbackManager,
	            new FacebookCallback<LoginResult>()
	            {
	            	@Override
	            	public void onSuccess(LoginResult loginResult)
	            	{
	            		// The profile request is made only when a native callback is waiting for
	            		// it.
	            		if ( _loginCallback != 0 )
	            		{
		            		GraphRequest request = GraphRequest.newMeRequest(
		            		loginResult.getAccessToken(),
		            				new GraphRequest.GraphJSONObjectCallback()
		            				{
		            					@Override
		            					public void onCompleted(JSONObject object, GraphResponse response)
		            					{	
		            						// No object means the request failed, e.g. with no network.
		            						if ( object == null )
		            						{
		            							nativeLoginCallback(_loginCallback, _loginCallbackData, false);
		            							_loginCallback = 0;
		            							return;
		            						}
		            						try 
		            						{
		            						    // A declined email permission leaves the email empty. If id
		            						    // or name is missing, the fields after it keep their old
		            						    // values and the callback still reports true.
		            						    _id = object.getString("id");
		            						    _email = object.optString("email");
		            						    _name = object.getString("name");
		            						} 
		            						catch (JSONException e) 
		            						{
		            						    e.printStackTrace();
		            						}
		            						
		            						// Resetting after the report prevents a second
		            						// callback on the same pair.
		            						nativeLoginCallback(_loginCallback, _loginCallbackData, true);
		            						_loginCallback = 0;
		            					} 
		            				});
		            		Bundle parameters = new Bundle();
		            		// Asks for exactly these three fields; executeAsync returns at once
		            		// and onCompleted runs when the response arrives.
		            		parameters.putString("fields", "id,name,email");
		            		request.setParameters(parameters);
		            		request.executeAsync();
	            		}
	            	}
	            
	            	@Override
	            	public void onCancel() 
	            	{
	            		// Cancellation and errors both report false to the waiting native
	            		// callback.
	            		if ( _loginCallback != 0 )
	            		{
	            			nativeLoginCallback(_loginCallback, _loginCallbackData, false);
	            			_loginCallback = 0;
	            		}
	            	}

	            	@Override
	            	public void onError(FacebookException exception) 
	            	{
	            		if ( _loginCallback != 0 )
	            		{
	            			nativeLoginCallback(_loginCallback, _loginCallbackData, false);
	            			_loginCallback = 0;
	            		}
	            	}
	            });
		
		AppEventsLogger.activateApp(activity.getApplication()); 
		// The logger is bound to the stored activity and is used by both Track methods.
		_appLogger = AppEventsLogger.newLogger(_mainActivity);
	}

	public static boolean IsLoggedIn()
	{
		// True only when a current token exists and has not expired.
		return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
	}
	
	public static String[] GetUserData()
	{
		// Builds a new array on each call, in the order id, email, name.
		return new String[]{_id, _email, _name};
	}
	
	public static void Login()
	{
		// Requests the public_profile and email read permissions; the result arrives through
		// OnActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(_mainActivity, Arrays.asList("public_profile", "email"));
	}
	
	public static void Logout()
	{
		LoginManager.getInstance().logOut();
	}
	
	public static void TrackLevelCompleted(int levelId) 
	{
		// Level ids of zero or below are ignored; id 5 is logged with fb_level "5".
		if ( levelId > 0 )
		{
			Bundle params = new Bundle();
			params.putString("fb_level", String.valueOf(levelId));
			_appLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
		}
	}
	
	public static void TrackPurchase(String sku, double price, String currency) 
	{
		// Logs a purchase in the given currency using a BigDecimal.
		_appLogger.logPurchase( BigDecimal.valueOf( price ), Currency.getInstance( currency ) );
	} 
	
	public static void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Needs Init to have created _callbackManager first.
		_callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	private static void LoginJni(long callback, long callbackData)
	{
		// The pair is stored before Login so the registered callback can see it; a second call
		// before the first completes overwrites the pending pair.
		_loginCallback = callback;
		_loginCallbackData = callbackData;
		Facebook.Login();
	}
	
	private static native void nativeLoginCallback(long callback, long data, boolean result);
}
