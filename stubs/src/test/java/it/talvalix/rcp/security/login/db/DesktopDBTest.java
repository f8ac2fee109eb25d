package it.talvalix.rcp.security.login.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.talvalix.rcp.security.login.beans.RuoloBean;
import it.talvalix.rcp.security.login.beans.UtentiBean;

import java.nio.file.Files;
import java.sql.SQLException;

import org.junit.Test;

public class DesktopDBTest {

    private final DesktopDB db = new DesktopDB();

    public DesktopDBTest() throws Exception {
        System.setProperty(DesktopDB.URL_PROPERTY, "jdbc:h2:" + Files.createTempDirectory("desktopdb") + "/db");
    }

    private UtentiBean utente(String nome, String password) {
        UtentiBean utente = new UtentiBean();
        utente.setNome(nome);
        utente.setPassword(password);
        utente.setPath("/ws/" + nome + "/");
        utente.setRuoli(new RuoloBean[] { new RuoloBean("User", nome, "Desktop") });
        return utente;
    }

    @Test
    public void utentiPasswordEPath() throws Exception {
        assertEquals(0, db.selectUsers().length);
        db.insertUser(utente("Mario", "m"));
        db.insertUser(utente("Anna", ""));
        assertEquals("Anna", db.selectUsers()[0].getNome());
        assertTrue(db.verificaUtente("Mario"));
        assertFalse(db.verificaUtente("Luigi"));
        assertTrue(db.restituisciPassword("Mario", "m"));
        assertFalse(db.restituisciPassword("Mario", "x"));
        assertFalse(db.restituisciPassword("Anna", "m"));
        assertTrue(db.restituisciPassword("Anna", ""));
        assertEquals("/ws/Mario/", db.restituisciPath("Mario"));
        assertNull(db.restituisciPath("Luigi"));
    }

    @Test
    public void unNomeGiaUsatoNonSiRegistraDueVolte() throws Exception {
        db.insertUser(utente("Mario", "m"));
        try {
            db.insertUser(utente("Mario", "altra"));
            fail();
        } catch (SQLException e) {
            assertTrue(db.restituisciPassword("Mario", "m"));
            assertEquals("/ws/Mario/", db.restituisciPath("Mario"));
        }
    }
}
