// Sostituto del framework Talvalix, che qui non c'e': il ciclo di vita del workbench.
package it.talvalix.rcp.core.interfaces;

public interface IDesktopAdvisor {

    void preStartup();

    void postStartup();

    boolean preShutdown();

    void postShutdown();
}
