// Stand-in for the AIR runtime's Java API (com.adobe.fre): an ActionScript Array or Vector of a
// given length.
package com.adobe.fre;

import java.util.Arrays;

public class FREArray extends FREObject
{
	private final FREObject[] elements;

	private FREArray(String className, int numElements)
	{
		super(null, className, null);
		elements = new FREObject[numElements];
	}

	/**
	 * The fixed flag is ignored here, whereas in AIR true makes the new Vector fixed-length.
	 */
	public static FREArray newArray(String classname, int numElements, boolean fixed) throws FRETypeMismatchException, FREInvalidObjectException, FRENoSuchNameException, FREWrongThreadException
	{
		return new FREArray("Vector.<" + classname + ">", numElements);
	}

	public long getLength() throws FREInvalidObjectException, FREWrongThreadException
	{
		return elements.length;
	}

	public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException
	{
		return elements[checked(index)];
	}

	public void setObjectAt(long index, FREObject value) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException
	{
		elements[checked(index)] = value;
	}

	private int checked(long index) throws FREInvalidObjectException
	{
		if (index < 0 || index >= elements.length)
		{
			throw new FREInvalidObjectException("index " + index + " out of range 0.." + elements.length);
		}
		return (int) index;
	}

	@Override
	public String toString()
	{
		return Arrays.toString(elements);
	}
}
