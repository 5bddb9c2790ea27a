/*
 * Static helpers for display text and device checks. convertLastUpdated turns a timestamp string
 * into a relative phrase, a time of day or a long date, and tries a second pattern once when
 * parsing fails. getFeedbackText and getUserAgent gather device and app details into a feedback
 * footer and a '#'-separated agent string. checkPlayServices reports whether Google Play services
 * is ready, and shows the system repair dialog when the user can fix the problem.
 */
package com.sollario.infinitypro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sollario.infinitypro.R;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.MiscUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProStaticUtils {

	public static String convertLastUpdated(String lastUpdated, boolean showRelativeTime){
		return convertLastUpdated(lastUpdated, "yyyy-MM-dd HH:mm:ss", showRelativeTime);
	}

	/**
	 * result starts as lastUpdated, so the input comes back unchanged when neither pattern parses
	 * or another exception is caught.
	 */
	public static String convertLastUpdated(String lastUpdated, String pattern, boolean showRelativeTime){
		String result = lastUpdated;
		try{
			Calendar currentDate = Calendar.getInstance();
			Calendar lastUpdatedCal = Calendar.getInstance();

			SimpleDateFormat format = new SimpleDateFormat(pattern);
			Date lastUpdatedDate = format.parse(lastUpdated);
			lastUpdatedCal.setTime(lastUpdatedDate);

			// Any difference under 86,400,000 ms takes the relative branch, including a negative
			// one for a future timestamp. A difference of 90,000,000 ms goes to the else branch.
			long difference = currentDate.getTimeInMillis() - lastUpdatedCal.getTimeInMillis();
			if(showRelativeTime && difference < 86400000l/*1day*/){
				//Handle today & Yesterday
				result = DateUtils.getRelativeTimeSpanString(lastUpdatedCal.getTimeInMillis(), currentDate.getTimeInMillis(), 1000L).toString();
			}else{
				//Make the date pretty
				if(DateUtils.isToday(lastUpdatedCal.getTimeInMillis())){
					// A timestamp from today shows only as HH:mm; any other day shows as day, full
					// month name and year.
					format.applyPattern("HH:mm");
				}else{
					format.applyPattern("dd MMMM yyyy");
				}
				result = format.format(lastUpdatedDate).toString();
			}
		}catch(ParseException e){
			//Try fall back
			if(!pattern.equalsIgnoreCase("dd/MM/yyyy HH:mm:ss")){
				result = convertLastUpdated(lastUpdated, "dd/MM/yyyy HH:mm:ss", showRelativeTime);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getFeedbackText(Context context) throws PackageManager.NameNotFoundException{
		// The leading blank lines leave room for the user's message above the marker line.
		String body = "\r\n\r\n\r\n"+context.getString(R.string.settings_feedback_aboveThisLine)+"\r\n";
		body += "Android App_ID: "+context.getPackageName()+"\r\n";
		body += "UDID: "+DeviceUtils.getUdid(context)+"\r\n";
		body += "Device Model: "+Build.MODEL+"\r\n";
		body += "OS Version: "+Build.VERSION.RELEASE+"\r\n";
		body += "App Version: "+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName+"\r\n";		
		return body;
	}
	
	public static String getUserAgent(Context context){
		try{
			String bodyString = "";
			if(DeviceUtils.isTablet(context)){
				bodyString += "androidtablet#";
			}else{
				bodyString += "androidphone#";
			}
			int[] dimensions = DeviceUtils.getScreenSize(context);
			String density = DeviceUtils.getScreenDensity(context);
			bodyString += "android:"+Build.VERSION.RELEASE;
			bodyString += ":v"+MiscUtils.getAppVersion(context);
			bodyString += "#width:" + Integer.toString(dimensions[0]);
			bodyString += "#height:" + Integer.toString(dimensions[1]);		
			// Takes the text after the first underscore of the density string, in lower case. With
			// no underscore the index throws, the catch logs it and the method returns null.
			bodyString += "#density:" + density.split("_")[1].toLowerCase();
			bodyString += "#";
			return bodyString;	
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}		
	
	public static boolean checkPlayServices(Context mContext) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// The cast requires mContext to be an Activity; the dialog uses request code 0.
				GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)mContext, 0).show();
			} else {
				return false;
			}
			// Both failure branches return false; only the recoverable one shows the dialog first.
			return false;
		}
		return true;
	}	
}
