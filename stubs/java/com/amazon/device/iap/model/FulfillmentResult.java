/*
 * Stand-in for Amazon's in-app purchasing model (see com.amazon.device.iap.PurchasingService): what
 * the app did with a receipt. Only what this project's code uses.
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult { FULFILLED }
