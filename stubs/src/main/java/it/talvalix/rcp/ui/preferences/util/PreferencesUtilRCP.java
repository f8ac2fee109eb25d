// Sostituto del framework Talvalix, che qui non c'e': lettura delle preferenze.
package it.talvalix.rcp.ui.preferences.util;

import it.talvalix.rcp.ui.preferences.entities.PreferenceBean;
import it.talvalix.rcp.ui.preferences.entities.ScopeEnum;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;

public class PreferencesUtilRCP {

    /**
     * Il valore della preferenza nello scope dato, altrimenti nello scope di default
     * (dove arriva il plugin_customization.ini del prodotto), altrimenti null.
     * Lo scope instance non si legge: prima del login la instance location non e' impostata.
     */
    public static String getPreferenceValue(PreferenceBean preferenza, ScopeEnum scope) {
        String valore = leggi(scope.getContext(), preferenza);
        return valore != null ? valore : leggi(DefaultScope.INSTANCE, preferenza);
    }

    private static String leggi(IScopeContext context, PreferenceBean preferenza) {
        return context.getNode(preferenza.getQualifier()).node(preferenza.getNode()).get(preferenza.getKey(), null);
    }
}
