// Sostituto del framework Talvalix, che qui non c'e': avvio del desktop.
// Legge la configurazione XML (prospettiva iniziale e titolo della finestra), fa il login JAAS
// e avvia il workbench, passando ogni momento del ciclo di vita ai due advisor dell'applicazione.
package it.talvalix.rcp.core.boundary;

import it.talvalix.rcp.core.interfaces.IDesktopAdvisor;
import it.talvalix.rcp.core.interfaces.IDesktopParameters;
import it.talvalix.rcp.core.interfaces.IWindowAdvisor;
import it.talvalix.rcp.util.RCPException;
import it.talvalix.utilities.log4j.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.security.auth.login.LoginException;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.security.auth.LoginContextFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class DesktopBoundary {

    /** Nome della configurazione JAAS del login, a cui e' mappato il CallbackHandler */
    public static final String LOGIN_CONFIG = "DesktopLogin";

    private final IDesktopAdvisor desktopAdvisor;
    private final IWindowAdvisor windowAdvisor;

    public DesktopBoundary(IDesktopAdvisor desktopAdvisor, IWindowAdvisor windowAdvisor) {
        this.desktopAdvisor = desktopAdvisor;
        this.windowAdvisor = windowAdvisor;
    }

    /**
     * @return EXIT_OK, anche se il login e' annullato o fallito, oppure EXIT_RESTART
     * @throws RCPException se la configurazione, cercata nel bundle dell'applicazione, non si legge
     */
    public Object start(IDesktopParameters parameters) throws RCPException {
        String path = parameters.getFileConfig().getPath();
        Properties config = new Properties();
        try (InputStream in = desktopAdvisor.getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new FileNotFoundException(path);
            }
            config.loadFromXML(in);
        } catch (IOException e) {
            throw new RCPException("Configurazione del desktop non leggibile: " + path, e);
        }
        Display display = PlatformUI.createDisplay();
        try {
            try {
                LoginContextFactory.createContext(LOGIN_CONFIG, DesktopBoundary.class.getResource("/config/jaas_config.txt")).login();
            } catch (LoginException e) {
                LogUtil.log(this, 1, "Login non riuscito: " + e.getMessage());
                return IApplication.EXIT_OK;
            }
            int ritorno = PlatformUI.createAndRunWorkbench(display, new Workbench(config));
            return ritorno == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        } finally {
            display.dispose();
        }
    }

    public void stop() {
        if (!PlatformUI.isWorkbenchRunning()) {
            return;
        }
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final Display display = workbench.getDisplay();
        display.syncExec(new Runnable() {
            public void run() {
                if (!display.isDisposed()) {
                    workbench.close();
                }
            }
        });
    }

    private class Workbench extends WorkbenchAdvisor {

        private final Properties config;

        Workbench(Properties config) {
            this.config = config;
        }

        public String getInitialWindowPerspectiveId() {
            return config.getProperty("perspective");
        }

        public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
            return new Finestra(configurer, config.getProperty("title"));
        }

        public void preStartup() {
            desktopAdvisor.preStartup();
        }

        public void postStartup() {
            desktopAdvisor.postStartup();
        }

        public boolean preShutdown() {
            return desktopAdvisor.preShutdown();
        }

        public void postShutdown() {
            desktopAdvisor.postShutdown();
        }
    }

    private class Finestra extends WorkbenchWindowAdvisor {

        private final String titolo;

        Finestra(IWorkbenchWindowConfigurer configurer, String titolo) {
            super(configurer);
            this.titolo = titolo;
        }

        public void preWindowOpen() {
            getWindowConfigurer().setTitle(titolo);
            windowAdvisor.preWindowOpen();
        }

        public void postWindowCreate() {
            windowAdvisor.postWindowCreate();
        }

        public void postWindowOpen() {
            windowAdvisor.postWindowOpen();
        }

        public void postWindowClose() {
            windowAdvisor.postWindowClose();
        }
    }
}
