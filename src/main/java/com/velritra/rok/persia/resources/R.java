package com.velritra.rok.persia.resources;

/**
 * Resource ids of the drawables and raw resources used by the application.
 */
public final class R {
	
	private R() {}
	
	/**
	 * The id container of image resources
	 */
	public static final class drawable {

		private drawable() {}
		
		public static final int notify_icon_large = 0x7f0700a5;
		public static final int notify_icon_small = 0x7f0700a6;
		
	}
	
	/**
	 * The id container of raw resources
	 */
	public static final class raw {
		
		private raw() {}
		
		public static final int notificationsound = 0x7f0d0000;
		
	}
}
