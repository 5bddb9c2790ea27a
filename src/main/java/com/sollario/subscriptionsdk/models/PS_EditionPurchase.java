package com.sollario.subscriptionsdk.models;

/**
 * A single edition bought, as the publisher API lists it.
 */
public class PS_EditionPurchase {
	public String emailAddress;
	public String token;
	public String productId;
	public String editionGuid;
}
