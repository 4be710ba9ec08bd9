/*
 * Declares a final class with no members, so nothing is reachable through it.
 */
package air.com.velratro.ddd;

	public final class EmptyResources {
	}
