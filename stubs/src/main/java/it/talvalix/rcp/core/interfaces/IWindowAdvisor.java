// Sostituto del framework Talvalix, che qui non c'e': il ciclo di vita della finestra principale.
package it.talvalix.rcp.core.interfaces;

public interface IWindowAdvisor {

    void preWindowOpen();

    void postWindowOpen();

    void postWindowCreate();

    void postWindowClose();
}
