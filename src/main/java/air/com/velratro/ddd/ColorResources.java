/*
 * Holds one colour resource id, equal to R.color.opaque_blue.
 */
package air.com.velratro.ddd;

	public final class ColorResources {
		public static final int opaque_blue = 0x7f050000;
	}
