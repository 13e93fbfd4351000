/*
 * Callback handed the check whose list item was clicked; subclasses implement it.
 */
package nl.elmeno.avero.verhuisapp.listeners;

import nl.elmeno.avero.verhuisapp.model.Check;

public abstract class CheckListItemClickedListener {
    public abstract void onCheckListItemClicked(Check check);
}
