/*
 * Base activity holding the state that the engine, the renderer and the download share. onCreate
 * stores itself in mainActivity for static callers, and every onResume calls PrepareGame. The base
 * PrepareGame marks the data ready at once, while a subclass can start DownloadFile instead.
 * GF2Renderer polls downloadingDone from the GL thread to decide when to start the engine. The
 * sign-in, achievement and message hooks are empty here.
 */
package org.bradero.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.bradero.delicious9_android.R;

/**
 * Base activity of the game. It keeps the running activity for the engine's static calls, runs
 * PrepareGame each time it comes to the front and downloads the expansion file when asked.
 */
public class GF2Activity extends Activity
{
	protected static final String TAG = "GF2Activity";
	
	/**
	 * Starts with no referent, so get() gives null until the first onCreate. Being weak, it lets a
	 * destroyed activity still be collected.
	 */
	protected static WeakReference<GF2Activity> mainActivity = new WeakReference<GF2Activity>(null);
	
	protected String base64EncodedPublicKey = "";
	
	/**
	 * The expansion file's name, used both for the download URL and for the path handed to the
	 * engine. It starts empty.
	 */
	protected String m_DataFileName = "";
	
	protected String m_PackageName = "";
	
	// Read by the GL thread.
	protected volatile boolean downloadingDone = false;
	
	// The download's dialog, null while no download runs.
	protected ProgressDialog progressDialog = null;
	
	/**
	 * Messages 1008-1011 are sent from any thread and shown on the UI thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.what is passed on as the message id, for example NOT_ENOUGH_SPACE (1010) from
			// onPostExecute. The base showYesNoMessage ignores it.
			showYesNoMessage(msg.what);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Replaced on every create, so static callers reach the newest instance.
		mainActivity = new WeakReference<GF2Activity>(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only the first, so an override of PrepareGame must cope with
		// being called again, for example while a download still runs.
		PrepareGame();
	}
	
	/**
	 * The package name is handed to the engine when it starts.
	 */
	protected void setPackageName(String packageName)
	{
		m_PackageName = packageName;
	}
	
	/**
	 * The base has no data file to fetch.
	 */
	protected void PrepareGame()
	{
		downloadingDone = true;
	}
	
	protected void showYesNoMessage(int messageId)
	{
	}
	
	protected void ndkGameInitialized()
	{
	}
	
	// The base has no sign-in.
	protected void postStartSignIn()
	{
	}
	
	protected void postStartSignOut()
	{
	}
	
	protected boolean gameCircleIsInitialized()
	{
		return false;
	}
	
	protected boolean gameCircleIsConnected()
	{
		return false;
	}
	
	protected void unlockAchievement(String achievementId)
	{
	}
	
	protected void openAchievementsUI()
	{
	}
	
	/**
	 * Finishes the activity and ends the app's own process.
	 */
	protected void terminateProcess()
	{
		finish();
		// Killing its own pid after finish ends the process without waiting for the rest of the
		// activity teardown.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Downloads base_url + m_DataFileName to the expansion file's path while progressDialog shows
	 * the progress. The file gets its name only once it is whole.
	 */
	public class DownloadFile extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * DONE is 0, and every other result is either NOT_ENOUGH_SPACE or a string resource id.
		 * onPostExecute tells them apart by value alone.
		 */
		private static final int DONE = 0;
		private static final int NOT_ENOUGH_SPACE = 1010;
		
		@Override
		protected void onPreExecute()
		{
			// Created on the UI thread before doInBackground starts. onProgressUpdate and
			// onPostExecute then use the same field.
			progressDialog = new ProgressDialog(GF2Activity.this);
			progressDialog.setTitle(R.string.progress_dialog_title_downloading);
			progressDialog.setMessage(getString(R.string.progress_dialog_message_prefix_downloading) + m_DataFileName);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
		}
		
		/**
		 * Gives DONE, NOT_ENOUGH_SPACE or the error message to show.
		 */
		@Override
		protected Integer doInBackground(String... params)
		{
			try
			{
				URL url = new URL(getString(R.string.base_url) + m_DataFileName);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				
				// A 404 returns before any file or folder is made. Other statuses go on to the
				// space check and the read.
				if(connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
				{
					return R.string.error_message_file_not_found;
				}
				
				// This is -1 when the server sends no Content-Length. Then the space check below
				// always passes and the reported progress stays 0.
				long length = connection.getContentLengthLong();
				
				if(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() < length)
				{
					connection.disconnect();
					return NOT_ENOUGH_SPACE;
				}
				
				// Built with the same Helpers.generateSaveFileName call that GF2Renderer uses for
				// the engine's path, so the engine opens the file written here.
				File file = new File(Helpers.generateSaveFileName(GF2Activity.this, m_DataFileName));
				// Bytes go to the ".part" file first, and only the rename below gives the file its
				// final name. A cut-off download therefore never sits under the name the engine
				// opens.
				File part = new File(file.getPath() + ".part");
				file.getParentFile().mkdirs();
				
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[65536];
				long done = 0;
				
				// read gives -1 at the end of the stream, and the loop also stops if it ever
				// returns 0.
				for(int n = in.read(buffer); n > 0; n = in.read(buffer))
				{
					out.write(buffer, 0, n);
					done += n;
					// The product is taken as a long before dividing. Example: with length 200 and
					// 50 bytes done, 50 * 100 / 200 = 25 percent.
					publishProgress((int)(length > 0 ? done * 100 / length : 0));
				}
				out.close();
				in.close();
				
				// A failed rename is reported with the general error message.
				return part.renameTo(file) ? DONE : R.string.error_message_general;
			}
			catch(MalformedURLException e)
			{
				return R.string.error_message_bad_url;
			}
			catch(Exception e)
			{
				Log.e(TAG, "Download failed: " + e);
				return R.string.error_message_general;
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			progressDialog.setProgress(progress[0]);
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			// Dismissed whatever the result and set back to null, which marks that no download is
			// running.
			progressDialog.dismiss();
			progressDialog = null;
			
			if(result == DONE)
			{
				// Set only here, after the rename, so the renderer starts the engine only with the
				// whole file in place.
				downloadingDone = true;
			}
			else if(result == NOT_ENOUGH_SPACE)
			{
				// Goes through handler, so showYesNoMessage treats it like the other 1008-1011
				// messages.
				handler.sendEmptyMessage(NOT_ENOUGH_SPACE);
			}
			else
			{
				new AlertDialog.Builder(GF2Activity.this).setMessage(result).show();
			}
		}
	}
}
