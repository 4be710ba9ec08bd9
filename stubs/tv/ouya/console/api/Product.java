// Stand-in for the OUYA console SDK, which can't be had here: a product the store sells.
package tv.ouya.console.api;

public class Product
{
	private final String identifier, name;
	private final int priceInCents;

	public Product(String identifier, String name, int priceInCents)
	{
		this.identifier = identifier;
		this.name = name;
		this.priceInCents = priceInCents;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public String getName()
	{
		return name;
	}

	public int getPriceInCents()
	{
		return priceInCents;
	}
}
