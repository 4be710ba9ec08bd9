/*
 * Lists twelve drawable resource ids, each equal to its namesake in R.drawable; values rise by one
 * in declaration order from 0x7f020000.
 */
package air.com.velratro.ddd;

	public final class DrawableResources {
		public static final int air_72px_mobile_eula = 0x7f020000;
		public static final int alert_icon = 0x7f020001;
		public static final int badge = 0x7f020002;
		public static final int badge_high = 0x7f020003;
		public static final int document_icon = 0x7f020004;
		public static final int error_icon = 0x7f020005;
		public static final int flag_icon = 0x7f020006;
		/**
		 * Shares its name with R.raw.icon, which holds a different value.
		 */
		public static final int icon = 0x7f020007;
		public static final int info_icon = 0x7f020008;
		public static final int message_icon = 0x7f020009;
		public static final int mp_warning_32x32_n = 0x7f02000a;
		public static final int ouya_icon = 0x7f02000b;
	}
