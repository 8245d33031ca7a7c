/*
 * Runs a fullscreen game activity that loads a native library, starts the AppsFlyer, Crashlytics
 * and Facebook SDKs, and shows a layout in which a GL surface view with its renderer sits over a
 * text field linked to it. When PrepareGame runs, it checks whether the expansion data file for
 * the current version code exists and, if it does not, handleFileDownload chooses a path from the
 * connection type. It either starts a DownloadFile task through downloadFile or posts code 1008 or
 * 1009 to the inherited handler, and downloadFile posts 1011 when external storage is not mounted.
 * showYesNoMessage turns those codes (and 1010) into dialogs whose buttons retry, start the
 * download or terminate the process.
 */
package org.bradero.delicious9_android;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.vending.expansion.downloader.Helpers;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import org.bradero.lib.GF2Activity;
import org.bradero.lib.GF2EditText;
import org.bradero.lib.GF2GLSurfaceView;
import org.bradero.lib.GF2Renderer;
import org.bradero.util.AppsFlyer;
import org.bradero.util.Facebook;

public class Delicious9_phone extends GF2Activity 
{
	/**
	 * Created only when the device reports GL ES support; onPause and onResume pass the activity
	 * lifecycle on to it.
	 */
	private GF2GLSurfaceView mGLView = null;

	/**
	 * Root layout holding the text field and the GL view, set as the content view.
	 */
	protected AbsoluteLayout m_MainView;
	
	/**
	 * Holds a new DownloadFile each time downloadFile starts one; PrepareGame resets it to null
	 * when the data file is already present.
	 */
	private DownloadFile downloadFileTask = null;
	
	private boolean mQueryInventorySuccessful = false;
	static{
		// Runs once when the class loads, so the native library is in place before onCreate or any
		// other instance method of this activity runs.
		System.loadLibrary("delicious9_phone");
	}

	@SuppressLint("InlinedApi")@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// From HONEYCOMB on, the title bar is dropped, the fullscreen flag is set and the Holo
		// fullscreen theme is applied; older releases only drop the title bar here. Both calls
		// come before setContentView, as requestWindowFeature requires.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
		} else {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		//String portion of your application's public key for google play payments. 
		base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAixvm9cGjBQTXYu0f3m8aisLvqI4cGBcH8TmBN5ZyS2ffpmSkncBuATuNqUN/6XrFFj5JB48neHjGboV/cG5yqF6JIAObTTBHaaiu4qUdsSVEQEe3rj6+aLaatpp+/0DZISLlEo2RwTc4XSkbzYfkDeF66qi8+/A3Z/oSI2iD6zIe/+MK0jgQTnhoH18GOlAaiFBEaUin94K3dXP+RZf7Z4oSNgcg1xJzP4x8nZTqJTSSvxrZUVfpu/xelwzGb7gkaSBRXPDfldGklne9WT+AQEzxbM3FyBctRirBG3OGSu7y8v3aRk11DfQCLaVuYKDE6Y8in5zTU3f0c/mVoglZwQIDAQAB";
		
		// The key is assigned first, so the inherited field already holds it when the base class
		// onCreate runs.
		super.onCreate(savedInstanceState);

		// Stays 1 if the package lookup fails, which gives the name main.1.<package>.obb.
		int versionCode = 1;
		
		try 
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;  
        } 
        catch (PackageManager.NameNotFoundException e) 
        {  
    		Log.d("NameNotFoundException", "versionCode");
        }
		
		// Example: versionCode 46 gives main.46.org.bradero.delicious9_android.obb.
		m_DataFileName = "main." + versionCode + "." + getPackageName() + ".obb";
		
		// AppsFlyer is started before Crashlytics so that GetId below can return the tracking UID;
		// if Init fails, GetId returns an empty string.
		AppsFlyer.Init(this);
		
		//crashlytic initialize
		Crashlytics crashlyticsKit = new Crashlytics.Builder()
		  .core(new CrashlyticsCore.Builder().disabled(BuildConfig.DEBUG).build())
		  .build();
		// The Crashlytics core is disabled only when BuildConfig.DEBUG is true; DEBUG parses to
		// false, so Java and NDK crash reporting are both active.
		Fabric.with(this, crashlyticsKit, new CrashlyticsNdk());
		Crashlytics.setUserIdentifier(AppsFlyer.GetId());
		
		// Must run before any activity result arrives, since onActivityResult forwards to
		// Facebook.OnActivityResult, which uses the callback manager created here.
		Facebook.Init(this);
		
	    // Sets the fullscreen flag through the window attributes on every API level, including the
	    // pre-HONEYCOMB path that did not set it above.
	    WindowManager.LayoutParams attrs = getWindow().getAttributes();  
	    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
	    getWindow().setAttributes(attrs);
	      
		// reqGlEsVersion is 0 when no GL ES version is reported; the activity then finishes
		// without building any views.
		if ( detectOpenGLESSupport() )
		{
			super.setPackageName(getApplication().getPackageName());
	
			m_MainView = new AbsoluteLayout(this);
			m_MainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
			
			// The text field is added before the GL view; AbsoluteLayout draws later children on
			// top, so the GL surface covers the field, which is handed to the view through
			// setTextField.
			GF2EditText textField = new GF2EditText(this);
			textField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
			m_MainView.addView(textField);
	
			mGLView = new GF2GLSurfaceView(this);
			m_MainView.addView(mGLView);
			
			GF2Renderer renderer = new GF2Renderer(this);
			mGLView.setGF2Renderer(renderer);
			mGLView.setTextField(textField);
	
			setContentView(m_MainView);
		}
		else 
		{
			Log.d("activity", "don't support opengles");
			finish();
		}
    }
	
	//method to be overriden in the base activity class
		public void onStart() 
		{
			super.onStart();
		}
	
		public void onStop() 
		{	
			super.onStop();
		}
	
		/**
		 * Results go to the base class first and then to the Facebook callback manager, which is
		 * how a login started by Facebook.Login reports back.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
			
			Facebook.OnActivityResult(requestCode, resultCode, data);
		}

		protected void ndkGameInitialized() 
		{
			Log.d(TAG, "Starting setup.");
		}	
		
		@Override
		protected void PrepareGame()
		{
			// downloadingDone is cleared first and stays false while progressDialog is non-null,
			// because the file check is skipped in that case.
			downloadingDone = false;
			
			if(progressDialog == null)
			{
				// Helpers.generateSaveFileName resolves the name to its full path in the expansion
				// file directory.
				File expFile = new File(Helpers.generateSaveFileName(this, m_DataFileName));
				
				if(!expFile.exists())
				{
					handleFileDownload(m_DataFileName);
				}
				else
				{
					downloadFileTask = null;
					downloadingDone = true;
				}
			}
		}
		
		private void handleFileDownload(String dataFile)
		{
			// Keeps the screen on from the first connection check onward, so the display stays lit
			// during the dialogs and the download.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			// Wi-Fi starts the download at once; mobile data alone posts 1009 to ask first; no
			// connection posts 1008.
			if(mWifi != null && mWifi.isConnected())
			{
				downloadFile(dataFile);
			}
			else
			{
				NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				
				if(mMobile != null && mMobile.isConnected())
				{
					// mobile data only, ask before downloading
					Message msg = Message.obtain( handler, 1009, 0, 0, null);
					handler.sendMessage(msg);
				}
				else
				{
					// no connection at all
					Message msg = Message.obtain( handler, 1008, 0, 0, null);
					handler.sendMessage(msg);
				}
			}
		}
		
		@Override
		protected void showYesNoMessage(int messageId)
		{
			// 1008, no connection: Quit terminates the process, while Retry calls
			// handleFileDownload again, which re-checks the network and may post 1008 again.
			if(messageId == 1008)
			{
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
				        switch (which)
				        {
				        	case DialogInterface.BUTTON_POSITIVE:
				        	{
				        		terminateProcess();
				        	}
				        	break;
				
				        	case DialogInterface.BUTTON_NEGATIVE:
				        	{
				        		dialog.dismiss();
				        		handleFileDownload(m_DataFileName);
				        	}
				        	break;
				        }
				    }
				};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.text_no_connection))
				    	.setPositiveButton(getString(R.string.text_quit), dialogClickListener)
				    	.setNegativeButton(getString(R.string.text_retry), dialogClickListener);
				builder.show();
			}
			else if(messageId == 1009)
			{
				// 1009, mobile data only: Yes starts the download over mobile data, No terminates
				// the process.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
				        switch (which)
				        {
				        	case DialogInterface.BUTTON_POSITIVE:
				        	{
				        		dialog.dismiss();
				        		downloadFile(m_DataFileName);
				        	}
				        	break;
				
				        	case DialogInterface.BUTTON_NEGATIVE:
				        	{
				        		terminateProcess();
				        	}
				        	break;
				        }
				    }
				};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.text_no_wifi))
				    	.setPositiveButton(getString(R.string.text_yes), dialogClickListener)
				    	.setNegativeButton(getString(R.string.text_no), dialogClickListener);
				builder.show();
			}
			else if(messageId == 1011)
			{
				// 1011, storage not mounted: the only button is a neutral Quit that terminates the
				// process.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
				        switch (which)
				        {
				        	case DialogInterface.BUTTON_NEUTRAL:
				        	{
				        		terminateProcess();
				        	}
				        	break;
				        }
				    }
				};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.text_not_mounted))
				    	.setNeutralButton(getString(R.string.text_quit), dialogClickListener);
				builder.show();
			}
			else if(messageId == 1010)
			{
				// 1010, not enough space: Retry calls downloadFile again, which re-checks the
				// storage state before starting a new task; Quit terminates the process.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
				{
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
				        switch (which)
				        {
				        	case DialogInterface.BUTTON_POSITIVE:
				        	{
				        		dialog.dismiss();
				        		downloadFile(m_DataFileName);
				        	}
				        	break;
				
				        	case DialogInterface.BUTTON_NEGATIVE:
				        	{
				        		terminateProcess();
				        	}
				        	break;
				        }
				    }
				};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.text_not_enough_space))
				    	.setPositiveButton(getString(R.string.text_retry), dialogClickListener)
				    	.setNegativeButton(getString(R.string.text_quit), dialogClickListener);
				builder.show();
			}
		}
		
		/**
		 * Checks storage before each attempt, so a retry after unmounting posts 1011 instead of
		 * starting a task.
		 */
		private void downloadFile(String dataFile)
		{
			if(!sdCardAvailable())
			{
				// external storage not mounted
				Message msg = Message.obtain(handler, 1011, 0, 0, null);
				handler.sendMessage(msg);
			}
			else
			{
				// A new task object is made for each attempt.
				downloadFileTask = new DownloadFile(); 
						
				downloadFileTask.execute("");
			}
		}
		
		/**
		 * Only MEDIA_MOUNTED counts as available; a read-only mount, like every other state,
		 * returns false.
		 */
		private boolean sdCardAvailable()
		{
			boolean support = false;
			String state = Environment.getExternalStorageState();
			
			if(Environment.MEDIA_MOUNTED.equals(state))
			{  
				support = true;
			}
			else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			{ 
				
			}
			
			return support;
		}
		 
		@Override
		protected void onPause() 
		{
			super.onPause();
			mGLView.onPause();
		}
	 
		@Override
		protected void onResume() 
		{
			super.onResume();
			mGLView.onResume();
		}
	
		/**
		 * Asks ActivityManager for the device configuration and treats any non-zero required GL ES
		 * version as support.
		 */
		private boolean detectOpenGLESSupport() 
		{
			ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			ConfigurationInfo info = am.getDeviceConfigurationInfo();
			
			return info.reqGlEsVersion > 0;
		}
}
