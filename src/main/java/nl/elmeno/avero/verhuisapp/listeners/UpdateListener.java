/*
 * Abstract base so callers can subclass IUpdateListener instead of implementing it.
 */
package nl.elmeno.avero.verhuisapp.listeners;

public abstract class UpdateListener implements IUpdateListener {
    public abstract void onUpdate(boolean updated);
}
