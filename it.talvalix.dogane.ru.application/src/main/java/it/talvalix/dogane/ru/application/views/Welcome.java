/*
 * View that shows the welcome instructions as wrapped text on a white background inside a
 * scrollable area. createPartControl nests a white composite, a ScrolledComposite and a plain
 * container holding a Text whose content comes from Messages.Welcome_Instructions.
 */
package it.talvalix.dogane.ru.application.views;

import it.talvalix.dogane.ru.application.properties.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Una view per mostrare le istruzioni di benvenuto 
 * 
 */
public class Welcome 
    extends ViewPart {

    public static final String ID = "it.talvalix.dogane.ru.application.views.Welcome".toLowerCase();
    
    private Composite top = null;
    private Text welcomeTextArea;

    public Welcome() {
        super();
    }

    /**
	 * This is a callback that will allow us to create the viewer and
	 * initialize it.
	 */
	public void createPartControl(Composite parent) {
	    top = new Composite(parent,SWT.NONE);
		top.setLayout(new FillLayout());
		top.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        
		final ScrolledComposite sc =
             new ScrolledComposite(top, SWT.V_SCROLL |SWT.H_SCROLL | SWT.BORDER);

		 sc.setLayout(new FillLayout());
		 // Expanding in both directions with the 900 by 900 minimums set below makes the content
		 // fill the view, and scroll bars appear only once the view shrinks under 900 pixels.
		 sc.setExpandHorizontal(true);
		 sc.setExpandVertical(true);
		// build target composite
		 
		 sc.setMinWidth(900);
		 sc.setMinHeight(900);

		 
		 // This container has no layout, so the Text keeps the fixed bounds set below, 980 wide
		 // and 900 high, which is 80 pixels wider than the minimum width.
		 Composite subContainer = new Composite(sc,SWT.NULL);
		welcomeTextArea = new Text(subContainer,  SWT.WRAP | SWT.MULTI);
	     welcomeTextArea.setBounds(new Rectangle(1, 1, 980, 900));
	     welcomeTextArea.setText(Messages.Welcome_Instructions);
	     welcomeTextArea.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		 sc.setContent(subContainer);
	}

	public void setFocus() {

	}
}
