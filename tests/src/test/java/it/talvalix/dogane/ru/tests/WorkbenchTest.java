/*
 * Launches the real program through Programma against a fresh temporary database holding one user,
 * drives its windows with Pilota steps, and checks the captured output for expected lines, which
 * are matched as substrings in any order.
 */
package it.talvalix.dogane.ru.tests;

import static it.talvalix.dogane.ru.tests.Programma.login;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Il workbench di it.talvalix.dogane.ru.application dopo il login, dal programma avviato con run.sh */
public class WorkbenchTest {

    private final Programma programma;

    /**
     * JUnit builds a new instance per test, so each test gets its own folder and database with the
     * single user that the login steps expect.
     */
    public WorkbenchTest() throws Exception {
        programma = new Programma();
        programma.utente("Anna", "segreta");
    }

    private static void contiene(String output, String... attesi) {
        for (String atteso : attesi) {
            assertTrue(atteso + " in:\n" + output, output.contains(atteso));
        }
    }

    @Test
    public void prospettivaVistaEComandoShowIntro() throws Exception {
        String istruzioni = Programma.carica("../it.talvalix.dogane.ru.application/src/main/resources/it/talvalix/dogane/ru/application/properties/messages.properties")
                .getProperty("Welcome_Instructions");
        // Each "stato" prints the current state, so the three calls capture the intro before
        // closing, after closing, and after reopening it.
        String output = programma.avvia(0, login("segreta"), "stato", "chiudiIntro", "attendi:" + istruzioni, "stato",
                "comando:it.talvalix.dogane.ru.application.showIntro", "stato", "chiudi");
        contiene(output, "stato titolo=" + Programma.TITOLO + " prospettiva=it.talvalix.dogane.ru.application.perspectives.introperspective"
                + " viste=it.talvalix.dogane.ru.application.views.welcome,", "intro=true", "intro=false massimizzata=false",
                "intro=true massimizzata=true");
    }

    @Test
    public void cicloDiVitaEIntroDiNuovoAlRiavvio() throws Exception {
        // l'intro chiusa prima di uscire non torna con il layout salvato: torna solo per la preferenza showIntro
        String output = programma.avvia(0, login("segreta"), "stato", "chiudiIntro", "chiudi");
        contiene(output, "preStartup", "preWindowOpen", "postWindowCreate", "postWindowOpen", "postStartup", "intro=true",
                "preShutdown", "postWindowClose", "postShutdown");
        // Same Programma, so the second launch reuses the first run's configuration area and
        // workspace.
        output = programma.avvia(0, login("segreta"), "stato", "ferma");
        contiene(output, "intro=true", "postShutdown");
    }
}
