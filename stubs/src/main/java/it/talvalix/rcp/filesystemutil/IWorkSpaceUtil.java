// Sostituto del framework Talvalix, che qui non c'e': preparazione del workspace dell'utente.
package it.talvalix.rcp.filesystemutil;

public interface IWorkSpaceUtil {

    void CreateWorkspace(String path) throws Exception;
}
