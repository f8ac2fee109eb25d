// Sostituto del framework Talvalix, che qui non c'e': errore di avvio del desktop.
package it.talvalix.rcp.util;

public class RCPException extends Exception {

    private static final long serialVersionUID = 1L;

    public RCPException(String message, Throwable cause) {
        super(message, cause);
    }
}
