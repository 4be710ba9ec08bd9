/*
 * Holds the shared state behind the billing functions exposed to ActionScript and turns billing
 * outcomes into status events. Each billing function gets this same context, so the helper made by
 * setup is the one that purchase, query and consume use, and the inventory stored by a query is
 * the one the inventory getter reads. Purchases are kept in a map by SKU, and consume looks SKUs
 * up there. That map is rebuilt from each stored inventory and extended by each finished purchase.
 */
package com.velratro.androidbilling;

import android.util.Log;

import com.adobe.air.sampleextensions.android.licensing.AndroidLicensing;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.androidbilling.functions.BillingConsume;
import com.velratro.androidbilling.functions.BillingGetInventory;
import com.velratro.androidbilling.functions.BillingLaunchPurchaseFlow;
import com.velratro.androidbilling.functions.BillingQueryInventory;
import com.velratro.androidbilling.functions.BillingStartSetup;
import com.velratro.androidbilling.functions.IsSupportedFunction;
import com.velratro.androidbilling.util.IabHelper;
import com.velratro.androidbilling.util.IabResult;
import com.velratro.androidbilling.util.Inventory;
import com.velratro.androidbilling.util.Purchase;

import java.util.HashMap;
import java.util.Map;

public class AndroidBillingContext extends FREContext 
{
	private IabHelper helper = null;
	private IabResult inventoryResult, purchaseResult;
	private Inventory inventory;
	private Purchase purchase;
	/**
	 * Holds one purchase per SKU, and a later put for the same SKU replaces the earlier one.
	 * Example: the inventory holds A and a purchase of B finishes, so the map is {A, B}; a later
	 * query that returns only A leaves {A}.
	 */
	private HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();
	
	@Override
	public void dispose() 
	{
		
	}

	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("checkLicenseNative", new AndroidLicensing());
		functionMap.put("isAndroidBillingSupported", new IsSupportedFunction());
		functionMap.put("billingStartSetup", new BillingStartSetup(this));
		functionMap.put("billingLaunchPurchaseFlow", new BillingLaunchPurchaseFlow(this));
		functionMap.put("billingQueryInventory", new BillingQueryInventory(this));
		functionMap.put("billingGetInventory", new BillingGetInventory(this));
		functionMap.put("billingConsume", new BillingConsume(this));
		
		return functionMap;
	}
	
	public void createHelper(String base64EncodedPublicKey) 
	{
		this.helper = new IabHelper(this.getActivity(), base64EncodedPublicKey);
	}
	
	public IabHelper getHelper() 
	{
		return this.helper;
	}
	
	public void setInventory(IabResult result, Inventory inv) 
	{
		Log.i("AndroidBilling ANE", "setInventory called");
		this.inventoryResult = result;
		this.inventory = inv;
		// Clearing first keeps the map equal to this inventory's purchases and drops SKUs from
		// older queries; a null inventory leaves the map empty.
		this.purchases.clear();
		if (this.inventory != null) 
		{
			for (Purchase p : this.inventory.getAllPurchases()) 
			{
				this.purchases.put(p.getSku(), p);
			}
		}
	}
	
	public Inventory getInventory() 
	{
		return this.inventory;
	}
	
	public IabResult getInventoryResult() 
	{
		return this.inventoryResult;
	}
	
	public void notifyPurchaseFinished(IabResult result, Purchase info) 
	{
		if (result.isSuccess()) 
		{
			this.dispatchStatusEventAsync("onBillingPurchaseSuccess", result.getMessage());
		}
		else 
		{
			this.dispatchStatusEventAsync("onBillingPurchaseFailure", result.getMessage());
		}
		this.purchaseResult = result;
		this.purchase = info;
		// A purchase is recorded even when the result is a failure, as long as info is not null,
		// so consume can still find it.
		if (this.purchase != null) {
			this.purchases.put(this.purchase.getSku(), this.purchase);
		}
	}
	
	public Purchase getPurchase() 
	{
		return this.purchase;
	}
	
	public IabResult getPurchaseResult() 
	{
		return this.purchaseResult;
	}
	
	/**
	 * Calls the ActionScript method print on the context's ActionScript data object; any failure
	 * is printed as a stack trace and is not thrown.
	 */
	public void trace(String string) 
	{
		try 
		{
		  FREObject[] args = { FREObject.newObject(string) };
		  this.getActionScriptData().callMethod("print", args);
		}
		catch (Exception e) 
		{
		 e.printStackTrace();
		}
	}

	public  Purchase getPurchase(String sku) 
	{
		return this.purchases.get(sku);
	}

	public void onConsumeResult(String sku, IabResult result) 
	{
		// A null result stands for an SKU with no recorded purchase and gets its own failure
		// message.
		if ((result == null) || (!result.isSuccess())) 
		{
			this.dispatchStatusEventAsync("onBillingConsumeFailure", result != null ? result.getMessage() : "Player doesn't own this SKU");
		}
		else 
		{
			this.dispatchStatusEventAsync("onBillingConsumeSuccess", result.getMessage());
		}
	}
}
