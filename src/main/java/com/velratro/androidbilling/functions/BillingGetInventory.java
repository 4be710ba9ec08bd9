/*
 * Builds the ActionScript view of the inventory that a query most recently stored on the context.
 * Purchases and SKU details each become a fixed-length array of Dictionary objects. The result
 * Dictionary also carries the stored query's response code and message. The call only reads state,
 * so a query must have stored an inventory first; otherwise the call returns null.
 */
package com.velratro.androidbilling.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.androidbilling.AndroidBillingContext;
import com.velratro.androidbilling.util.IabResult;
import com.velratro.androidbilling.util.Inventory;
import com.velratro.androidbilling.util.Purchase;
import com.velratro.androidbilling.util.SkuDetails;

import java.util.List;

public class BillingGetInventory implements FREFunction 
{
	AndroidBillingContext context;
	
	public BillingGetInventory(AndroidBillingContext context)
	{ 
		this.context = context; 
	}
	
	public FREObject call(FREContext ctx, FREObject[] args) 
	{
		FREObject result = null;
		try 
		{
			Inventory inv = this.context.getInventory();
			IabResult iabResult = this.context.getInventoryResult();
			
			int idx;
			List<Purchase> purchases = inv.getAllPurchases();
			// The array is fixed to the purchase count, and idx fills slots 0 to size minus one in
			// list order; for example, three purchases fill slots 0, 1 and 2.
			FREArray purchaseArray = FREArray.newArray("flash.utils.Dictionary", purchases.size(), true);
			idx = 0;
			for (Purchase purchase : purchases) 
			{
				FREObject arrayEntry = FREObject.newObject("flash.utils.Dictionary", null);
				
				arrayEntry.setProperty("developerPayload", FREObject.newObject(purchase.getDeveloperPayload()));
				arrayEntry.setProperty("orderId", FREObject.newObject(purchase.getOrderId()));
				arrayEntry.setProperty("originalJson", FREObject.newObject(purchase.getOriginalJson()));
				arrayEntry.setProperty("packageName", FREObject.newObject(purchase.getPackageName()));
				arrayEntry.setProperty("purchaseState", FREObject.newObject(purchase.getPurchaseState()));
				arrayEntry.setProperty("purchaseTime", FREObject.newObject(purchase.getPurchaseTime()));
				arrayEntry.setProperty("signature", FREObject.newObject(purchase.getSignature()));
				arrayEntry.setProperty("sku", FREObject.newObject(purchase.getSku()));
				arrayEntry.setProperty("token", FREObject.newObject(purchase.getToken()));
				
				purchaseArray.setObjectAt(idx++, arrayEntry);
			}
			
			// Details are looked up by SKU name, so the second array follows the order of
			// getAllSkus, not the order of the purchases.
			List<String> skus = inv.getAllSkus();
			FREArray skuDetails = FREArray.newArray("flash.utils.Dictionary", skus.size(), true);
			idx = 0;
			for (String sku : skus) 
			{
				SkuDetails d = inv.getSkuDetails(sku);
				FREObject arrayEntry = FREObject.newObject("flash.utils.Dictionary", null);
				
				arrayEntry.setProperty("description", FREObject.newObject(d.getDescription()));
				arrayEntry.setProperty("price", FREObject.newObject(d.getPrice()));
				arrayEntry.setProperty("sku", FREObject.newObject(d.getSku()));
				arrayEntry.setProperty("title", FREObject.newObject(d.getTitle()));
				arrayEntry.setProperty("type", FREObject.newObject(d.getType()));
				
				skuDetails.setObjectAt(idx++, arrayEntry);
			}
			
			// The result is built only after both arrays succeed, so a failure partway through
			// never returns a partial Dictionary.
			result = FREObject.newObject("flash.utils.Dictionary", null);
			result.setProperty("purchases", purchaseArray);
			result.setProperty("skuDetails", skuDetails);
			result.setProperty("resultResponse", FREObject.newObject(iabResult.getResponse()));
			result.setProperty("resultMessage", FREObject.newObject(iabResult.getMessage()));
		}
		catch(Exception e) 
		{
			e.printStackTrace();
			// Any exception while building, including a missing inventory or result, makes the
			// call return null instead of a Dictionary.
			result = null;
		}
		
		return result;
	}
}
