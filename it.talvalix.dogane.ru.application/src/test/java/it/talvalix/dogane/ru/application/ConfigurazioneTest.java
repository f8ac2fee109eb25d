package it.talvalix.dogane.ru.application;

import it.talvalix.rcp.core.boundary.DesktopBoundary;
import it.talvalix.rcp.util.FilePath;
import it.talvalix.rcp.util.RCPException;

import org.junit.Test;

public class ConfigurazioneTest {

    /** Senza configurazione il desktop non parte: RCPException prima di creare il display e il workbench */
    @Test(expected = RCPException.class)
    public void configurazioneMancante() throws Exception {
        // The expected exception holds only while this file is absent from config/.
        new DesktopBoundary(new DesktopAdvisor(), new WindowAdvisor())
                .start(new DesktopParameters(new FilePath("config/inesistente.xml")));
    }
}
