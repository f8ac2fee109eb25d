// Sostituto del framework Talvalix, che qui non c'e': crea la cartella del workspace e,
// finche' la instance location della piattaforma non e' impostata, la imposta su quella cartella.
package it.talvalix.rcp.filesystemutil;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

public class WorkSpaceUtil implements IWorkSpaceUtil {

    public void CreateWorkspace(String path) throws Exception {
        File cartella = new File(path);
        if (!cartella.isDirectory() && !cartella.mkdirs()) {
            throw new IOException("Impossibile creare il workspace " + path);
        }
        Location loc = Platform.getInstanceLocation();
        if (!loc.isSet()) {
            loc.set(cartella.toURI().toURL(), true);
        }
    }
}
