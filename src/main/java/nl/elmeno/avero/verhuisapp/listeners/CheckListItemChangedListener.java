package nl.elmeno.avero.verhuisapp.listeners;

import nl.elmeno.avero.verhuisapp.model.Check;

/**
 * Receives the changed check and its check-list membership flag.
 */
public abstract class CheckListItemChangedListener {
    public abstract void onCheckListItemChanged(Check check, boolean isInCheckList);
}
