/*
 * Hosts an AIR extension under Robolectric for tests and examples. It creates a started activity,
 * builds the extension's context, attaches the activity and gives it ActionScript data whose print
 * method records its argument. call runs a named function and then drains the main looper, so work
 * the function posted finishes first. takeEvents and show then read back what happened.
 */
package com.velratro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Plays the AIR runtime for the examples and tests: an activity, the extension's context with
 * ActionScript data whose print method is recorded, and the calls as ActionScript makes them.
 */
public class AirHost
{
	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	public final FREContext context;
	private final List<String> printed = new ArrayList<String>();

	public AirHost(FREExtension extension) throws Exception
	{
		// The context is created first so the activity and ActionScript data can be attached
		// before any function runs.
		context = extension.createContext(null);
		context.attachActivity(activity);
		FREObject data = FREObject.newObject("Object", null);
		// Each print is recorded as "print: " plus its first argument, apart from the status
		// events.
		data.setMethod("print", args -> { printed.add("print: " + args[0]); return null; });
		context.setActionScriptData(data);
	}

	/**
	 * Calls the function as ActionScript does, then lets the main thread run what it posted.
	 */
	public FREObject call(String name, FREObject... args)
	{
		FREObject result = context.getFunctions().get(name).call(context, args);
		// Runs everything posted to the main looper, such as the billing helper's async queries
		// and consumes, so their events exist when call returns.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/**
	 * The status events ("code: level") since the last call in order, then the prints.
	 */
	public List<String> takeEvents()
	{
		// Status events come first and prints last, so their order relative to each other is not
		// kept. Both are cleared, so each call of takeEvents sees only what is new.
		List<String> events = new ArrayList<String>();
		for (String[] event : context.takeStatusEvents())
		{
			events.add(event[0] + ": " + event[1]);
		}
		events.addAll(printed);
		printed.clear();
		return events;
	}

	/**
	 * As the examples show a call: what it returned, then its events.
	 */
	public void show(String name, FREObject... args)
	{
		System.out.println(name + " returned " + call(name, args));
		showEvents();
	}

	public void showEvents()
	{
		for (String event : takeEvents())
		{
			// A stack trace shows only its first line.
			System.out.println("  " + event.replaceAll("(?s)\n.*", " ..."));
		}
	}

	public static FREArray array(String... values) throws Exception
	{
		// A fixed-length String array with one slot per value.
		FREArray array = FREArray.newArray("String", values.length, true);
		for (int i = 0; i < values.length; i++)
		{
			array.setObjectAt(i, FREObject.newObject(values[i]));
		}
		return array;
	}
}
