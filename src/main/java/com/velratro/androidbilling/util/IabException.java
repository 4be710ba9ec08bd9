package com.velratro.androidbilling.util;

/**
 * thrown when there is a problem with the in app billing process.
 */
public class IabException extends Exception
{
	/**
	 * Fixed serial version keeps serialized instances compatible across rebuilds.
	 */
	private static final long serialVersionUID = 1L;

	public IabException()
	{
		super();
	}

	public IabException( final String message )
	{
		super( message );
	}
}
