/*
 * Mutable bean for a tip list with its id, display name, sort key and categories. The category
 * list is kept by the reference passed to the setter, and each Category points back through its
 * own list field.
 */
package nl.elmeno.avero.verhuisapp.model;

import java.util.List;

/**
 * A list of tips, such as the relocation tips (1) or the saving tips (2), with its categories.
 */
public class TipList {
	protected int id;
	protected String name;
	protected int sortBy;
	protected List<Category> categories;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getSortBy() { return sortBy; }
	public void setSortBy(int sortBy) { this.sortBy = sortBy; }
	public List<Category> getCategories() { return categories; }
	public void setCategories(List<Category> categories) { this.categories = categories; }
}
