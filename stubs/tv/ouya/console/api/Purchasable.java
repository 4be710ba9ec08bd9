// Stand-in for the OUYA console SDK, which can't be had here: a product asked for by identifier.
package tv.ouya.console.api;

public class Purchasable
{
	private final String productId;

	public Purchasable(String productId)
	{
		this.productId = productId;
	}

	public String getProductId()
	{
		return productId;
	}
}
