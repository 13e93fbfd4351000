/*
 * Plain data holder for one category: its own id, the int id of the tip list it belongs to, a
 * display name, optional day bounds, a sort key, and object links to its list and its tips. The
 * int listId and the list reference are separate fields set independently, so nothing here keeps
 * the two in agreement.
 */
package nl.elmeno.avero.verhuisapp.model;

import java.util.List;

/**
 * A category of one tip list. daysFrom and daysTo bound the days around the relocation date in
 * which the category is highlighted; null means no bound.
 */
public class Category {
	protected int id;
	protected int listId;
	protected String name;
	protected Integer daysFrom;
	protected Integer daysTo;
	protected int sortBy;
	protected TipList list;
	protected List<Tip> tips;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getListId() { return listId; }
	public void setListId(int listId) { this.listId = listId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getDaysFrom() { return daysFrom; }
	public void setDaysFrom(Integer daysFrom) { this.daysFrom = daysFrom; }
	public Integer getDaysTo() { return daysTo; }
	public void setDaysTo(Integer daysTo) { this.daysTo = daysTo; }
	public int getSortBy() { return sortBy; }
	public void setSortBy(int sortBy) { this.sortBy = sortBy; }
	public TipList getList() { return list; }
	public void setList(TipList list) { this.list = list; }
	public List<Tip> getTips() { return tips; }
	public void setTips(List<Tip> tips) { this.tips = tips; }
}
