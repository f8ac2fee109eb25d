package it.talvalix.dogane.ru.application;

import it.talvalix.rcp.core.interfaces.IDesktopAdvisor;
import it.talvalix.utilities.log4j.LogUtil;

import org.eclipse.ui.PlatformUI;

/**
 * Classe che gestisce il ciclo di vita dell'applicazione infatti implementa IDesktopAdvisor
 * 
 */
public class DesktopAdvisor implements IDesktopAdvisor {

    /**
     *  Metodo pre start
     * @see it.talvalix.rcp.core.interfaces.IDesktopAdvisor#preStartup()
     */
    public void preStartup() {
    	LogUtil.log(this,1,"preStartup");
    }

    /**
     *  Metodo di post start
     */
    public void postStartup() {
    	LogUtil.log(this,1,"postStartup");
    }

    public boolean preShutdown() {
    	LogUtil.log(this,1,"preShutdown");
        // Always true, so this advisor never holds up shutdown.
        return true;
    }

    public void postShutdown() {
    	// quando chiudo l'applicazione setto a true la preferenza che mostra l'introduzione
    	LogUtil.log(this,1,"postShutdown");
	    // Forcing this on every shutdown overrides any choice made during the session, so the
	    // intro returns at the next start.
	    PlatformUI.getPreferenceStore().setValue("showIntro", true);
    }
}
