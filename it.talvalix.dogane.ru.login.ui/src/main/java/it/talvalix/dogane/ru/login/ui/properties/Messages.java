/*
 * Holds the dialog texts as static string fields that NLS fills from the messages properties
 * bundle when the class is first used. Each field is set from the bundle key with the same name,
 * so renaming a field needs the same change in the bundle. Code reads the fields directly.
 */
package it.talvalix.dogane.ru.login.ui.properties;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS also looks for locale-specific variants of it.
	 */
	private static final String BUNDLE_NAME = "it.talvalix.dogane.ru.login.ui.properties.messages"; //$NON-NLS-1$

	/**
	 * Gaps in the numbering only mean that the bundle keys in between have no field here.
	 */
	public static String ChooseUser_4;
	public static String ChooseUser_5;
	public static String ChooseUser_6;
	public static String ChooseUser_7;
	public static String ChooseUser_8;
	public static String ChooseUser_11;
	
	public static String ChooseUser_15;
	public static String ChooseUser_16;
	public static String ChooseUser_17;
	public static String ChooseUser_18;
	public static String ChooseUser_20;
	public static String ChooseUser_21;
	public static String ChooseUser_22;
	public static String ChooseUser_23;
	public static String ChooseUser_24;
	public static String ChooseUser_25;
	public static String ChooseUser_26;
	public static String ChooseUser_27;
	public static String ChooseUser_28;
	public static String ChooseUser_29;
	public static String ChooseUser_30;
	public static String ChooseUser_31;

	/**
	 * Strings read by CreateUser, some of them through its static constants.
	 */
	public static String CreateUser_0;
	public static String CreateUser_1;
	public static String CreateUser_5;
	public static String CreateUser_6;
	public static String CreateUser_7;
	public static String CreateUser_8;
	public static String CreateUser_9;
	public static String CreateUser_10;
	public static String CreateUser_11;
	public static String CreateUser_12;
	public static String CreateUser_15;
	public static String CreateUser_19;
	public static String CreateUser_20;
	public static String CreateUser_21;
	public static String CreateUser_22;
	public static String CreateUser_23;
	public static String CreateUser_24;
	public static String CreateUser_25;
	public static String CreateUser_26;
	public static String CreateUser_29;
	public static String CreateUser_31;
	public static String CreateUser_32;
	public static String CreateUser_33;
	public static String CreateUser_34;
	public static String CreateUser_35;
	public static String CreateUser_36;
	public static String CreateUser_37;
	public static String CreateUser_38;
	public static String CreateUser_39;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so no instance is ever made and all access goes through the static fields.
	 */
	private Messages() {
	}
}
