/*
 * NLS fills each public static String field from the messages bundle by field name when the class
 * loads, so Welcome_Instructions gets its text.
 */
package it.talvalix.dogane.ru.application.properties;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "it.talvalix.dogane.ru.application.properties.messages";
    public static String Welcome_Instructions;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
