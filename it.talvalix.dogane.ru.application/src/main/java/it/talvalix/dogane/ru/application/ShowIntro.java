/*
 * Command handler that opens the workbench intro in the active window and then maximizes the
 * active part of the intro's page so the intro does not stay minimized. Any exception is printed
 * and swallowed, and execute always returns null.
 */
package it.talvalix.dogane.ru.application;

import it.talvalix.rcp.core.util.RCPHandlerUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;

public class ShowIntro extends AbstractHandler{
    public Object execute( final ExecutionEvent event) throws ExecutionException {
        
        try {
            
       
            final IWorkbenchWindow window = RCPHandlerUtil.getActiveWindow();
            final IIntroManager manager = PlatformUI.getWorkbench().getIntroManager();
            // Passing false asks for the full intro rather than standby mode, and the returned
            // part supplies the page whose active part is maximized below.
            IIntroPart introPart = manager.showIntro(window,false);
            // make sure the intro is NOT minimized
            introPart.getIntroSite().getPage().setPartState(
                    manager.getIntro().getIntroSite().getPage()
                            .getActivePartReference(),
                    IWorkbenchPage.STATE_MAXIMIZED
            );        
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
}
