// Sostituto del framework Talvalix, che qui non c'e': un ruolo di un utente in un'applicazione.
package it.talvalix.rcp.security.login.beans;

public class RuoloBean {

    private final String ruolo;
    private final String utente;
    private final String applicazione;

    public RuoloBean(String ruolo, String utente, String applicazione) {
        this.ruolo = ruolo;
        this.utente = utente;
        this.applicazione = applicazione;
    }

    public String getRuolo() {
        return ruolo;
    }

    public String getUtente() {
        return utente;
    }

    public String getApplicazione() {
        return applicazione;
    }
}
