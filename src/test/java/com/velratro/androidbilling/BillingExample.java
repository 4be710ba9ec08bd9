/*
 * Prints each call's return value and events instead of asserting. The billing service is
 * registered, and setup gets a public key from a newly generated pair. Nothing is paid for, so the
 * purchase of gem ends as a failure and the consume that follows has nothing to use up.
 */
package com.velratro.androidbilling;

import com.adobe.fre.FREObject;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Run with: mvn -q test -Dtest=BillingExample. Loads the billing extension as the AIR runtime
 * would, calls its functions in the order ActionScript makes them and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample
{
	@Test
	public void run() throws Exception
	{
		BillingHost host = new BillingHost();
		host.offerBillingService();
		String publicKey = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());

		host.show("checkLicenseNative");
		host.show("isAndroidBillingSupported");
		host.show("billingStartSetup", FREObject.newObject(publicKey));
		host.show("billingQueryInventory", BillingHost.array("gem", "gold", "unknown"));
		host.show("billingGetInventory");
		host.show("billingLaunchPurchaseFlow", FREObject.newObject("gem"), FREObject.newObject(1001), FREObject.newObject("payload"));
		// The buy screen's answer arrives outside any call, so showEvents prints the events it
		// raised.
		host.runPurchaseActivity();
		host.showEvents();
		host.show("billingConsume", FREObject.newObject("gem"));
	}
}
