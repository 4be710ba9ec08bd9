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
	private BillingHost host;

	@Test
	public void run() throws Exception
	{
		host = new BillingHost();
		host.service.addSku("gem", "inapp", "$0.99", "Gem", "One shiny gem");
		host.service.addSku("gold", "inapp", "$4.99", "Gold", "A bag of gold");
		host.offerBillingService();
		String publicKey = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());

		show("checkLicenseNative");
		show("isAndroidBillingSupported");
		show("billingStartSetup", FREObject.newObject(publicKey));
		show("billingQueryInventory", BillingHost.array("gem", "gold", "unknown"));
		show("billingGetInventory");
		show("billingLaunchPurchaseFlow", FREObject.newObject("gem"), FREObject.newObject(1001), FREObject.newObject("payload"));
		host.runPurchaseActivity();
		printEvents();
		show("billingConsume", FREObject.newObject("gem"));
	}

	private void show(String name, FREObject... args)
	{
		System.out.println(name + " returned " + host.call(name, args));
		printEvents();
	}

	private void printEvents()
	{
		for (String[] event : host.context.takeStatusEvents())
		{
			System.out.println("  event " + event[0] + ": " + event[1]);
		}
		for (String line : host.printed)
		{
			System.out.println("  print: " + line);
		}
		host.printed.clear();
	}
}
