package it.talvalix.dogane.ru.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.talvalix.rcp.security.login.beans.UtentiBean;
import it.talvalix.rcp.security.login.db.DesktopDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Il programma avviato con run.sh, come lo avvia l'utente, piu' il bundle Pilota che ne guida le finestre.
 * Database, workspace e area di configurazione stanno in una cartella temporanea.
 */
class Programma {

    /**
     * The path is relative to the working directory, so the tests must run from the tests module.
     * A missing file fails class loading and every test with it.
     */
    static final Properties MESSAGGI = carica("../it.talvalix.dogane.ru.login.ui/src/main/resources/it/talvalix/dogane/ru/login/ui/properties/messages.properties");
    static final String TITOLO = "Security - Desktop Dogane";

    final File cartella;

    Programma() throws IOException {
        cartella = Files.createTempDirectory("security").toFile();
        // The property is set in this JVM so that DesktopDB in utente writes to the temporary
        // database. avvia passes the same value to the program through JAVA_OPTS.
        System.setProperty(DesktopDB.URL_PROPERTY, "jdbc:h2:" + cartella + "/db");
    }

    static String messaggio(String chiave) {
        return MESSAGGI.getProperty(chiave);
    }

    static Properties carica(String file) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    /** Crea nel database un utente con il suo workspace, e ne restituisce il percorso */
    String utente(String nome, String password) throws Exception {
        UtentiBean utente = new UtentiBean();
        utente.setNome(nome);
        utente.setPassword(password);
        // The path ends with "/", for example <cartella>/ws/Anna/.
        utente.setPath(workspace() + "/" + nome + "/");
        new File(utente.getPath()).mkdirs();
        new DesktopDB().insertUser(utente);
        return utente.getPath();
    }

    String workspace() {
        return cartella + "/ws";
    }

    /** I passi del login nel dialogo ChooseUser, con l'unico utente gia' scelto, fino alla finestra principale */
    static String login(String password) {
        // Steps are joined with ";", so a password containing ";" would be split into separate
        // steps. "testo:0=" fills the first text field.
        return "finestra:" + messaggio("ChooseUser_8") + ";testo:0=" + password + ";premi:" + messaggio("ChooseUser_16")
                + ";finestra:" + TITOLO;
    }

    /** Avvia il programma con i passi del Pilota e ne restituisce l'output, controllando il codice di uscita */
    String avvia(int codice, String... passi) throws Exception {
        File output = new File(cartella, "output.txt");
        ProcessBuilder builder = new ProcessBuilder("bash", "../run.sh").redirectErrorStream(true).redirectOutput(output);
        builder.environment().put("SECURITY_CONF", new File(cartella, "conf").getPath());
        builder.environment().put("SECURITY_BUNDLES", new File("target/test-classes").getAbsolutePath() + "@start");
        builder.environment().put("SECURITY_PASSI", String.join(";", passi));
        builder.environment().put("JAVA_OPTS", "-D" + DesktopDB.URL_PROPERTY + "=" + System.getProperty(DesktopDB.URL_PROPERTY));
        Process processo = builder.start();
        // After a timeout the process is killed and awaited, so the output file is complete and
        // exitValue does not throw.
        boolean finito = processo.waitFor(120, TimeUnit.SECONDS);
        if (!finito) {
            processo.destroyForcibly().waitFor();
        }
        // The output is read before the assertions so that any failure message shows it.
        String testo = new String(Files.readAllBytes(output.toPath()));
        assertTrue(testo, finito);
        assertEquals(testo, codice, processo.exitValue());
        return testo;
    }
}
