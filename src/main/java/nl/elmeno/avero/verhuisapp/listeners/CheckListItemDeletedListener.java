/*
 * Callback handed the check whose list item was deleted; subclasses implement it.
 */
package nl.elmeno.avero.verhuisapp.listeners;

import nl.elmeno.avero.verhuisapp.model.Check;

public abstract class CheckListItemDeletedListener {
    public abstract void onCheckListItemDeleted(Check check);
}
