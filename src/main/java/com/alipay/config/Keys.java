/*
 * Static, reassignable strings for the key pair, partner, seller and notify URL settings.
 */
package com.alipay.config;

public final class Keys {

	public static String PRIVATE = "";

	public static String PUBLIC = "";

	public static String DEFAULT_PARTNER = "";

	public static String DEFAULT_SELLER = "";

	public static String notify_url = "";
}
