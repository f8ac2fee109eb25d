// Sostituto del framework Talvalix, che qui non c'e': il LoginModule JAAS del desktop.
// Chiede nome e password al CallbackHandler mappato sulla configurazione (ChooseUser) e li verifica su DesktopDB.
package it.talvalix.rcp.security.login;

import it.talvalix.rcp.security.login.db.DesktopDB;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class DesktopLoginModule implements LoginModule {

    private CallbackHandler callbackHandler;
    private String utente;

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {
        this.callbackHandler = callbackHandler;
    }

    public boolean login() throws LoginException {
        NameCallback nome = new NameCallback("Utente");
        PasswordCallback password = new PasswordCallback("Password", false);
        try {
            callbackHandler.handle(new Callback[] { nome, password });
            if (nome.getName() == null) {
                throw new FailedLoginException("Login annullato");
            }
            char[] letta = password.getPassword();
            if (!new DesktopDB().restituisciPassword(nome.getName(), letta == null ? "" : new String(letta))) {
                throw new FailedLoginException("Nome o password errati");
            }
        } catch (LoginException e) {
            throw e;
        } catch (Exception e) {
            throw (LoginException) new LoginException(e.getMessage()).initCause(e);
        }
        utente = nome.getName();
        return true;
    }

    public boolean commit() {
        return utente != null;
    }

    public boolean abort() {
        utente = null;
        return true;
    }

    public boolean logout() {
        utente = null;
        return true;
    }
}
