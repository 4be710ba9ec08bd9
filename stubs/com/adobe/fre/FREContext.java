// Stand-in for the AIR runtime's Java API (com.adobe.fre): a context of an extension. The host (an
// example or a test, playing the runtime) attaches the activity and reads the status events.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	private Activity activity;
	private FREObject actionScriptData;
	private final List<String[]> statusEvents = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	/**
	 * In AIR this gives the runtime's own activity; here it stays null until the host calls
	 * attachActivity.
	 */
	public Activity getActivity()
	{
		return activity;
	}

	public FREObject getActionScriptData() throws FREWrongThreadException
	{
		return actionScriptData;
	}

	public void setActionScriptData(FREObject object) throws FREWrongThreadException
	{
		actionScriptData = object;
	}

	/**
	 * Recorded as {code, level} in order; ActionScript would receive them as StatusEvents.
	 */
	public synchronized void dispatchStatusEventAsync(String code, String level)
	{
		statusEvents.add(new String[] { code, level });
	}

	/**
	 * Host only: the activity the runtime runs in.
	 */
	public void attachActivity(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Host only: takes the status events dispatched since the last call.
	 */
	public synchronized List<String[]> takeStatusEvents()
	{
		List<String[]> events = new ArrayList<String[]>(statusEvents);
		statusEvents.clear();
		return events;
	}
}
