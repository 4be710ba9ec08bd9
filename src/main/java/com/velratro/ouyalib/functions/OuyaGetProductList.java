/*
 * Turns a parked product list into an ActionScript object once OuyaExtensionContext has announced
 * it with a PRODUCT_INFO event carrying the id.
 */
package com.velratro.ouyalib.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.ouyalib.OuyaExtensionContext;

import java.util.ArrayList;

import tv.ouya.console.api.Product;

public class OuyaGetProductList implements FREFunction {

	OuyaExtensionContext context;
	
	public OuyaGetProductList(OuyaExtensionContext context)
	{
		this.context = context;
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		
		try
		{
			int id = args[0].getAsInt();
			
			// Consumes the entry; if the id is unknown or already taken, the null list makes
			// size() throw, and the call reports the error and returns null.
			ArrayList<Product> productList = this.context.getProductList(id);
			
			FREObject []params = {};
			FREObject productInfo = FREObject.newObject("Object", params);
			
			FREArray products= FREArray.newArray("com.velratro.ouyalib.OuyaProduct", productList.size(), true);
			int i = 0;
			for(Product info : productList)
			{
				// Each OuyaProduct is built from identifier, price in cents and name, in that
				// constructor order.
				FREObject []fparams = {FREObject.newObject(info.getIdentifier()), FREObject.newObject(info.getPriceInCents()), FREObject.newObject(info.getName())};
				FREObject product = FREObject.newObject("com.velratro.ouyalib.OuyaProduct", fparams);
				
				products.setObjectAt(i++, product);
			}
			
			productInfo.setProperty("products", products);
			
			return productInfo;
		}
		catch(Throwable t)
		{
			context.onExceptionNow(t);
		}
		
		return null;
	}

}
