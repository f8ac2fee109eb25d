// Sostituto del framework Talvalix, che qui non c'e': il nome di una preferenza (qualificatore, nodo, chiave).
package it.talvalix.rcp.ui.preferences.entities;

public class PreferenceBean {

    private final String qualifier;
    private final String node;
    private final String key;

    public PreferenceBean(String qualifier, String node, String key) {
        this.qualifier = qualifier;
        this.node = node;
        this.key = key;
    }

    public String getQualifier() {
        return qualifier;
    }

    public String getNode() {
        return node;
    }

    public String getKey() {
        return key;
    }
}
