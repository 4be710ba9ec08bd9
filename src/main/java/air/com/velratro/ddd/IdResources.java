/*
 * Holds twenty-four view id constants, each equal to the same-named constant in R.id. Names are in
 * ASCII order, capitals first, so values jump about; together they fill 0x7f080000 through
 * 0x7f080017 with no gap or repeat.
 */
package air.com.velratro.ddd;

	public final class IdResources {
		public static final int CertificateDetails = 0x7f080015;
		public static final int Footer = 0x7f080014;
		public static final int Header = 0x7f08000e;
		public static final int Line1 = 0x7f080013;
		public static final int Line2 = 0x7f080016;
		public static final int ROW1 = 0x7f08000f;
		public static final int ROW2 = 0x7f080011;
		public static final int ServerName = 0x7f080012;
		public static final int TrustQuestion = 0x7f080017;
		public static final int WarningImage = 0x7f080010;
		/**
		 * Shares its name with R.string.button_cancel, whose value differs, so the two ids cannot
		 * stand in for each other.
		 */
		public static final int button_cancel = 0x7f08000a;
		public static final int button_ok = 0x7f080009;
		public static final int detailLinearLayout = 0x7f08000b;
		public static final int detailText = 0x7f08000d;
		public static final int empty = 0x7f080008;
		public static final int file_save_button = 0x7f080005;
		public static final int file_save_label = 0x7f080004;
		public static final int file_save_name = 0x7f080006;
		public static final int file_save_panel = 0x7f080003;
		public static final int filecheck = 0x7f080002;
		public static final int filename = 0x7f080000;
		public static final int filepath = 0x7f080001;
		public static final int list = 0x7f080007;
		public static final int mainText = 0x7f08000c;
	}
