/*
 * Drives the billing extension through BillingHost as ActionScript would, checking the events and
 * returned objects. Each test gets a fresh host. Setup registers the billing service (or, in one
 * test, leaves it out) and sends the public half of KEYS. Purchases signed with KEYS' private key
 * pass the helper's signature check, while those signed with another key fail it.
 */
package com.velratro.androidbilling;

import static org.junit.Assert.assertEquals;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidBillingTest
{
	/**
	 * One key pair for the whole class; its public key is what startSetup sends, in the X.509 form
	 * getEncoded gives.
	 */
	private static final KeyPair KEYS = keyPair();
	private BillingHost host;

	@Before
	public void setUp() throws Exception
	{
		host = new BillingHost();
	}

	@Test
	public void licenceIsRefused()
	{
		host.call("checkLicenseNative");
		assertEvents("licenseStatus: notLicensed");
	}

	@Test
	public void deviceWithoutBillingServiceFailsSetup() throws Exception
	{
		// No billing service is registered here, so the bind intent resolves to nothing and setup
		// answers code 3 without binding.
		assertEquals("false", host.call("isAndroidBillingSupported").toString());
		startSetup();
		assertEvents("onBillingStartSetupFinished: 3:Setup: Billing unavailable");
	}

	@Test
	public void setupThenInventoryGivesCatalogDetails() throws Exception
	{
		host.offerBillingService();
		assertEquals("true", host.call("isAndroidBillingSupported").toString());
		startSetup();
		assertEvents("onBillingStartSetupFinished: 0:Setup: OK");
		// Asks about gold and an unsold SKU; only gold comes back with details, and no purchases
		// exist yet.
		host.call("billingQueryInventory", BillingHost.array("gold", "unknown"));
		assertEvents("onBillingQueryInventoryStatus: done");
		FREObject inventory = host.call("billingGetInventory");
		assertEquals("0", inventory.getProperty("resultResponse").toString());
		assertEquals(0, ((FREArray) inventory.getProperty("purchases")).getLength());
		FREArray details = (FREArray) inventory.getProperty("skuDetails");
		assertEquals(1, details.getLength());
		assertEquals("$4.99", details.getObjectAt(0).getProperty("price").getAsString());
	}

	@Test
	public void unpaidOrUnknownPurchaseFailsAndNothingToConsume() throws Exception
	{
		setUpBilling();
		purchase("gem");
		// gem was never paid for, so the buy screen answers with a non-OK result and the helper
		// reports a cancel.
		assertEvents("onBillingPurchaseFailure: Purchase: User cancelled");
		purchase("unknown");
		// The unsold SKU fails already when asking for the buy intent, so the message names the
		// SKU.
		assertEvents("onBillingPurchaseFailure: Purchase of unknown: Item unavailable");
		host.call("billingConsume", FREObject.newObject("gem"));
		assertEvents("onBillingConsumeFailure: Player doesn't own this SKU");
	}

	@Test
	public void paidPurchaseIsOwnedUntilConsumed() throws Exception
	{
		setUpBilling();
		// Paid with the class key pair, so the signature check passes.
		host.service.pay("gem", KEYS.getPrivate());
		purchase("gem");
		assertEvents("onBillingPurchaseSuccess: Purchase of gem: OK");
		purchase("gem");
		// gem is still owned, so the service refuses a second buy.
		assertEvents("onBillingPurchaseFailure: Purchase of gem: Item already owned");
		host.call("billingQueryInventory", BillingHost.array("gem"));
		FREArray purchases = (FREArray) host.call("billingGetInventory").getProperty("purchases");
		assertEquals(1, purchases.getLength());
		// "payload" is the extra data purchase passes, returned as developerPayload.
		assertEquals("payload", purchases.getObjectAt(0).getProperty("developerPayload").getAsString());
		// Drops the events from the inventory query so the next assertion sees only the consume.
		host.takeEvents();
		host.call("billingConsume", FREObject.newObject("gem"));
		assertEvents("onBillingConsumeSuccess: Consuming gem: OK");
		host.call("billingConsume", FREObject.newObject("gem"));
		// The first consume used up the purchase, so the second is refused by the service.
		assertEvents("onBillingConsumeFailure: Consuming gem: Item not owned");
	}

	@Test
	public void purchaseSignedWithAnotherKeyIsRejected() throws Exception
	{
		setUpBilling();
		// A fresh key pair's private key, which the helper's public key cannot verify.
		host.service.pay("gem", keyPair().getPrivate());
		purchase("gem");
		assertEvents("onBillingPurchaseFailure: Signature verification failed for gem");
		host.call("billingQueryInventory", BillingHost.array("gem"));
		FREObject inventory = host.call("billingGetInventory");
		// The inventory query also hits the unverifiable purchase and reports -1003, with no
		// purchases listed.
		assertEquals("-1003", inventory.getProperty("resultResponse").toString());
		assertEquals(0, ((FREArray) inventory.getProperty("purchases")).getLength());
	}

	private void setUpBilling() throws Exception
	{
		host.offerBillingService();
		startSetup();
		host.takeEvents();
	}

	private void startSetup() throws Exception
	{
		host.call("billingStartSetup", FREObject.newObject(Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded())));
	}

	private void purchase(String sku) throws Exception
	{
		// Sends the SKU, request code 7 and payload, then plays the buy screen and returns its
		// answer.
		host.call("billingLaunchPurchaseFlow", FREObject.newObject(sku), FREObject.newObject(7), FREObject.newObject("payload"));
		host.runPurchaseActivity();
	}

	private void assertEvents(String... events)
	{
		assertEquals(Arrays.asList(events), host.takeEvents());
	}

	private static KeyPair keyPair()
	{
		try
		{
			// Checked exceptions become an AssertionError so this can set the static field.
			return KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}
}
