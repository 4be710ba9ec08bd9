/*
 * Reads args[0] as an id, takes the product list parked under it, and returns a generic object
 * whose products property is a fixed-length vector of OuyaProduct.
 */
package com.velratro.ouyalib.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.ouyalib.OuyaExtensionContext;

import java.util.ArrayList;

import tv.ouya.console.api.Product;

public class OuyaGetReceipts implements FREFunction {

	OuyaExtensionContext context;
	
	public OuyaGetReceipts(OuyaExtensionContext context)
	{
		this.context = context;
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		
		try
		{
			int id = args[0].getAsInt();
			
			// The entry is removed here, so an unknown or already-fetched id gives null and the
			// following size() call throws into the catch.
			ArrayList<Product> productList = this.context.getProductList(id);
			
			FREObject []params = {};
			FREObject productInfo = FREObject.newObject("Object", params);
			
			FREArray products= FREArray.newArray("com.velratro.ouyalib.OuyaProduct", productList.size(), true);
			int i = 0;
			for(Product info : productList)
			{
				FREObject []fparams = {FREObject.newObject(info.getIdentifier()), FREObject.newObject(info.getPriceInCents()), FREObject.newObject(info.getName())};
				FREObject product = FREObject.newObject("com.velratro.ouyalib.OuyaProduct", fparams);
				
				products.setObjectAt(i++, product);
			}
			
			productInfo.setProperty("products", products);
			
			return productInfo;
		}
		catch(Throwable t)
		{
			// Errors are shown synchronously and ActionScript gets null.
			context.onExceptionNow(t);
		}
		
		return null;
	}

}
