package it.talvalix.dogane.ru.application;

import it.talvalix.rcp.core.interfaces.IDesktopParameters;
import it.talvalix.rcp.interfaces.IFilePath;

/**
 * Classe che implementa l'interf per i parametri del desktop
 * 
 */
public class DesktopParameters implements IDesktopParameters {

	IFilePath fileConfig;
	
	/**
	 * The path is kept as given, without a null check, and returned unchanged.
	 */
	public DesktopParameters( IFilePath oPath ){
		this.fileConfig = oPath;
	}
	
    public IFilePath getFileConfig() {
        return this.fileConfig;
    }
    
}
