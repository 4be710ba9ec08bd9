/*
 * Native-extension context that registers the ActionScript-callable functions, sends log text and
 * stack traces back to ActionScript, and holds state those functions share. The console facade
 * lives in a static field set by setOuyaFacade. The most recently constructed context is kept in a
 * static instance that setOuyaFacade prints through, so a context must exist before the facade is
 * set. Product lists fetched asynchronously are parked under a caller-chosen id until ActionScript
 * takes them once with getProductList.
 */
package com.velratro.ouyalib;

import android.annotation.SuppressLint;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velratro.ouyalib.functions.OuyaGetProductList;
import com.velratro.ouyalib.functions.OuyaInit;
import com.velratro.ouyalib.functions.OuyaRequestProductInfo;
import com.velratro.ouyalib.functions.OuyaRequestPurchase;
import com.velratro.ouyalib.functions.OuyaRequestReceipts;
import com.velratro.ouyalib.functions.OuyaSetTestMode;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.ouya.console.api.OuyaFacade;
import tv.ouya.console.api.Product;

/**
 * Lint's advice to use SparseArray for the Integer-keyed map is suppressed.
 */
@SuppressLint("UseSparseArrays")
public class OuyaExtensionContext extends FREContext
{
	private static OuyaExtensionContext instance;
	private static OuyaFacade ouya;
	/**
	 * Maps a request id to its fetched products; an entry lives from setProductList until the
	 * first getProductList for that id.
	 */
	private HashMap<Integer, ArrayList<Product>> pendingProducts = new HashMap<Integer, ArrayList<Product>>();
	private boolean testMode;
	private PublicKey mPublicKey;
    // X.509 DER-encoded RSA public key of the application (placeholder)
    private static final byte[] APPLICATION_KEY = {
    	/* APPLICATION_PUBLIC_KEY_BYTES */
    };
	
	public OuyaExtensionContext()
	{
		instance = this;
		
		try
		{
			// The key bytes are read as an X.509-encoded RSA public key; on failure the error is
			// reported and mPublicKey stays null.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(APPLICATION_KEY);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			mPublicKey = keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			onException(e);
		}
	}
	
	@Override
	public void dispose()
	{
		
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// Keys are the names ActionScript calls, so requestProductList runs
		// OuyaRequestProductInfo.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		
		functions.put("init", new OuyaInit(this));
		functions.put("setTestMode", new OuyaSetTestMode(this));
		functions.put("requestProductList", new OuyaRequestProductInfo(this));
		functions.put("getProductList", new OuyaGetProductList(this));
		functions.put("requestPurchase", new OuyaRequestPurchase(this));
		functions.put("requestReceipts", new OuyaRequestReceipts(this));
		
		return functions;
	}
	
	public void onException(Throwable t)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		
		print(sw.toString());
	}
	
	public void onExceptionNow(Throwable t)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		
		printNow(sw.toString());
	}
	
	public void print(String s)
	{
		this.dispatchStatusEventAsync("PRINT", s);
	}
	
	/**
	 * Unlike print, delivers the text synchronously; if that call throws, only the resulting error
	 * goes out, through the async onException path.
	 */
	public void printNow(String s)
	{
		try
		{
			// calls the ActionScript print method directly instead of dispatching an async event
			FREObject params[] = {FREObject.newObject(s)};
			this.getActionScriptData().callMethod("print", params);
		}
		catch(Throwable t)
		{
			onException(t);
		}		
	}
	
	public static void setOuyaFacade(OuyaFacade facade)
	{
		instance.print("Ouya facade has been set");
		ouya = facade;		
	}
	
	public static OuyaFacade getOuyaFacade()
	{
		return ouya;
	}
	
	public void setProductList(ArrayList<Product> products, int id)
	{
		// A repeated id overwrites an earlier list that was not yet fetched.
		pendingProducts.put(id, products);
		dispatchStatusEventAsync("PRODUCT_INFO", id+"");
	}
	
	public ArrayList<Product> getProductList(int id)
	{
		ArrayList<Product> ret = pendingProducts.get(id);
		// Removal makes each list retrievable once; a second call with the same id returns null.
		pendingProducts.remove(id);
		
		return ret;
	}
	
	public void setTestMode(boolean testMode)
	{
		this.testMode = testMode;
	}

	public boolean isTestMode()
	{
		return this.testMode;
	}
	
    public PublicKey getPublicKey()
    {
    	return mPublicKey;
    }
}
