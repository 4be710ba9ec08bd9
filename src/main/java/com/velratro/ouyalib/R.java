package com.velratro.ouyalib;

public final class R
{
	public static final class attr
	{
		
	}
	
	public static final class drawable
	{
		public static int ic_launcher = 2130837504;
	}
	
	public static final class string
	{
		public static int app_name = 2130903040;
	}
	
	public static final class style
	{
		public static int AppBaseTheme = 2130968576;
		public static int AppTheme = 2130968577;
	}
}
