// Stand-in for the OUYA console SDK, which can't be had here: the store's record of a purchase.
package tv.ouya.console.api;

import java.util.Date;

public class Receipt
{
	private final String identifier;
	private final Date purchaseDate;

	public Receipt(String identifier, Date purchaseDate)
	{
		this.identifier = identifier;
		this.purchaseDate = purchaseDate;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public Date getPurchaseDate()
	{
		return purchaseDate;
	}
}
