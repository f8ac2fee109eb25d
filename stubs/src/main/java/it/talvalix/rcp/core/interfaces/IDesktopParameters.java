// Sostituto del framework Talvalix, che qui non c'e': i parametri di avvio del desktop.
package it.talvalix.rcp.core.interfaces;

import it.talvalix.rcp.interfaces.IFilePath;

public interface IDesktopParameters {

    IFilePath getFileConfig();
}
