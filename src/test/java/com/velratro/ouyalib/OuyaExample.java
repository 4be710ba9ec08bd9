/*
 * Prints each call's return value and events instead of asserting, in ActionScript order:
 * creation, init, test mode, a product list, a purchase and receipts. It ends with the OUYA
 * activity being started with the developer id. The lines printed between calls mark steps that
 * are not function calls.
 */
package com.velratro.ouyalib;

import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Run with: mvn -q test -Dtest=OuyaExample. Loads the OUYA extension as the AIR runtime would,
 * calls its functions in the order ActionScript makes them and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class OuyaExample
{
	@Test
	public void run() throws Exception
	{
		OuyaHost host = new OuyaHost();
		System.out.println("context created");
		// Shows what the context raised while being created, before any function runs.
		host.showEvents();
		host.show("init", FREObject.newObject("developer-id"));
		host.show("setTestMode");
		host.show("requestProductList", FREObject.newObject(1), OuyaHost.array("sword", "shield", "cape"));
		host.show("getProductList", FREObject.newObject(1));
		host.show("requestPurchase", FREObject.newObject("sword"));
		host.show("requestReceipts");
		System.out.println("OuyaActivity started with devId developer-id");
		host.startActivity("developer-id");
		host.showEvents();
	}
}
