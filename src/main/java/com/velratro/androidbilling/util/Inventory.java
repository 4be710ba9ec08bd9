/*
 * Collects what an inventory query found in two insertion-ordered maps keyed by SKU; the helper
 * fills it and callers read copies.
 */
package com.velratro.androidbilling.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases owned and the SKU details found by an inventory query, each keyed by SKU.
 */
public class Inventory
{
	private final Map<String, SkuDetails> skuMap = new LinkedHashMap<String, SkuDetails>();
	private final Map<String, Purchase> purchaseMap = new LinkedHashMap<String, Purchase>();

	public List<Purchase> getAllPurchases()
	{
		// A new list each time, so changing it leaves the inventory untouched.
		return new ArrayList<Purchase>( purchaseMap.values() );
	}

	/**
	 * The SKUs that have details, in the order the service gave them.
	 */
	public List<String> getAllSkus()
	{
		return new ArrayList<String>( skuMap.keySet() );
	}

	public SkuDetails getSkuDetails( String sku )
	{
		return skuMap.get( sku );
	}

	void addPurchase( Purchase purchase )
	{
		// A second purchase with the same SKU replaces the first, and the LinkedHashMap keeps the
		// first one's position.
		purchaseMap.put( purchase.getSku(), purchase );
	}

	void addSkuDetails( SkuDetails details )
	{
		skuMap.put( details.getSku(), details );
	}
}
