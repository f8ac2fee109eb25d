// Sostituto del framework Talvalix, che qui non c'e': il database degli utenti, H2 embedded.
// L'URL JDBC e' la proprieta' di sistema it.talvalix.rcp.security.login.db.url; le tabelle nascono al primo uso.
package it.talvalix.rcp.security.login.db;

import it.talvalix.rcp.security.login.beans.RuoloBean;
import it.talvalix.rcp.security.login.beans.UtentiBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DesktopDB {

    public static final String URL_PROPERTY = "it.talvalix.rcp.security.login.db.url";
    public static final String URL_DEFAULT = "jdbc:h2:~/.dogane/utenti";

    static {
        org.h2.Driver.load();
    }

    private Connection apri() throws SQLException {
        Connection con = DriverManager.getConnection(System.getProperty(URL_PROPERTY, URL_DEFAULT));
        try (Statement st = con.createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS UTENTI (NOME VARCHAR(255) PRIMARY KEY, PASSWORD VARCHAR(255), PATH VARCHAR(4096))");
            st.execute("CREATE TABLE IF NOT EXISTS RUOLI (RUOLO VARCHAR(255), UTENTE VARCHAR(255) REFERENCES UTENTI(NOME), APPLICAZIONE VARCHAR(255))");
        }
        return con;
    }

    /** La prima colonna della riga letta con la query e i parametri dati, o null se non ce n'e' */
    private String leggi(String sql, String... parametri) throws SQLException {
        try (Connection con = apri(); PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < parametri.length; i++) {
                ps.setString(i + 1, parametri[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    public UtentiBean[] selectUsers() throws SQLException {
        List<UtentiBean> utenti = new ArrayList<UtentiBean>();
        try (Connection con = apri(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT NOME, PATH FROM UTENTI ORDER BY NOME")) {
            while (rs.next()) {
                UtentiBean utente = new UtentiBean();
                utente.setNome(rs.getString(1));
                utente.setPath(rs.getString(2));
                utenti.add(utente);
            }
        }
        return utenti.toArray(new UtentiBean[0]);
    }

    public boolean verificaUtente(String nome) throws SQLException {
        return leggi("SELECT NOME FROM UTENTI WHERE NOME = ?", nome) != null;
    }

    public void insertUser(UtentiBean utente) throws SQLException {
        try (Connection con = apri()) {
            con.setAutoCommit(false);
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO UTENTI VALUES (?, ?, ?)")) {
                ps.setString(1, utente.getNome());
                ps.setString(2, utente.getPassword());
                ps.setString(3, utente.getPath());
                ps.executeUpdate();
            }
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO RUOLI VALUES (?, ?, ?)")) {
                for (RuoloBean ruolo : utente.getRuoli()) {
                    ps.setString(1, ruolo.getRuolo());
                    ps.setString(2, ruolo.getUtente());
                    ps.setString(3, ruolo.getApplicazione());
                    ps.executeUpdate();
                }
            }
            con.commit();
        }
    }

    public void deleteUser(String nome) throws SQLException {
        try (Connection con = apri(); PreparedStatement ruoli = con.prepareStatement("DELETE FROM RUOLI WHERE UTENTE = ?");
                PreparedStatement utenti = con.prepareStatement("DELETE FROM UTENTI WHERE NOME = ?")) {
            ruoli.setString(1, nome);
            ruoli.executeUpdate();
            utenti.setString(1, nome);
            utenti.executeUpdate();
        }
    }

    public boolean restituisciPassword(String nome, String password) throws SQLException {
        return leggi("SELECT NOME FROM UTENTI WHERE NOME = ? AND PASSWORD = ?", nome, password) != null;
    }

    public String restituisciPath(String nome) throws SQLException {
        return leggi("SELECT PATH FROM UTENTI WHERE NOME = ?", nome);
    }
}
