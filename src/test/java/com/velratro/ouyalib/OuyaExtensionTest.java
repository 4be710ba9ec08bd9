/*
 * Drives the OUYA extension through OuyaHost and checks the events in order, using the facade's
 * own hooks to pay for products or to encrypt receipts. Each test gets a fresh host. Most tests
 * call init first and clear the creation events, so each assertion sees only what the step under
 * test raised.
 */
package com.velratro.ouyalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.ouya.console.api.OuyaFacade;

@RunWith(RobolectricTestRunner.class)
public class OuyaExtensionTest
{
	private OuyaHost host;

	@Before
	public void setUp() throws Exception
	{
		host = new OuyaHost();
	}

	@Test
	public void contextReportsTheMissingApplicationKey()
	{
		List<String> events = host.takeEvents();
		assertEquals(1, events.size());
		// Creating the context prints a key error, since no application key is set.
		assertTrue(events.get(0), events.get(0).startsWith("PRINT: java.security.spec.InvalidKeySpecException"));
	}

	@Test
	public void initSetTestModeAndActivitySetTheFacade() throws Exception
	{
		host.takeEvents();
		host.call("init", FREObject.newObject("dev"));
		host.call("setTestMode");
		assertTrue(((OuyaExtensionContext) host.context).isTestMode());
		host.startActivity("dev");
		// The facade is reported as set twice: once by init and once more when the activity
		// starts.
		assertEvents("PRINT: Ouya facade has been set", "PRINT: Initing Ouya context with developer id=\"dev\"", "PRINT: Ouya facade has been set");
	}

	@Test
	public void requestBeforeInitPrintsTheException() throws Exception
	{
		host.takeEvents();
		host.call("requestProductList", FREObject.newObject(3), OuyaHost.array("sword"));
		List<String> events = host.takeEvents();
		assertEquals(2, events.size());
		// Without init there is no facade, so the request prints a NullPointerException after the
		// request's own print.
		assertTrue(events.get(1), events.get(1).startsWith("PRINT: java.lang.NullPointerException"));
	}

	@Test
	public void productListAnswersSoldProductsOnceForItsId() throws Exception
	{
		host.call("init", FREObject.newObject("dev"));
		host.takeEvents();
		host.call("requestProductList", FREObject.newObject(5), OuyaHost.array("shield", "cape", "sword"));
		assertEvents("PRINT: Requesting product list for 3 items.", "PRINT: Got product list with id = 5", "PRODUCT_INFO: 5");
		FREArray products = (FREArray) host.call("getProductList", FREObject.newObject(5)).getProperty("products");
		// cape is not sold, so it is missing, and shield and sword keep the order in which they
		// were asked for.
		assertEquals("[new com.velratro.ouyalib.OuyaProduct(\"shield\", 99, \"Shield\"), new com.velratro.ouyalib.OuyaProduct(\"sword\", 199, \"Sword\")]", products.toString());
		// A list is answered only once per id, so a second read returns null.
		assertNull(host.call("getProductList", FREObject.newObject(5)));
	}

	@Test
	public void unpaidOrUnknownPurchaseFailsAndLeavesNoReceipt() throws Exception
	{
		host.call("init", FREObject.newObject("dev"));
		host.takeEvents();
		host.call("requestPurchase", FREObject.newObject("sword"));
		// sword was not paid for, so the request ends as a cancel with the fixed message.
		assertEvents("PRINT: Requesting purchase of sword", "PURCHASE_FAILURE: Cancelled");
		host.call("requestPurchase", FREObject.newObject("cape"));
		assertEvents("PRINT: Requesting purchase of cape", "PRINT: Purchase failed, error code=2, message: Unknown product cape", "PURCHASE_FAILURE: Unknown product cape");
		host.call("requestReceipts");
		assertEvents("PRINT: Successfully retrieved 0 receipts: ", "RECEIPT_SUCCESS: ");
	}

	@Test
	public void paidPurchasesGiveReceiptsNewestFirst() throws Exception
	{
		host.call("init", FREObject.newObject("dev"));
		OuyaFacade.getInstance().pay("sword");
		host.call("requestPurchase", FREObject.newObject("sword"));
		// Gives the two purchases different times, so the newest-first order of the receipts is
		// fixed.
		Thread.sleep(5);
		OuyaFacade.getInstance().pay("shield");
		host.call("requestPurchase", FREObject.newObject("shield"));
		host.takeEvents();
		host.call("requestReceipts");
		assertEvents("PRINT: Successfully retrieved 2 receipts: shield,sword", "RECEIPT_SUCCESS: shield,sword");
	}

	@Test
	public void encryptedReceiptsFailWithoutApplicationKey() throws Exception
	{
		host.call("init", FREObject.newObject("dev"));
		OuyaFacade.getInstance().encryptReceiptsWith(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
		host.takeEvents();
		host.call("requestReceipts");
		List<String> events = host.takeEvents();
		assertEquals(2, events.size());
		// The key error is printed first, and the failure event follows with its message.
		assertTrue(events.get(0), events.get(0).startsWith("PRINT: java.security.InvalidKeyException"));
		assertTrue(events.get(1), events.get(1).startsWith("RECEIPT_FAILURE: "));
	}

	private void assertEvents(String... events)
	{
		assertEquals(Arrays.asList(events), host.takeEvents());
	}
}
