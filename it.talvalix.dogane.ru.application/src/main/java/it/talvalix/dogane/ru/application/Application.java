package it.talvalix.dogane.ru.application;

import it.talvalix.rcp.core.boundary.DesktopBoundary;
import it.talvalix.rcp.util.FilePath;
import it.talvalix.rcp.util.RCPException;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Classe di start dell applicazione,invoca il DesktopBoundary e passa come parametri il DesktopAdvisor e il Window Advisor
 * 
 */
public class Application implements IApplication { 
    
    DesktopBoundary boundary = new DesktopBoundary(new DesktopAdvisor(),new WindowAdvisor());
    
	/**
	 * Metodo principale per avviare l'applicazione. Avvia quindi il boundary
	 */
	public Object start(IApplicationContext context) throws Exception {
		// The path is relative. ConfigurazioneTest shows that a missing file makes start fail with
		// RCPException.
		String sPath="config/defaultrcpconfig.xml";	    
        try {
            DesktopParameters dp = new DesktopParameters( new FilePath(sPath) );
            return boundary.start(dp);
        } catch ( RCPException e ) {
            e.printStackTrace();
            // The trace is printed and the same RCPException is rethrown, so the platform still
            // sees start fail.
            throw e;        
        }
	}
	public void stop() {
       // This delegates to the same boundary that was built when the field was initialised.
       boundary.stop();
	}
}
