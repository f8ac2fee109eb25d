// Sostituto del framework Talvalix, che qui non c'e': il percorso di un file.
package it.talvalix.rcp.interfaces;

public interface IFilePath {

    String getPath();
}
