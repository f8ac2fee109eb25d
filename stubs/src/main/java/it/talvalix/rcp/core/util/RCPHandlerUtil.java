// Sostituto del framework Talvalix, che qui non c'e': utilita' per gli handler dei comandi.
package it.talvalix.rcp.core.util;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RCPHandlerUtil {

    public static IWorkbenchWindow getActiveWindow() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    }
}
