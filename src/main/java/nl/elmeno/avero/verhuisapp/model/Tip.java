/*
 * Mutable bean for one tip: its id, the id of its category, long and short titles, body, a sort
 * key and a direct link to its Category. catId and category are set separately, so a caller that
 * changes one has to update the other to keep them consistent.
 */
package nl.elmeno.avero.verhuisapp.model;

/**
 * One tip of a category; text holds HTML.
 */
public class Tip {
	protected int id;
	protected int catId;
	protected String title;
	protected String shortTitle;
	protected String text;
	protected int sortBy;
	protected Category category;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getCatId() { return catId; }
	public void setCatId(int catId) { this.catId = catId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getShortTitle() { return shortTitle; }
	public void setShortTitle(String shortTitle) { this.shortTitle = shortTitle; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public int getSortBy() { return sortBy; }
	public void setSortBy(int sortBy) { this.sortBy = sortBy; }
	public Category getCategory() { return category; }
	public void setCategory(Category category) { this.category = category; }
}
