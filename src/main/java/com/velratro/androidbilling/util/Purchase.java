/*
 * Keeps the text the service sent next to its parsed form. The signature check needs the exact
 * original text, while the getters read fields from the parse.
 */
package com.velratro.androidbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service's JSON gives it, with the signature of that JSON.
 */
public class Purchase
{
	private final String originalJson, signature;
	private final JSONObject json;

	public Purchase( String originalJson, String signature ) throws JSONException
	{
		this.originalJson = originalJson;
		this.signature = signature;
		// Parsed once at construction; text that does not parse throws JSONException here, so no
		// half-built purchase exists.
		this.json = new JSONObject( originalJson );
	}

	public String getOrderId()
	{
		// The opt getters never throw: a missing field gives an empty string, or 0 for
		// purchaseTime and purchaseState.
		return json.optString( "orderId" );
	}

	public String getPackageName()
	{
		return json.optString( "packageName" );
	}

	public String getSku()
	{
		return json.optString( "productId" );
	}

	public long getPurchaseTime()
	{
		return json.optLong( "purchaseTime" );
	}

	public int getPurchaseState()
	{
		return json.optInt( "purchaseState" );
	}

	public String getDeveloperPayload()
	{
		return json.optString( "developerPayload" );
	}

	public String getToken()
	{
		return json.optString( "purchaseToken" );
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	public String getSignature()
	{
		return signature;
	}
}
