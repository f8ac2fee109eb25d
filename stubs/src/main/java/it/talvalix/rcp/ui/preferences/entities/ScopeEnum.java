// Sostituto del framework Talvalix, che qui non c'e': gli scope delle preferenze.
package it.talvalix.rcp.ui.preferences.entities;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IScopeContext;

public enum ScopeEnum {

    CONFIGURATION(ConfigurationScope.INSTANCE);

    private final IScopeContext context;

    private ScopeEnum(IScopeContext context) {
        this.context = context;
    }

    public IScopeContext getContext() {
        return context;
    }
}
