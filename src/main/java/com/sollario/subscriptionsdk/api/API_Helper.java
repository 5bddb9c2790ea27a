/*
 * Sends purchase data to the publisher's purchase API for Google and Amazon and fetches single
 * purchases, legacy subscriptions and product lists back from it. Every method reads
 * PS_SubscriptionManager.SANDBOX at call time to choose the stage or production base URL. It then
 * hands a JSON body or a GET URL to PS_HttpPoster or PS_HttpRetriever and answers only through the
 * caller's listener. Most methods also record the URL, body and outcome with TXLogger. Replies
 * that carry data are parsed with JSON_Helper before the listener is called, and nothing is kept
 * between calls except the static debug flag.
 */
package com.sollario.subscriptionsdk.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.sollario.httputils.PS_HttpPoster;
import com.sollario.httputils.PS_HttpRetriever;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.PS_SubscriptionManager;
import com.sollario.subscriptionsdk.TXLogger;
import com.sollario.subscriptionsdk.json.JSON_Helper;
import com.sollario.subscriptionsdk.models.PS_EditionPurchase;
import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;
import com.sollario.utilities.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API_Helper 
{
	// ********* send receipt ****************

	public static final String API_URL = "https://mobileapi.publisher.example/api";
	public static final String STAGE_API_URL = "https://stage.mobileapi.publisher.example/api";

	/**
	 * Gates log(); while it is false, messages passed to log are dropped, but the TXLogger records
	 * made by callers still happen.
	 */
	private static boolean debug = false;
    
    public static void log(String message)
    {
    	if (debug)
    	{
    		// Prefixing with an empty string means a null message is written as the text null
    		// instead of reaching Log.d as null.
    		Log.d("APIHelper", "" + message);
    	}
    }
    
    /**
     * Reports a Google one-time purchase. The listener gets finished as soon as any reply body
     * arrives, whatever it contains, because the reply is only logged. It gets failed when the
     * poster is cancelled or the body cannot be built.
     */
    public static void addGoogleSinglePurchase(final Context context, String bundleID, String userID, String productID, String token, String purchaseId, String orderId, final PS_Misc.APIFinishedListener listener)
    {
    	String url = "";
    	if (PS_SubscriptionManager.SANDBOX)
    	{
    		url = STAGE_API_URL + "/google/singlepayment";
    	}
    	else 
    	{
        	url = API_URL + "/google/singlepayment";
		}
    	
    	log(url);
    	
    	TXLogger.recordActivity(context, "addGoogleSinglePayment, url:" + url);
    	
    	try
		{
    		JSONObject postObject = new JSONObject();
    		postObject.put("bundle_id", bundleID);
    		postObject.put("user_id", userID);
    		postObject.put("product_id", productID);
    		postObject.put("purchase_token", token);
    		postObject.put("purchase_guid", purchaseId);
    		// order_id is the one field here that the Amazon single-purchase call does not send.
    		postObject.put("order_id", orderId);
    		
    		TXLogger.recordActivity(context, "addGoogleSinglePayment, postObject:" + postObject.toString());
          
          	log(postObject.toString());
          
          	new PS_HttpPoster(url, postObject, new PS_HttpPoster.HttpPosterListener() 
          	{
  				@Override
        		public void finished(String result) 
  				{
  					TXLogger.recordActivity(context, "addGoogleSinglePayment:finished, result:" + result);
  					
  					API_Helper.log(result);
					listener.finished();
        		}

				@Override
				public void cancelled() 
				{
					TXLogger.recordActivity(context, "addGoogleSinglePayment:cancelled");
					
					listener.failed();
				}
        
      		}).execute();

		}
		catch (JSONException e)
		{
			// A JSONException here means no request was made, so failed is the only callback the
			// listener receives.
			e.printStackTrace();
			listener.failed();
		}
    }
    
    /**
     * Same flow as addGoogleSinglePurchase, but it posts to the Amazon path and sends no order id.
     */
    public static void addAmazonSinglePurchase(final Context context, String bundleID, String userID, String productID, String token, String purchaseId, final PS_Misc.APIFinishedListener listener)
    {
    	String url = "";
    	if (PS_SubscriptionManager.SANDBOX)
    	{
    		url = STAGE_API_URL + "/amazon/singlepayment";
    	}
    	else 
    	{
        	url = API_URL + "/amazon/singlepayment";
		}
    	
    	
    	log(url);
    	
    	TXLogger.recordActivity(context, "addAmazonSinglePayment, url:" + url);
    	
    	try
		{
    		JSONObject postObject = new JSONObject();
    		postObject.put("bundle_id", bundleID);
    		postObject.put("user_id", userID);
    		postObject.put("product_id", productID);
    		postObject.put("purchase_token", token);
    		postObject.put("purchase_guid", purchaseId);
          
    		TXLogger.recordActivity(context, "addAmazonSinglePayment, postObject:" + postObject.toString());
    		
    		log(postObject.toString());
          
          	new PS_HttpPoster(url, postObject, new PS_HttpPoster.HttpPosterListener() 
          	{
  				@Override
        		public void finished(String result) 
  				{
  					TXLogger.recordActivity(context, "addAmazonSinglePayment:finished, result:" + result);
  					
          			API_Helper.log(result);
          			
  					listener.finished();
        		}

				@Override
				public void cancelled() 
				{
					TXLogger.recordActivity(context, "addAmazonSinglePayment:cancelled");
					
					listener.failed();
				}
        
      		}).execute();

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			listener.failed();
		}
    }
    
    
    // ********* get single payments ****************
    
    
    public static void getSinglePurchase(final Context context, String userID, final int mPlatform, String bundleId, final PS_Misc.GetSinglePurchasesListener listener)
	{
    	// Any platform value other than 1, such as 0 or 2, queries the google path.
    	String platform = "google";
    	
    	// platform 1 is Amazon
    	if (mPlatform == 1)
    	{
    		platform = "amazon";
    	}
    	
    	// The user id is Base64-encoded before it goes into a URL path segment, while bundleId is
    	// inserted as given.
    	String encodedUser = encodeBase64(userID);
    		
    	String url = API_URL + "/" + platform + "/singlepayment/userid/" + encodedUser + "/package/" + bundleId;
    	
    	// Sandbox replaces the whole URL. For example, platform 1, user "ab" and bundle "com.x"
    	// give STAGE_API_URL + "/amazon/singlepayment/userid/YWI=/package/com.x".
    	if (PS_SubscriptionManager.SANDBOX)
    	{
    		url = STAGE_API_URL + "/" + platform + "/singlepayment/userid/" + encodedUser + "/package/" + bundleId;
    	}

    	log(url);
    	
    	TXLogger.recordActivity(context, "get" + platform +  "SinglePayments, url:" + url);
    	
    	new PS_HttpRetriever(context, url, new PS_HttpRetriever.HttpRetrieverListener() 
    	{
			@Override
			public void finished(String result) 
			{
				// The platform name is rebuilt from the captured final mPlatform because the outer
				// local is not final; it is used only in the log text.
				String platform = "google";
				
				if (mPlatform == 1)
		    	{
		    		platform = "amazon";
		    	}
				
				try 
				{
					TXLogger.recordActivity(context, "get" + platform +  "SinglePayments:finished, result:" + result);
					
					// The reply must be a JSON array. An object or plain error text throws here
					// and becomes onFail.
					ArrayList<PS_EditionPurchase> purchases = JSON_Helper.parseSinglePayment(new JSONArray(result));
					
					listener.onSuccess(purchases);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					
					TXLogger.recordActivity(context, "get" + platform +  "SinglePayments:cancelled");
					
					listener.onFail();
				}
			}
			
			@Override
			public void cancelled() 
			{
				String platform = "google";
				
				if (mPlatform == 1)
		    	{
		    		platform = "amazon";
		    	}
				
				listener.onFail();
				
				TXLogger.recordActivity(context, "get" + platform +  "SinglePayments:cancelled");
			}
    	}).execute(); 	
	}
    
    
    // ********* google ****************
   
    public static void addGoogleSubscription(final Activity context, String bundleID, String userID, String productID, String token, String orderId, final PS_Misc.APIFinishedListener listener)
    {
    	// Posts a Google subscription purchase, and unlike the single-purchase call it sends no
    	// purchase_guid. The Activity is used only as the TXLogger context.
    	String url = "";
    	if (PS_SubscriptionManager.SANDBOX)
    	{
    		url = STAGE_API_URL + "/google/subscription/add";
    	}
    	else 
    	{
        	url = API_URL + "/google/subscription/add";
		}
    	
    	log(url);
    	
    	TXLogger.recordActivity(context, "addGoogleV3Subscription, url:" + url);
    	
    	try
		{
    		JSONObject postObject = new JSONObject();
    		postObject.put("bundle_id", bundleID);
    		postObject.put("user_id", userID);
    		postObject.put("product_id", productID);
    		postObject.put("purchase_token", token);
    		postObject.put("order_id", orderId);
    		
    		log(postObject.toString());
    		
    		TXLogger.recordActivity(context, "addGoogleV3Subscription, postObject:" + postObject.toString());
          
          	new PS_HttpPoster(url, postObject, new PS_HttpPoster.HttpPosterListener() 
          	{
  				@Override
        		public void finished(String result) 
  				{
  					API_Helper.log(result);
  					
  					TXLogger.recordActivity(context, "addGoogleV3Subscription:finished, result:" + result);
  					
  					listener.finished();
        		}

				@Override
				public void cancelled() 
				{
					TXLogger.recordActivity(context, "addGoogleV3Subscription:cancelled");
					
					listener.failed();
				}
        
      		}).execute();

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			listener.failed();
		}
    }
    
    // ********* verify amazon ****************
    
    public static interface VerifySubscriptionListener
    {
    	/**
    	 * Receives the parsed subscription on success and null on every failure path, so
    	 * implementations have to check for null.
    	 */
    	public void onVerified(PS_SubscriptionPurchase verifiedSubscription);
    }
    
    /**
     * Sends an Amazon receipt to the server for verification and parses the reply into a
     * PS_SubscriptionPurchase.
     */
    public static void verifyAmazonSubscription(final String productID, String userID, String receipt, String bundleID, final Context context, final VerifySubscriptionListener listener)
	{
    	String url = "";
    	if (PS_SubscriptionManager.SANDBOX)
    	{
    		url = STAGE_API_URL + "/amazon/subscription";
    	}
    	else 
    	{
        	url = API_URL + "/amazon/subscription";
		}
    	
    	log(url);
    	
    	TXLogger.recordActivity(context, "verifyAmazonSubscription, url:" + url);
    	
    	try
		{ 
          JSONObject postObject = new JSONObject();
          postObject.put("bundle_id", bundleID);
          postObject.put("user_id", userID);
          postObject.put("product_id", productID);
          postObject.put("purchase_token", receipt);
          
          if (PS_SubscriptionManager.SANDBOX)
  		  {
        	  // dev_mode is added only in sandbox, so production bodies carry just the four fields
        	  // above.
        	  postObject.put("dev_mode", true);
  		  }
          
          TXLogger.recordActivity(context, "verifyAmazonSubscription, postObject:" + postObject.toString());
          
          new PS_HttpPoster(url, postObject, new PS_HttpPoster.HttpPosterListener() 
          {
  				@Override
        		public void finished(String result) 
  				{
  					try 
  					{
  						TXLogger.recordActivity(context, "verifyAmazonSubscription:finished, result:" + result);
  						
  						// A reply that is not a JSON object, such as an array or plain text,
  						// throws here and is reported as onVerified(null).
  						JSONObject object = new JSONObject(result);
  						PS_SubscriptionPurchase verifiedSubscription = JSON_Helper.parseJSONSubscription(object);
	    	        	listener.onVerified(verifiedSubscription);
					} 
  					catch (JSONException e) 
  					{
						e.printStackTrace();
						listener.onVerified(null);
					}
        		}

				@Override
				public void cancelled() 
				{
					TXLogger.recordActivity(context, "verifyAmazonSubscription:cancelled");
					
					listener.onVerified(null);
				}
        
      		}).execute();

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			listener.onVerified(null);
		}
	}
    
    /**
     * Looks up a subscription by device rather than by user, with DeviceUtils.getUdid placed in
     * the path. Unlike most calls here, it records nothing with TXLogger.
     */
    public static void checkLegacySubscription(String bundleID, final Context context, final VerifySubscriptionListener listener)
    {
    	String url = API_URL + "/legacy/bundleid/" + bundleID + "/deviceid/" + DeviceUtils.getUdid(context);
    	
    	if (PS_SubscriptionManager.SANDBOX)
    	{
    		url = STAGE_API_URL + "/legacy/bundleid/" + bundleID + "/deviceid/" + DeviceUtils.getUdid(context);
    	}
    	
    	log(url);
    	
    	new PS_HttpRetriever(context, url, new PS_HttpRetriever.HttpRetrieverListener() 
    	{
			@Override
			public void finished(String result) 
			{
				try 
				{	
					JSONObject object = new JSONObject(result);
					PS_SubscriptionPurchase verifiedSubscription = JSON_Helper.parseJSONSubscription(object);
    	        	listener.onVerified(verifiedSubscription);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					listener.onVerified(null);
				}
			}
	
			@Override
			public void cancelled() 
			{
				listener.onVerified(null);
			}
    	}).execute(); 
    } 
    
    // ********* products ****************
    
    public static void getProducts(int platform, String bundleId, final Context context, final PS_Misc.GetProductsListener listener)
	{
    	// Any value but 1, including 0 or a negative number, selects the google product list.
    	String packageName = "google";
    	
    	// platform 1 is Amazon
    	if (platform == 1)
    	{
    		packageName = "amazon";
    	}
    	
    	
    	String url = API_URL + "/" + packageName + "/products/bundleid/" + bundleId;
    	
    	if (PS_SubscriptionManager.SANDBOX)
    	{
    		url = STAGE_API_URL + "/" + packageName + "/products/bundleid/" + bundleId;
    	}

    	log(url);
    	
    	new PS_HttpRetriever(context, url, new PS_HttpRetriever.HttpRetrieverListener() 
    	{
			@Override
			public void finished(String result) 
			{
				try 
				{
					// Expects a JSON array of products, which parseJSONProducts turns into the
					// list passed to onSuccess.
					JSONArray array = new JSONArray(result);
					listener.onSuccess(JSON_Helper.parseJSONProducts(array));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					listener.onFail();
				}
			}
			
			@Override
			public void cancelled() 
			{
				listener.onFail();
			}
    	}).execute(); 	
	}
    
    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, whose output ends in a newline that trim
     * removes; for example, "ab" becomes "YWI=". The empty string is returned only when UTF-8 is
     * reported as unsupported.
     */
    private static String encodeBase64(String inputValue)
	{
		try 
		{
			return Base64.encodeToString(inputValue.getBytes("UTF-8"), Base64.DEFAULT).trim();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		return "";
	}

    public static interface APIListener 
    {
		public abstract void onFinished();
	}
}
