package com.sollario.subscriptionsdk.models;

/**
 * A subscription or single edition held by a user, as the stores, the publisher API and
 * PS_SubsDataSource give it.
 */
public class PS_SubscriptionPurchase {
	public long id;
	public String product_id;
	public String google_token;
	public String publication_guid;
	public String publication_name;
	public String expiry;
	public String user_id;
	public String edition_guid;
}
