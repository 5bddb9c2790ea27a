/*
 * Converts between org.json values and the SDK's purchase and product models. Subscription
 * purchases go both ways through the shared key constants, and JSONArrays of products or single
 * payments become new ArrayLists. Readers use the opt getters, so a missing key gives an empty
 * string, 0 or false instead of an error. An array element that is not an object is skipped after
 * its stack trace is printed.
 */
package com.sollario.subscriptionsdk.json;

import com.sollario.subscriptionsdk.PS_SubscriptionManager;
import com.sollario.subscriptionsdk.models.PS_EditionPurchase;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON_Helper {

	/**
	 * Key names used when writing and reading subscription purchase objects.
	 */
	public static String ID = "id";
	public static String PRODUCT_ID = "product_id";
	public static String GOOGLE_TOKEN = "google_token";
	public static String PUBLICATION_GUID = "publication_guid";
	public static String PUBLICATION_NAME = "publication_name";
	public static String EXPIRY = "expiry";
	public static String USER_ID = "user_id";

	/**
	 * Copies the seven purchase fields into a new JSONObject. If any put throws JSONException, the
	 * trace is printed and null is returned, so callers must check for null.
	 */
	public static JSONObject parseSubscription(PS_SubscriptionPurchase product) {
		try {

			JSONObject response = new JSONObject();
			response.put(ID, product.id);
			response.put(PRODUCT_ID, product.product_id);
			response.put(GOOGLE_TOKEN, product.google_token);
			response.put(PUBLICATION_GUID, product.publication_guid);
			response.put(PUBLICATION_NAME, product.publication_name);
			response.put(EXPIRY, product.expiry);
			response.put(USER_ID, product.user_id);
			return response;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each field is read with optString, so an absent key becomes an empty string rather than
	 * null.
	 */
	public static PS_SubscriptionPurchase parseJSONSubscription(JSONObject response){
		
		PS_SubscriptionPurchase productInfo = new PS_SubscriptionPurchase();
		productInfo.product_id = response.optString(PRODUCT_ID);
		productInfo.google_token = response.optString(GOOGLE_TOKEN);
		productInfo.expiry = response.optString(EXPIRY);
		productInfo.publication_guid = response.optString(PUBLICATION_GUID);
		productInfo.publication_name = response.optString(PUBLICATION_NAME);
		productInfo.user_id = response.optString(USER_ID);
		
		return productInfo;
	}
	
	public static ArrayList<PS_SubscriptionProduct> parseJSONProducts(JSONArray jsonSubs) {
		ArrayList<PS_SubscriptionProduct> retval = new ArrayList<PS_SubscriptionProduct>();
		// Runs from 0 to length() - 1, so an empty array gives an empty list.
		for (int i = 0; i <= jsonSubs.length() - 1; i++) {
			try {
				PS_SubscriptionProduct data = new PS_SubscriptionProduct();
				// getJSONObject throws for an element that is not an object; the catch below skips
				// only that element and the loop goes on.
				JSONObject myJSONObject = jsonSubs.getJSONObject(i);
				if (myJSONObject != null) {
					data.BundleID = myJSONObject.optString("BundleID");
					data.Guid = myJSONObject.optString("Guid");
					data.Name = myJSONObject.optString("Name");
					data.application_id = myJSONObject.optInt("application_id");
					data.id = myJSONObject.optInt("id");
					data.platform_id = myJSONObject.optInt("platform_id");
					data.platform_name = myJSONObject.optString("platform_name");
					data.product_id = myJSONObject.optString("product_id");
					data.publication_id = myJSONObject.optInt("publication_id");
					data.publication_name = myJSONObject.optString("publication_name");
					
					data.is_parent = myJSONObject.optBoolean("is_parent");
					data.weekly = myJSONObject.optBoolean("weekly");
					data.bi_weekly = myJSONObject.optBoolean("bi_weekly");
					data.monthly = myJSONObject.optBoolean("monthly");
					data.bi_monthly = myJSONObject.optBoolean("bi_monthly");
					data.quarterly = myJSONObject.optBoolean("quarterly");
					data.semi_annually = myJSONObject.optBoolean("semi_annually");
					data.annually = myJSONObject.optBoolean("annually");
					
					// singlepayment comes from the "singleproduct" key and entitlement from
					// "one_off"; both feed the item_type choice below.
					data.singlepayment = myJSONObject.optBoolean("singleproduct");
					data.display_price = myJSONObject.optString("display_price");
					data.entitlement = myJSONObject.optBoolean("one_off");
					
					// Each weekday flagged true marks the product as a special payment and is
					// added in Monday-to-Sunday order, so monday and friday true give dayOfWeek
					// [monday, friday].
					String[] days = { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };
					for (String day : days) {
						if (myJSONObject.optBoolean(day)) {
							data.specialpayment = true;
							data.dayOfWeek.add(day);
						}
					}
					
					// Entitlement takes priority: one_off false with singleproduct true gives
					// CONSUMBLE, one_off true gives ENTITLEMENT whatever singleproduct is, and
					// both false give SUBSCRIPTION.
					if(!data.entitlement && data.singlepayment) {
						data.item_type = PS_SubscriptionManager.CONSUMBLE;
					}
					else if (data.entitlement){
						data.item_type = PS_SubscriptionManager.ENTITLEMENT;
					}
					else {
						data.item_type = PS_SubscriptionManager.SUBSCRIPTION;
					}
					
					retval.add(data);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return retval;
	}
	
	/**
	 * Builds one edition purchase per object; the email address comes from the "user_id" key and
	 * the edition GUID from "purchase_guid".
	 */
	public static ArrayList<PS_EditionPurchase> parseSinglePayment(JSONArray response) {
		ArrayList<PS_EditionPurchase> ret = new ArrayList<PS_EditionPurchase>();
		for (int i = 0; i <= response.length() - 1; i++) {
			try {
				PS_EditionPurchase data = new PS_EditionPurchase();
				JSONObject myJSONObject = response.getJSONObject(i);
				if (myJSONObject != null) {
					data.emailAddress = myJSONObject.optString("user_id");
					data.token = myJSONObject.optString("token");
					data.productId = myJSONObject.optString("product_id");
					data.editionGuid = myJSONObject.optString("purchase_guid");
					ret.add(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
}
