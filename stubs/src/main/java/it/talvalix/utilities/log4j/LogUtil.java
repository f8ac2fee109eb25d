// Sostituto del framework Talvalix, che qui non c'e': log con log4j 1.2 sulla console.
package it.talvalix.utilities.log4j;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogUtil {

    /** I livelli nell'ordine dei numeri usati dai chiamanti: 1 = INFO */
    private static final Level[] LIVELLI = { Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR };

    static {
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
    }

    public static void log(Object source, int level, String msg) {
        Logger.getLogger(source.getClass()).log(LIVELLI[level], msg);
    }
}
