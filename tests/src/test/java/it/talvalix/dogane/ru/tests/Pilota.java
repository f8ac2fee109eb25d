/*
 * Runs inside the program as a bundle. start spawns a daemon thread, which waits for the SWT
 * Display owned by the thread named main and then runs the scripted steps in order. UI reads go
 * through ui(), which blocks on the display thread. Clicks, commands and closing are posted with
 * asyncExec, so a dialog they open does not hold the pilot thread. attendi polls for up to 30
 * seconds, so each step that looks for a window, button or text tolerates slow start-up. The
 * current shell is shared state: finestra sets it, and testo, premi and attendi use it.
 */
package it.talvalix.dogane.ru.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.application.ApplicationHandle;

/**
 * Pilota dei test: un bundle avviato insieme al programma (SECURITY_BUNDLES di run.sh) che esegue
 * sulle finestre i passi della variabile SECURITY_PASSI, separati da ';', e stampa con il prefisso
 * "PILOTA " quello che vede. Se un passo non riesce, ferma la JVM con il codice 99.
 */
public class Pilota implements BundleActivator, Runnable {

    /**
     * context serves only the ferma step. display and shell are written only by the pilot thread,
     * and shell changes at each finestra step.
     */
    private BundleContext context;
    private Display display;
    private Shell shell;

    public void start(BundleContext context) {
        this.context = context;
        Thread thread = new Thread(this, "pilota");
        // As a daemon, a pilot still waiting does not keep the JVM alive once the program ends.
        thread.setDaemon(true);
        thread.start();
    }

    public void stop(BundleContext context) {
    }

    public void run() {
        try {
            // findDisplay returns null until main has created its display, so attendi keeps
            // polling. With no thread named main, it times out after 30 seconds.
            display = attendi(() -> {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if ("main".equals(t.getName())) {
                        return Display.findDisplay(t);
                    }
                }
                return null;
            });
        } catch (Exception e) {
            // Without a display no step can run, so the pilot thread ends here. Unlike a failing
            // step, this does not halt the JVM.
            throw new IllegalStateException(e);
        }
        // SECURITY_PASSI must be set: getenv gives null otherwise, and the thread ends at split.
        for (String passo : System.getenv("SECURITY_PASSI").split(";")) {
            // Only the first ':' splits, so "testo:3=/tmp/ws:x" keeps "3=/tmp/ws:x" as its
            // argument. A step without ':', such as "chiudi", gets an empty argument.
            int i = passo.indexOf(':');
            try {
                esegui(i < 0 ? passo : passo.substring(0, i), i < 0 ? "" : passo.substring(i + 1));
            } catch (Throwable e) {
                System.out.println("PILOTA ERRORE al passo " + passo + ": " + e);
                // halt skips shutdown hooks, so the program stops at once with 99 even while
                // dialogs or the workbench are open. The printed line names the failing step.
                Runtime.getRuntime().halt(99);
            }
        }
    }

    private void esegui(String comando, String argomento) throws Exception {
        // This is null while only the login dialogs are up, so stato, comando, chiudiIntro and
        // chiudi belong after the workbench has started.
        IWorkbench workbench = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench() : null;
        switch (comando) {
        case "finestra": // la finestra visibile con questo titolo diventa quella dei passi seguenti
            // Waits until a visible shell has exactly this title. Hidden shells with the same
            // title are skipped.
            shell = attendi(() -> ui(() -> {
                for (Shell s : display.getShells()) {
                    if (s.isVisible() && s.getText().equals(argomento)) {
                        return s;
                    }
                }
                return null;
            }));
            break;
        case "testo": // N=valore: il testo del campo modificabile numero N
            // Limit 2 keeps any further '=' in the value, so "1=a=b" sets field 1 to "a=b". testo
            // does not wait, and an index past the last editable field throws
            // NoSuchElementException, which halts with 99.
            String[] p = argomento.split("=", 2);
            ui(() -> {
                controlli(shell, Text.class).stream().filter(t -> (t.getStyle() & SWT.READ_ONLY) == 0)
                        .skip(Integer.parseInt(p[0])).findFirst().get().setText(p[1]);
                return null;
            });
            break;
        case "premi": // il pulsante con questa etichetta
            // Waits for an enabled button with this exact label, so a button disabled until the
            // form is valid is simply waited for.
            Button pulsante = attendi(() -> ui(() -> controlli(shell, Button.class).stream()
                    .filter(b -> b.getText().equals(argomento) && b.isEnabled()).findFirst().orElse(null)));
            // notifyListeners sends a bare Selection event without changing focus or the button's
            // state. asyncExec returns before the handlers run, so a following step should wait
            // for the result.
            display.asyncExec(() -> pulsante.notifyListeners(SWT.Selection, new Event()));
            break;
        case "attendi": // un testo della finestra, come "etichetta | valore |"
            // Matches a substring of testi(shell). A shell holding a Label "Admin" and a Text "a"
            // directly yields " | Admin | a | ", which contains "Admin | a |". A container between
            // them adds its own " | ".
            attendi(() -> ui(() -> testi(shell).contains(argomento) ? shell : null));
            break;
        case "stato":
            // Builds the status line on the UI thread, then prints it from the pilot thread.
            System.out.println("PILOTA stato " + ui(() -> stato(workbench)));
            break;
        case "comando":
            // A failing command is only printed and does not halt the pilot, so a later step must
            // check its effect.
            display.asyncExec(() -> {
                try {
                    workbench.getService(IHandlerService.class).executeCommand(argomento, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            break;
        case "chiudiIntro":
            ui(() -> workbench.getIntroManager().closeIntro(workbench.getIntroManager().getIntro()));
            break;
        case "chiudi": // come l'utente che chiude la finestra
            // Goes through the workbench's normal close, including the advisor's preShutdown. The
            // pilot does not wait for it to finish.
            display.asyncExec(() -> workbench.close());
            break;
        case "ferma": // come la piattaforma che ferma l'applicazione: IApplication.stop()
            // Runs on the pilot thread and destroys the first ApplicationHandle reference the
            // framework returns.
            context.getService(context.getServiceReferences(ApplicationHandle.class, null).iterator().next()).destroy();
            break;
        default:
            // An unknown command reaches run's catch and halts the program with 99.
            throw new IllegalArgumentException(comando);
        }
    }

    /**
     * Reads only window 0 and its active page, and must run on the UI thread, as ui() ensures. The
     * intro counts as maximized only when the view with the intro id exists and its part state is
     * maximized.
     */
    private String stato(IWorkbench workbench) {
        IWorkbenchPage pagina = workbench.getWorkbenchWindows()[0].getActivePage();
        StringBuilder viste = new StringBuilder();
        for (IViewReference vista : pagina.getViewReferences()) {
            viste.append(vista.getId()).append(',');
        }
        IViewReference intro = pagina.findViewReference("org.eclipse.ui.internal.introview");
        return "titolo=" + pagina.getWorkbenchWindow().getShell().getText()
                + " prospettiva=" + pagina.getPerspective().getId() + " viste=" + viste
                + " intro=" + (workbench.getIntroManager().getIntro() != null)
                + " massimizzata=" + (intro != null && pagina.getPartState(intro) == IWorkbenchPage.STATE_MAXIMIZED)
                + " workspace=" + Platform.getInstanceLocation().getURL();
    }

    /**
     * Depth-first: each control adds its text, or "" for types not listed, then "(nascosto)" when
     * getVisible() is false, then " | ", followed by its children. getVisible reports the
     * control's own flag, so a visible child of a hidden parent is not marked.
     */
    private static String testi(Control controllo) {
        String testo = controllo instanceof Button ? ((Button) controllo).getText()
                : controllo instanceof Label ? ((Label) controllo).getText()
                : controllo instanceof CLabel ? ((CLabel) controllo).getText()
                : controllo instanceof Text ? ((Text) controllo).getText()
                : controllo instanceof StyledText ? ((StyledText) controllo).getText()
                : controllo instanceof Combo ? ((Combo) controllo).getText() : "";
        StringBuilder testi = new StringBuilder(testo + (controllo.getVisible() ? "" : "(nascosto)") + " | ");
        if (controllo instanceof Composite) {
            for (Control figlio : ((Composite) controllo).getChildren()) {
                testi.append(testi(figlio));
            }
        }
        return testi.toString();
    }

    /**
     * Adds the control itself when it matches, then its children in getChildren order. The result
     * is pre-order, the order in which testo's indices count.
     */
    private static <T> List<T> controlli(Control controllo, Class<T> tipo) {
        List<T> trovati = new ArrayList<T>();
        if (tipo.isInstance(controllo)) {
            trovati.add(tipo.cast(controllo));
        }
        if (controllo instanceof Composite) {
            for (Control figlio : ((Composite) controllo).getChildren()) {
                trovati.addAll(controlli(figlio, tipo));
            }
        }
        return trovati;
    }

    /** Esegue nel thread della UI */
    private <T> T ui(Callable<T> azione) {
        // syncExec blocks until the action has run on the UI thread, and the list carries the
        // result out of the lambda. An action's exception is rethrown there wrapped in
        // RuntimeException, and SWT passes it back to this thread as an SWTException. A null
        // result is returned as null, which attendi reads as not yet.
        List<T> risultato = new ArrayList<T>();
        display.syncExec(() -> {
            try {
                risultato.add(azione.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return risultato.get(0);
    }

    /** Il primo valore non nullo, entro 30 secondi; un errore vale come "non ancora" (il display puo' essere a meta' avvio) */
    private static <T> T attendi(Callable<T> condizione) throws Exception {
        // 150 tries 200 ms apart give the 30 seconds (150 × 200 ms = 30,000 ms, plus the time of
        // each call). Only RuntimeException is retried, so a checked exception from the condition
        // escapes at once. The last error seen becomes the cause of the timeout, so a step that
        // kept failing reports why.
        RuntimeException errore = null;
        for (int i = 0; i < 150; i++) {
            try {
                T valore = condizione.call();
                if (valore != null) {
                    return valore;
                }
            } catch (RuntimeException e) {
                errore = e;
            }
            Thread.sleep(200);
        }
        throw new IllegalStateException("tempo scaduto", errore);
    }
}
