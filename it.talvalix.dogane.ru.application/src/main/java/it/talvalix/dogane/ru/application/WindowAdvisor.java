/*
 * Implements the window lifecycle callbacks of IWindowAdvisor; each callback only logs its own
 * name through LogUtil at level 1 and changes no state.
 */
package it.talvalix.dogane.ru.application;

import it.talvalix.rcp.core.interfaces.IWindowAdvisor;
import it.talvalix.utilities.log4j.LogUtil;

public class WindowAdvisor implements IWindowAdvisor {

    public void preWindowOpen() {
        LogUtil.log(this,1,"preWindowOpen");
    }

    public void postWindowOpen() {
        LogUtil.log(this,1,"postWindowOpen");
    }

    public void postWindowCreate() {
        LogUtil.log(this,1,"postWindowCreate");
    }

    public void postWindowClose() {
        LogUtil.log(this,1,"postWindowClose");
    }
}
