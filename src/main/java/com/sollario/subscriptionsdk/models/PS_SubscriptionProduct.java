package com.sollario.subscriptionsdk.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of the app, as the publisher API lists it.
 */
public class PS_SubscriptionProduct {
	public String BundleID, Guid, Name, platform_name, product_id, publication_name, display_price, item_type;
	public int application_id, id, platform_id, publication_id;
	public boolean is_parent, weekly, bi_weekly, monthly, bi_monthly, quarterly, semi_annually, annually;
	public boolean singlepayment, entitlement, specialpayment;
	public List<String> dayOfWeek = new ArrayList<String>();
}
