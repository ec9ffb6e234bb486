/*
 * Uploads the install referral parameters saved by ReferralReceiver to an ad-network endpoint, and
 * retries on a repeating alarm until the server confirms. onStartCommand starts SendToServer,
 * whose background step runs sendInfo: check connectivity, build the query, POST it and read the
 * body. Its result comes back on the main thread. There it either cancels the alarm and stops the
 * service, or sets the alarm so the system starts this service again later. stopAlarm and setAlarm
 * build the same PendingIntent (this component, request code 100) so the cancel finds the alarm
 * that was set.
 */
package com.ixretra.advertiser;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ReferrelService extends Service {
	
	
	final String URL = "http://adnetwork.example/adnetwork/downloads.php";
	
	// awake device every 15 mins check for postback data and try to send
	private static final long ALARM_DELAY = 15 * 60* 1000;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			Log.i("advertiserSDK", "onStartCommand called!!");
			new SendToServer().execute();
			// START_STICKY asks the system to recreate the service if it is killed while started.
			return Service.START_STICKY;
		}
		
		
		private class SendToServer extends AsyncTask<Void, Void, Boolean>{

			@Override
			protected Boolean doInBackground(Void... params) {
				Log.i("advertiserSDK", "SendToServer doInBackground");
				return sendInfo();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				Log.i("advertiserSDK", "SendToServer " + result);
				// True only when the server body signalled success; false covers no network, a
				// failed request and any other reply.
				if(result){
					stopAlarm();
					stopSelf();
				}else{
					setAlarm();
				}
				super.onPostExecute(result);
			}
			
		}
		
		public boolean sendInfo(){
			 // Stays false when offline or when the request throws, so both cases lead to setAlarm
			 // and a later retry.
			 boolean isuploaded = false;
			 if(checkInternetConnection()){
				 Map<String, String> referralParams = ReferralReceiver.retrieveReferralParams(ReferrelService.this);
				 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				 nameValuePairs.add(new BasicNameValuePair("package_name", getPackageName()));
		    	 // package_name is always sent first. Then only the keys named in
		    	 // EXPECTED_PARAMETERS follow, in that order, and keys absent from the stored map
		    	 // are skipped.
		    	 for ( String expected : ReferralReceiver.EXPECTED_PARAMETERS ){
						String actual = referralParams.get(expected);
						if(actual != null){
							Log.d("advertiserSDK", "Parameters " + expected + " " + actual);
							nameValuePairs.add(new BasicNameValuePair(expected, actual));
						}
		    	    }
		    	  HttpClient httpclient = new DefaultHttpClient();
		  		  String url = getUrl(nameValuePairs);
		  		Log.d("advertiserSDK", "Request url " + url);
		  		  // The parameters travel in the query string; the POST carries no body.
		  		  HttpPost  httppost = new HttpPost (url);
		  		  try {
		  		      
		  		      HttpResponse response = httpclient.execute(httppost);
		  		      HttpEntity entity = response.getEntity();
		  		      String res = EntityUtils.toString(entity);
		  		    Log.i("advertiserSDK", "reponse : " + res);
		  		      // A body equal to "success" in any letter case, or containing lowercase
		  		      // "success" anywhere, counts as uploaded.
		  		      if(res.equalsIgnoreCase("success") || res.contains("success")){
		  		    	isuploaded = true;
		  		      }else{
		  		    	isuploaded = false;
		  		      }
		  		      
		  		  } catch (Exception e) {
		  		    e.printStackTrace();
		  		  } 
			 }
			return isuploaded;
		  }
		
		String getUrl(ArrayList<NameValuePair> values){
			// Example: package_name=com.example.app plus one expected key source=a b gives
			// URL?package_name=com.example.app&source=a+b, URL-encoded as UTF-8.
			String requestUrl = URL+"?" + URLEncodedUtils.format(values, "UTF-8");
			for (int i = 0; i < values.size(); i++) {
				Log.i("leadad", "Parameters " + values.get(i));
			}
				return requestUrl;
		}
		
		private boolean checkInternetConnection(){
			ConnectivityManager cm = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
            // All three checks must pass: a network exists, is available and is connected.
            if ( (cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isAvailable()) && (cm.getActiveNetworkInfo().isConnected()) )
            {
                return true;
            }else{
            	return false;
            }
		}
		
		private void stopAlarm(){
			Log.d("advertiserSDK", "alarm canceled");
			Intent msgAlarm = new Intent(this, ReferrelService.class);
	        // Same component, request code 100 and flag as in setAlarm, so AlarmManager.cancel
	        // matches the alarm that setAlarm registered.
	        PendingIntent recurringMsg = PendingIntent.getService(this, 100, msgAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
	        AlarmManager msgAlarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
	        msgAlarmMgr.cancel(recurringMsg);
		}
		
		private void setAlarm(){
			Log.d("advertiserSDK", "alarm set");
			Intent messageIntent = new Intent(this, ReferrelService.class);
	        PendingIntent pendingIntent = PendingIntent.getService(this, 100 , messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	        AlarmManager msgAlarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
	        // RTC_WAKEUP wakes the device. The first firing comes about 15 minutes from now, then
	        // roughly every 15 minutes, and each firing calls onStartCommand again.
	        msgAlarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+ALARM_DELAY, ALARM_DELAY, pendingIntent);
		}
		
		@Override
		public void onDestroy() {
			Log.d("advertiserSDK", "service destroyed");
			super.onDestroy();
		}

}
