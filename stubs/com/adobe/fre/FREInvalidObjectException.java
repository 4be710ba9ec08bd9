// Stand-in for the AIR runtime's Java API (com.adobe.fre): an error the runtime reports to Java.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FREInvalidObjectException(String message)
	{
		super(message);
	}
}
