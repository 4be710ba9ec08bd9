// Stand-in for the AIR runtime's Java API (com.adobe.fre): an ActionScript value, which is an int,
// a Number, a Boolean, a String or an object of a named class with its properties. The host gives
// an object its methods with setMethod.
package com.adobe.fre;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class FREObject
{
	private final Object value;
	private final String className;
	private final FREObject[] constructorArgs;
	private final Map<String, FREObject> properties = new LinkedHashMap<String, FREObject>();
	private final Map<String, Function<FREObject[], FREObject>> methods = new HashMap<String, Function<FREObject[], FREObject>>();

	FREObject(Object value, String className, FREObject[] constructorArgs)
	{
		this.value = value;
		this.className = className;
		this.constructorArgs = constructorArgs;
	}

	public static FREObject newObject(int value) throws FREWrongThreadException
	{
		return new FREObject(value, "int", null);
	}

	public static FREObject newObject(double value) throws FREWrongThreadException
	{
		return new FREObject(value, "Number", null);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException
	{
		return new FREObject(value, "Boolean", null);
	}

	public static FREObject newObject(String value) throws FREWrongThreadException
	{
		return new FREObject(value, "String", null);
	}

	/**
	 * In AIR this builds the object by running its ActionScript class constructor; here it only
	 * records the class name and a copy of the arguments, so the object has no properties or
	 * methods until the host sets them.
	 */
	public static FREObject newObject(String className, FREObject[] constructorArgs) throws FRETypeMismatchException, FREInvalidObjectException, FRENoSuchNameException, FREWrongThreadException
	{
		return new FREObject(null, className, constructorArgs == null ? new FREObject[0] : constructorArgs.clone());
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		return (Integer) as(Integer.class);
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		return (String) as(String.class);
	}

	private Object as(Class<?> type) throws FRETypeMismatchException
	{
		if (!type.isInstance(value))
		{
			throw new FRETypeMismatchException(className + " is not " + type.getSimpleName());
		}
		return value;
	}

	public FREObject getProperty(String name) throws FRETypeMismatchException, FREInvalidObjectException, FRENoSuchNameException, FREWrongThreadException
	{
		if (!properties.containsKey(name))
		{
			throw new FRENoSuchNameException(className + " has no property " + name);
		}
		return properties.get(name);
	}

	public void setProperty(String name, FREObject propertyValue) throws FRETypeMismatchException, FREInvalidObjectException, FRENoSuchNameException, FREWrongThreadException
	{
		properties.put(name, propertyValue);
	}

	/**
	 * This runs the Java function the host gave with setMethod, whereas in AIR the call runs the
	 * object's own ActionScript method.
	 */
	public FREObject callMethod(String name, FREObject[] args) throws FRETypeMismatchException, FREInvalidObjectException, FRENoSuchNameException, FREWrongThreadException
	{
		Function<FREObject[], FREObject> method = methods.get(name);
		if (method == null)
		{
			throw new FRENoSuchNameException(className + " has no method " + name);
		}
		return method.apply(args);
	}

	/**
	 * Host only: gives this object an ActionScript method.
	 */
	public void setMethod(String name, Function<FREObject[], FREObject> method)
	{
		methods.put(name, method);
	}

	@Override
	public String toString()
	{
		if (constructorArgs == null)
		{
			return value instanceof String ? '"' + (String) value + '"' : String.valueOf(value);
		}
		String args = Arrays.toString(constructorArgs);
		return "new " + className + "(" + args.substring(1, args.length() - 1) + ")" + (properties.isEmpty() ? "" : properties.toString());
	}
}
