/*
 * Drives the login dialogs end to end. Each test launches the program through Programma with a
 * list of Pilota steps, then checks the returned output, the user database through DesktopDB, and
 * the folders on disk. The steps are Pilota's commands: finestra picks a visible shell by title,
 * testo fills the Nth editable Text, premi clicks an enabled button by label, and attendi waits
 * for a text in the current shell. Labels and titles come from messaggio by key, so the steps
 * follow whatever text the dialogs show.
 */
package it.talvalix.dogane.ru.tests;

import static it.talvalix.dogane.ru.tests.Programma.login;
import static it.talvalix.dogane.ru.tests.Programma.messaggio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.talvalix.rcp.security.login.db.DesktopDB;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/** I login di it.talvalix.dogane.ru.login.ui, dal programma avviato con run.sh */
public class LoginTest {

    private final Programma programma;
    /**
     * Clicks the ChooseUser_21 button. Tests that must end at the chooser without logging in use
     * it as their last step.
     */
    private static final String ANNULLA = "premi:" + messaggio("ChooseUser_21");

    public LoginTest() throws Exception {
        programma = new Programma();
    }

    /** I passi che in CreateUser scrivono nome, password due volte e cartella, e premono Crea */
    private String nuovoUtente(String nome, String password) {
        // Returns one string of several steps joined by ';', the separator Pilota splits on. The
        // testo indices count only editable Text controls of the CreateUser_12 window in tree
        // order, so index 3 is the fourth editable field.
        return "premi:" + messaggio("ChooseUser_20") + ";finestra:" + messaggio("CreateUser_12") + ";testo:0=" + nome
                + ";testo:1=" + password + ";testo:2=" + password + ";testo:3=" + programma.workspace()
                + ";premi:" + messaggio("CreateUser_25");
    }

    @Test
    public void creaUtentiConLeRegoleDiCreateUser() throws Exception {
        String scelta = "finestra:" + messaggio("ChooseUser_8");
        String lunga = new String(new char[300]).replace('\0', 'a'); // piu' lunga della colonna: il database la rifiuta
        // Walks CreateUser's checks one at a time. Empty name and password wait for CreateUser_6.
        // Name Admin alone waits for CreateUser_7. Passwords a and b wait for CreateUser_1. The
        // over-long pair opens a window titled Error, closed with OK. Password a then creates the
        // user, and the chooser must show Admin, the ChooseUser_17 control and a in sequence.
        programma.avvia(0, scelta, nuovoUtente("", ""), "attendi:" + messaggio("CreateUser_6"),
                "testo:0=Admin", "premi:" + messaggio("CreateUser_25"), "attendi:" + messaggio("CreateUser_7"),
                "testo:1=a", "testo:2=b", "premi:" + messaggio("CreateUser_25"), "attendi:" + messaggio("CreateUser_1"),
                "testo:1=" + lunga, "testo:2=" + lunga, "premi:" + messaggio("CreateUser_25"), "finestra:Error", "premi:OK",
                "finestra:" + messaggio("CreateUser_12"), "testo:1=a", "testo:2=a", "premi:" + messaggio("CreateUser_25"), scelta,
                "attendi:Admin | " + messaggio("ChooseUser_17") + " | a |", ANNULLA); // scelto, con la sua password
        File file = new File(programma.cartella, "file"); // un file dove serve una cartella: il workspace non si crea
        file.createNewFile();
        // A second run reuses the same workspace folder. Admin again waits for CreateUser_11.
        // Renamed to Mario, a folder path that is a plain file waits for CreateUser_29, and
        // pointing back at the workspace lets Mario be created and listed.
        programma.avvia(0, scelta, nuovoUtente("Admin", "x"), "attendi:" + messaggio("CreateUser_11"), "testo:0=Mario",
                "testo:3=" + file, "premi:" + messaggio("CreateUser_25"), "attendi:" + messaggio("CreateUser_29"),
                "testo:3=" + programma.workspace(), "premi:" + messaggio("CreateUser_25"), scelta, "attendi:Mario", ANNULLA);

        // Both users were given the same folder, yet each ends up with their own subfolder named
        // after them.
        assertTrue(new File(programma.workspace(), "Admin").isDirectory());
        assertTrue(new File(programma.workspace(), "Mario").isDirectory());
        assertTrue(new DesktopDB().restituisciPassword("Admin", "a"));
        // DesktopDB has no method that reads RUOLI, so the roles are read with plain JDBC. ORDER
        // BY 1 sorts the 'user:role' strings to make the expected text fixed: Admin holds Admin
        // and User, and Mario holds only User.
        try (Connection con = DriverManager.getConnection(System.getProperty(DesktopDB.URL_PROPERTY));
                ResultSet rs = con.createStatement().executeQuery("SELECT UTENTE || ':' || RUOLO FROM RUOLI ORDER BY 1")) {
            StringBuilder ruoli = new StringBuilder();
            while (rs.next()) {
                ruoli.append(rs.getString(1)).append(' ');
            }
            assertEquals("Admin:Admin Admin:User Mario:User ", ruoli.toString());
        }
    }

    @Test
    public void passwordErrataPoiGiustaApreIlWorkbenchNelWorkspaceDellUtente() throws Exception {
        // programma.utente gives back a workspace path. The 'stato' output must report it as the
        // platform instance location, and the workbench must create .metadata in it.
        String workspace = programma.utente("Anna", "segreta");
        // A wrong password followed by ChooseUser_16 must bring ChooseUser_7 into the same window.
        // The login steps then give the right password, stato prints the open workbench, and
        // chiudi closes it.
        String output = programma.avvia(0, "finestra:" + messaggio("ChooseUser_8"), "testo:0=sbagliata",
                "premi:" + messaggio("ChooseUser_16"), "attendi:" + messaggio("ChooseUser_7"), login("segreta"), "stato", "chiudi");
        assertTrue(output, output.contains("workspace=file:" + workspace));
        assertTrue(new File(workspace, ".metadata").isDirectory());
    }

    @Test
    public void annullaChiudeIlProgrammaSenzaWorkbench() throws Exception {
        programma.utente("Anna", "segreta");
        // Cancelling at the chooser must end the run before any workbench starts, so preStartup
        // never reaches the output.
        String output = programma.avvia(0, "finestra:" + messaggio("ChooseUser_8"), "testo:0=segreta", ANNULLA);
        assertFalse(output, output.contains("preStartup"));
    }

    @Test
    public void senzaPasswordRichiestaSiCreaESiAccedeSenzaPassword() throws Exception {
        File preferenze = new File(programma.cartella, "conf/.settings/it.talvalix.rcp.security.login.prefs");
        preferenze.getParentFile().mkdirs();
        Files.write(preferenze.toPath(), "security/passwordRequired=false\n".getBytes());
        // Pilota appends '(nascosto)' to invisible controls, so this waits for the ChooseUser_17
        // control to be present but hidden.
        String nascosta = "attendi:" + messaggio("ChooseUser_17") + "(nascosto)";
        programma.avvia(0, "finestra:" + messaggio("ChooseUser_8"), nascosta, nuovoUtente("Luigi", ""), login(""), "chiudi");
        // With that setting, a user created with an empty password is stored with an empty string,
        // so the check with "" passes.
        assertTrue(new DesktopDB().restituisciPassword("Luigi", ""));
    }
}
