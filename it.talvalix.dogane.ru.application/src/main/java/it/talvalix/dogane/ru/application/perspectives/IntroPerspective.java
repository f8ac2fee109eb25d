/*
 * Builds the intro perspective layout: the editor area is hidden, a top folder placed against it
 * with ratio 0.7 holds the views named in a semicolon-separated list, and a bottom folder keeps a
 * placeholder for the console view. Each view ID is the package prefix plus the name, lowercased
 * to match the lowercased ID constants.
 */
package it.talvalix.dogane.ru.application.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Prospettiva iniziale: quando si apre l'applicazione appare questa vista prima dell'editor 
 *
 */
public class IntroPerspective
    implements IPerspectiveFactory {

    public static final String ID = "it.talvalix.dogane.ru.application.perspectives.introPerspective".toLowerCase();

        
	private static IFolderLayout top = null;

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);

		String sPackage="it.talvalix.dogane.ru.application.views";
		String sViews= "Welcome";
		// With "Welcome" the split gives one entry, so the folder gets the single view
		// it.talvalix.dogane.ru.application.views.welcome, equal to Welcome.ID.
		String aViews [] = sViews.split(";");
		top = layout.createFolder("top", IPageLayout.TOP, 0.7f, editorArea);
		for(int count = 0; count<aViews.length; count++){
			String viewID = sPackage+"."+aViews[count];
			top.addView(viewID.toLowerCase());
			layout.getViewLayout(viewID.toLowerCase()).setCloseable(false);
			layout.getViewLayout(viewID.toLowerCase()).setMoveable(false);
		}
		
	    IFolderLayout bottom =
            layout.createFolder("bottom", IPageLayout.BOTTOM, 0.5f, layout.getEditorArea());
        bottom.addPlaceholder("org.eclipse.ui.console.ConsoleView");
	    
    }

}
