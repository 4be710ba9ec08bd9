/*
 * Each new host clears OuyaExtensionContext's static ouya field, switches the console store on
 * with a sword and a shield, then builds the extension; startActivity then launches OuyaActivity
 * under Robolectric.
 */
package com.velratro.ouyalib;

import android.content.Intent;

import com.velratro.AirHost;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import tv.ouya.console.api.OuyaFacade;
import tv.ouya.console.api.Product;

/**
 * Plays the AIR runtime and the console for the OUYA extension: a process just started, with no
 * facade set yet, on a console whose store sells a sword and a shield.
 */
class OuyaHost extends AirHost
{
	OuyaHost() throws Exception
	{
		super(newProcess());
	}

	private static OuyaExtension newProcess() throws Exception
	{
		Field facade = OuyaExtensionContext.class.getDeclaredField("ouya");
		facade.setAccessible(true);
		// The field is static, so it outlives each host; clearing it gives every new host a
		// process with no facade set.
		facade.set(null, null);
		OuyaFacade.switchOn(new Product("sword", "Sword", 199), new Product("shield", "Shield", 99));
		return new OuyaExtension();
	}

	/**
	 * Android starts OuyaActivity with the developer id.
	 */
	void startActivity(String devId)
	{
		// setup takes the activity through create, start and resume, with the developer id in the
		// "devId" extra.
		Robolectric.buildActivity(OuyaActivity.class, new Intent().putExtra("devId", devId)).setup();
	}
}
