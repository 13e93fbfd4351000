/*
 * Callback pair reporting whether an update exists, as checkUpdateAvailable uses it.
 */
package nl.elmeno.avero.verhuisapp.listeners;

public interface IUpdateVersionListener {
    public void onUpdateAvailable();
    public void onUpdateNotAvailable();
}
