package com.zalnonor.wasabi;

public class WasabiConfig {

	
	final static String TAG = "wasabi";
	
	/**
	 * The toro package.
	 */
	final static String TORO_PACKAGE = "gamook.apps.toro";
	
	/**
	 * The market identifier.
	 */
	final static int MARKET_ID = 1;
	
	/**
	 * The product identifier.
	 */
	public final static int PRODUCT_ID = 8;
	
	/**
	 * The time interval between tracking beacons.
	 */
	public final static int BEACON_INTERVAL_MS = 300000;
	
	/**
	 * The base URL to retrieve initialization data
	 * from a Wasabi service.
	 */
	final static String URL_CONFLUENCE = System.getProperty("wasabi.url.confluence", "http://confluence.example");
	
	/**
	 * The URL to retrieve the Wasabi popup view from a Wasabi service.
	 */
	final static String URL_POPUP = System.getProperty("wasabi.url.popup", "http://www.portal.example/mobile/wasabi/Popup.aspx");
	
	/**
	 * The URL to retrieve the Wasabi detail view from a Wasabi service.
	 */
	final static String URL_WEBVIEW = System.getProperty("wasabi.url.webview", "http://www.portal.example/mobile/wasabi/Default.aspx");

	/**
	 * The current environment for this build.
	 */
	final static String BUILD_ENVIRONMENT = "Live";
	
	/**
	 * The current version.
	 */
	final static String BUILD_VERSION = "1.2.1";
	
	/**
	 * This is the lowest level of the OS which Wasabi will run on.
	 */
	final static int MIN_USABLE_OS_LEVEL = 7;
	
}
