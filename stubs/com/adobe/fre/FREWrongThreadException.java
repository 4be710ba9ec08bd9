// Stand-in for the AIR runtime's Java API (com.adobe.fre): an error the runtime reports to Java.
package com.adobe.fre;

public class FREWrongThreadException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FREWrongThreadException(String message)
	{
		super(message);
	}
}
