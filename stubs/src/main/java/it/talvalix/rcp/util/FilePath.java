// Sostituto del framework Talvalix, che qui non c'e': il percorso di un file, relativo al bundle dell'applicazione.
package it.talvalix.rcp.util;

import it.talvalix.rcp.interfaces.IFilePath;

public class FilePath implements IFilePath {

    private final String path;

    public FilePath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
