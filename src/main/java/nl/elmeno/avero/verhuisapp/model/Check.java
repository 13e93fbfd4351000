/*
 * Mutable bean for one checklist entry: a local id, a server id, long and short titles, body text,
 * a sort key, and two independent flags for being on the checklist and being ticked. No setter
 * validates a value or ties the two flags together, so a check can be ticked while it is off the
 * checklist.
 */
package nl.elmeno.avero.verhuisapp.model;

/**
 * One checklist entry. serverId is the id in the data document; own checks have serverId 0.
 */
public class Check {
	protected int id;
	protected int serverId;
	protected String title;
	protected String shortTitle;
	protected String text;
	protected boolean inCheckList;
	protected boolean checked;
	protected int sortBy;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getServerId() { return serverId; }
	public void setServerId(int serverId) { this.serverId = serverId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getShortTitle() { return shortTitle; }
	public void setShortTitle(String shortTitle) { this.shortTitle = shortTitle; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public boolean isInCheckList() { return inCheckList; }
	public void setInCheckList(boolean inCheckList) { this.inCheckList = inCheckList; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
	public int getSortBy() { return sortBy; }
	public void setSortBy(int sortBy) { this.sortBy = sortBy; }
}
