/*
 * Runs GetVersionCode's main with a throwaway argument and checks that it prints exactly one line
 * holding the version. It swaps System.out for a buffer and restores the original in finally, so
 * later tests print normally even if main throws.
 */
package air.com.velratro.ddd;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionCodeTest
{
	@Test
	public void printsTheVersionAlone()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so everything written is in the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try
		{
			GetVersionCode.main(new String[] { "ignored" });
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals("1.1.1" + System.lineSeparator(), printed.toString());
	}
}
