/*
 * Parses an item's JSON once and reads its fields; a missing field comes back as an empty string.
 */
package com.velratro.androidbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's details as the billing service's JSON gives them.
 */
public class SkuDetails
{
	private final JSONObject json;

	public SkuDetails( String json ) throws JSONException
	{
		// Throws JSONException when the text does not parse.
		this.json = new JSONObject( json );
	}

	public String getSku()
	{
		return json.optString( "productId" );
	}

	public String getType()
	{
		return json.optString( "type" );
	}

	public String getPrice()
	{
		return json.optString( "price" );
	}

	public String getTitle()
	{
		return json.optString( "title" );
	}

	public String getDescription()
	{
		return json.optString( "description" );
	}
}
