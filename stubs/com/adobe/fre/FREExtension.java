// Stand-in for the AIR runtime's Java API (com.adobe.fre): the runtime loads this class of an extension.
package com.adobe.fre;

public interface FREExtension
{
	FREContext createContext(String contextType);

	void initialize();

	void dispose();
}
