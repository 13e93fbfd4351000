/*
 * Callback for an update attempt; ApplicationModel.update passes false when nothing is fetched.
 */
package nl.elmeno.avero.verhuisapp.listeners;

public interface IUpdateListener {
    public void onUpdate(boolean updated);
}
