/*
 * Abstract base for IUpdateVersionListener; ApplicationModel.update subclasses it to start
 * downloading.
 */
package nl.elmeno.avero.verhuisapp.listeners;

public abstract class UpdateVersionListener implements IUpdateVersionListener {

    public abstract void onUpdateAvailable();
    public abstract void onUpdateNotAvailable();
}
