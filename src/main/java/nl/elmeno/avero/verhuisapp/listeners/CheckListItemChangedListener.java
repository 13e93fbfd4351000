package nl.elmeno.avero.verhuisapp.listeners;

import nl.elmeno.avero.verhuisapp.model.Check;

/**
 * Receives the changed check and whether its box is now ticked.
 */
public abstract class CheckListItemChangedListener {
    public abstract void onCheckListItemChanged(Check check, boolean isChecked);
}
