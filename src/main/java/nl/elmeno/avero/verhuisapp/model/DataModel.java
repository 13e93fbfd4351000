/*
 * Stores and loads the app's tip lists, categories, tips and checks in a local SQLite database.
 * Each record type has a ContentValues builder for writes and a Cursor filler for reads. Every
 * operation gets its handle through getDb, which reopens the database when needed, and most reads
 * and writes call closeDb before returning, so a connection normally lasts for one call. Reads can
 * nest: a category fetch can load its list and its tips, and each nested call closes the shared
 * handle, so callers reopen it before their own query. The static application model is the Context
 * used to open the database and holds the debug flag that gates logging.
 */
package nl.elmeno.avero.verhuisapp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import nl.elmeno.tools.utils.Logger;
import nl.elmeno.tools.utils.StringTools;

public class DataModel {
	
	/**
	 * Passed to OpenHelper; raising it makes SQLiteOpenHelper call onUpgrade, which only logs.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "verhuisapp.db";
	public static final boolean DATABASE_ON_SD = false;
	
	protected static final String LIST_TABLE_NAME = "list";
	protected static final String CAT_TABLE_NAME = "cat";
	protected static final String TIP_TABLE_NAME = "tip";
	protected static final String CHECK_TABLE_NAME = "checkitem";
	
	/**
	 * The order of names in these arrays fixes the cursor indexes read by the fill methods; for
	 * example, CAT_FIELDS index 3 is daysFrom, which fillCategory reads with c.getInt(3).
	 */
	protected static final String[] LIST_FIELDS = new String[] { "id", "name", "sortBy" };
	protected static final String[] CAT_FIELDS = new String[] { "id", "listId", "name", "daysFrom", "daysTo", "sortBy" };
	protected static final String[] TIP_FIELDS = new String[] { "id", "catId", "title", "shortTitle", "txt", "sortBy" };
	protected static final String[] CHECK_FIELDS = new String[] { "id", "serverId", "title", "shortTitle", "txt", "isInCheckList", "isChecked", "sortBy" };
	/**
	 * Shared by every instance and by OpenHelper, and overwritten by each constructor call. getDb
	 * passes it to OpenHelper as the Context, so it must be set before any database call.
	 */
	protected static ApplicationModel model;
	
	/**
	 * The single cached handle; closeDb closes it in place and getDb opens a new one on the next
	 * call.
	 */
	protected SQLiteDatabase db;
	protected SQLiteStatement insertDataItem;
	
	public DataModel(ApplicationModel appModel) {
		super();
		DataModel.model = appModel;
	}
	
	/**
	 * Uses replace, so a row with the same primary key is overwritten instead of causing a
	 * conflict. Returns the row id as an int, -1 if SQLite rejects the row, or 0 if no database
	 * was obtained or an exception was thrown.
	 */
	public synchronized int addTipList(TipList list) {
		int result = 0;
		SQLiteDatabase db = getDb();
		
		if (db != null) {  	
			try {
				result = (int)db.replace(LIST_TABLE_NAME, null, getTipListContentValues(list, true));
				// The second closeDb after the block has no effect here, because closeDb checks
				// isOpen first.
				closeDb();
				
				if (model.isInDebugMode()) Logger.log("tiplist added");
			} catch(Exception e) {
				if (model.isInDebugMode()) {
					Logger.log(e != null ? "Error inserting tiplist: " + e.getMessage() : "Error inserting tiplist");
				}
			}
		}
		closeDb();
		
		return result;
	}
	
	/**
	 * The id is left out of the values and used only in the where clause. The result is the number
	 * of rows changed, so 0 means no list has that id or the update failed.
	 */
	public synchronized int updateTipList(TipList list) {
		
		int result = 0;		
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				result = db.update(LIST_TABLE_NAME, getTipListContentValues(list, false), "id=?", new String[] { list.getId()+"" });
				closeDb();
				
				if (model.isInDebugMode()) Logger.log("tiplist updated");
			} catch (Exception e) {
			}
		}

		closeDb();
		return result;
	}
	
	public synchronized TipList getTipList(int id) {
		return getTipList(id, false);
	}
	
	/**
	 * When withSubSets is true, getCategories receives true as withDetails only. Each category
	 * then gets its parent list, read again from the database, but not its tips.
	 */
	public synchronized TipList getTipList(int id, boolean withSubSets) {		
		
		SQLiteDatabase db = getDb();
		if (db != null) {
			Cursor c = db.query(LIST_TABLE_NAME, LIST_FIELDS, "id=?", new String[] { id+"" }, null, null, "id");
			if (c.moveToFirst()) {
				try {
					TipList l = fillTipList(c);
					// The cursor is closed before the nested getCategories call, because that call
					// closes the database the cursor reads from.
					c.close();
					
					if (withSubSets) {
						List<Category> cats = getCategories(l.getId(), true); 			
						l.setCategories(cats);
					}
					
					closeDb();
					return l;
				} catch(Exception e) {
				}
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		closeDb();
		return null;
	}	
	
	public synchronized List<TipList> getTipLists() {
		return getTipLists(false);
	}
	
	/**
	 * Rows come back in sortBy order. With withSubSets, getCategories(id, true) attaches the
	 * parent list to each category, and no tips are loaded.
	 */
	public synchronized List<TipList> getTipLists(boolean withSubSets) {		
		
		List<TipList> lists = new ArrayList<TipList>();
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			Cursor c = db.query(LIST_TABLE_NAME, LIST_FIELDS, null, null, null, null, "sortBy ASC");		
			if (c.moveToFirst()) {
			      do {
			    	  try {
			    		  TipList l = fillTipList(c);
			    		  
			    		  // load categories
			    		  if (withSubSets) l.setCategories(getCategories(l.getId(), withSubSets));
			    		  
			    		  lists.add(l);
			    	  } catch(Exception e) {
			    	  }
				} while (c.moveToNext());
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}			
		}
		closeDb();
		
		return lists;
	}
	
	/**
	 * The ids are joined with commas into an IN clause, so [3, 7] becomes "id IN (3,7)". Returns
	 * true when at least one row was deleted. The database is left open afterwards.
	 */
	public synchronized boolean deleteTipLists(List<Integer> tipListIds) { 
		SQLiteDatabase db = getDb();
    	return (db != null && db.delete(LIST_TABLE_NAME, "id IN (" + StringTools.join(tipListIds, ",") + ")", null) > 0);
	}
	
	/**
	 * Deletes every list whose id is not given; passing [3, 7] keeps only lists 3 and 7.
	 */
	public synchronized boolean deleteTipListsWhenNot(List<Integer> tipListIds) { 
		SQLiteDatabase db = getDb();
    	return (db != null && db.delete(LIST_TABLE_NAME, "id NOT IN (" + StringTools.join(tipListIds, ",") + ")", null) > 0);
	}

    public synchronized boolean deleteTipList(final int id) {
    	
    	boolean ret = false;
    	
    	SQLiteDatabase db = getDb();
    	if (db != null) {
    		ret = db.delete(LIST_TABLE_NAME, "id = ?", new String[] { id+"" }) > 0;
    	}
        
        return ret;
    }	
	
	/**
	 * The id is put only when inserting, so an update never rewrites the primary key.
	 */
	private ContentValues getTipListContentValues(TipList list, boolean insert) {
		ContentValues values = new ContentValues();
		
		if (insert) {
			values.put("id", list.getId());
		}
		values.put("name", list.getName());
		values.put("sortBy", list.getSortBy());
		
		return values;
	}
	
	private TipList fillTipList(Cursor c) {
		TipList list = new TipList();
		list.setId(c.getInt(0));
		list.setName(c.getString(1));
		list.setSortBy(c.getInt(2));
		
		return list;
	}
	
	public synchronized int addCategory(Category category) {
		int result = 0;
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				result = (int)db.replace(CAT_TABLE_NAME, null, getCategoryContentValues(category, true));
				closeDb();
				
				if (model.isInDebugMode()) Logger.log("category added: " + category.getName());
			} catch(Exception e) {
				if (model.isInDebugMode()) {
					Logger.log(e != null ? e.getMessage() : "Error inserting category");
				}
			}
		}
		closeDb();	
		return result;
	}	
	
	public synchronized int updateCategory(Category category) {
		
		int result = 0;		
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				result = db.update(CAT_TABLE_NAME, getCategoryContentValues(category, false), "id=?", new String[] { category.getId()+"" });
				closeDb();
				
				if (model.isInDebugMode()) Logger.log("category updated: " + category.getName());
			} catch (Exception e) {
			}
		}

		closeDb();
		return result;
	}	
	
	public synchronized Category getCategory(int id) {
		return getCategory(id, false, false);
	}
	
	public synchronized Category getCategory(int id, boolean withDetails) {
		return getCategory(id, withDetails, false);
	}
	
	/**
	 * withDetails attaches the parent list. withSubSets attaches the category's tips; when both
	 * flags are set, each tip also gets its category with its list, loaded by a separate
	 * getCategory call.
	 */
	public synchronized Category getCategory(int id, boolean withDetails, boolean withSubSets) {		
		
		SQLiteDatabase db = getDb();
		if (db != null) {
			Cursor c = db.query(CAT_TABLE_NAME, CAT_FIELDS, "id=?", new String[] { id+"" }, null, null, null);
			if (c.moveToFirst()) {
				try {
					Category cat = fillCategory(c);
					c.close();

					if (withDetails) {
						cat.setList(getTipList(cat.getListId()));
					}
					if (withSubSets) {
						cat.setTips(getTips(cat.getId(), withDetails));
					}
					
					closeDb();
					return cat;
				} catch(Exception e) {
					if (model.isInDebugMode()) Logger.log("error getting tip: " + e.getMessage());
				}
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		closeDb();
		return null;
	}	
	
	public synchronized List<Category> getCategories(int listId) {
		return getCategories(listId, false, false);
	}
	
	public synchronized List<Category> getCategories(int listId, boolean withDetails) {
		return getCategories(listId, withDetails, false);
	}
	
	/**
	 * The parent list is loaded once and the same object is set on every category. Tips are loaded
	 * per category only when withSubSets is true.
	 */
	public synchronized List<Category> getCategories(int listId, boolean withDetails, boolean withSubSets) {		
		
		List<Category> cats = new ArrayList<Category>();
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			
			TipList list = null;
			
			if (withDetails) {
				list = getTipList(listId);
				// getTipList closed the database; open it again for the query below.
				db = getDb();
			}
			
			// Rows come back in sortBy order.
			Cursor c = db.query(CAT_TABLE_NAME, CAT_FIELDS, "listId=?", new String[] { listId+"" }, null, null, "sortBy ASC");		
			if (c.moveToFirst()) {
			      do {
			    	  try {
			    		  Category cat = fillCategory(c);
			    		  
			    		  if (withDetails) {
			    			  cat.setList(list);
			    		  }
			    		  if (withSubSets) {
			    			  cat.setTips(getTips(cat.getId(), withDetails));
			    		  }
			    		  
			    		  cats.add(cat);
			    	  } catch(Exception e) {
			    	  }
			      } while (c.moveToNext());
			}			
			if (c != null && !c.isClosed()) {
				c.close();
			}			
		}

		closeDb();
		
		return cats;
	}	
	
	public synchronized boolean deleteCategory(final int id) {
    	boolean ret = false;
    	
    	SQLiteDatabase db = getDb();
    	if (db != null) {
    		ret = db.delete(CAT_TABLE_NAME, "id = ?", new String[] { id+"" }) > 0;
    	}
        
        return ret;
    }	
	
	public synchronized boolean deleteCategories(List<Integer> catIds) { 
		SQLiteDatabase db = getDb();
    	return (db != null && db.delete(CAT_TABLE_NAME, "id IN (" + StringTools.join(catIds, ",") + ")", null) > 0);
	}	
	
	public synchronized boolean deleteCategoriesWhenNot(List<Integer> catIds) { 
		SQLiteDatabase db = getDb();
    	return (db != null && db.delete(CAT_TABLE_NAME, "id NOT IN (" + StringTools.join(catIds, ",") + ")", null) > 0);
	}
	
	private ContentValues getCategoryContentValues(Category category, boolean insert) {
		ContentValues values = new ContentValues();
		
		if (insert) {
			values.put("id", category.getId());
		}
		values.put("listId", category.getListId());
		values.put("name", category.getName());
		values.put("daysFrom", category.getDaysFrom());
		values.put("daysTo", category.getDaysTo());
		values.put("sortBy", category.getSortBy());
		
		return values;
	}
	
	/**
	 * Column indexes follow CAT_FIELDS. daysFrom and daysTo stay null when the column is NULL
	 * instead of becoming 0, so the two setters receive an Integer that can be null.
	 */
	private Category fillCategory(Cursor c) {
		Category cat = new Category();
		cat.setId(c.getInt(0));
		cat.setListId(c.getInt(1));
		cat.setName(c.getString(2));
		cat.setDaysFrom(c.isNull(3) ? null : c.getInt(3));
		cat.setDaysTo(c.isNull(4) ? null : c.getInt(4));
		cat.setSortBy(c.getInt(5));
		
		return cat;
	}		
	
	/**
	 * Replace semantics as in addTipList: an existing tip id is overwritten. Returns the row id,
	 * -1 or 0.
	 */
	public synchronized int addTip(Tip tip) {
		int result = 0;
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				result = (int)db.replace(TIP_TABLE_NAME, null, getTipContentValues(tip, true));
				closeDb();
				
				if (model.isInDebugMode()) Logger.log("tip added: " + tip.getTitle());
			} catch(Exception e) {
				if (model.isInDebugMode()) {
					Logger.log(e != null ? e.getMessage() : "Error inserting tip");
				}
			}
		}
		closeDb();	
		return result;
	}
	
	public synchronized int updateTip(Tip tip) {
		
		int result = 0;		
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				result = db.update(TIP_TABLE_NAME, getTipContentValues(tip, false), "id=?", new String[] { tip.getId()+"" });
				closeDb();
				
				if (model.isInDebugMode()) Logger.log("tip updated: " + tip.getTitle());
			} catch (Exception e) {
			}
		}

		closeDb();
		return result;
	}
	
	public synchronized Tip getTip(int id) {
		return getTip(id, false);
	}
	
	/**
	 * With withDetails, the tip's category is loaded through getCategory(catId, true), so that
	 * category also carries its parent list.
	 */
	public synchronized Tip getTip(int id, boolean withDetails) {		
		
		SQLiteDatabase db = getDb();
		if (db != null) {
			Cursor c = db.query(TIP_TABLE_NAME, TIP_FIELDS, "id=?", new String[] { id+"" }, null, null, null);
			if (c.moveToFirst()) {
				try {
					Tip tip = fillTip(c);
					c.close();
					
					if (withDetails) {
						tip.setCategory(getCategory(tip.getCatId(), withDetails));
					}
					
					closeDb();
					return tip;
				} catch(Exception e) {
					if (model.isInDebugMode()) Logger.log("error getting tip: " + e.getMessage());
				}
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		closeDb();
		return null;
	}
	
	
	public synchronized List<Tip> getTips(int catId) {
		return getTips(catId, false);
	}
	
	/**
	 * The category is looked up only with withDetails. The same object, or null without details,
	 * is set on every returned tip.
	 */
	public synchronized List<Tip> getTips(int catId, boolean withDetails) {		
		
		List<Tip> tips = new ArrayList<Tip>();
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			
			Category cat = null;
			
			if (withDetails) {
				cat = getCategory(catId);
				// getCategory closed the database; open it again for the query below.
				db = getDb();
			}
			
			Cursor c = db.query(TIP_TABLE_NAME, TIP_FIELDS, "catId=?", new String[] { catId+"" }, null, null, "sortBy ASC");		
			
			if (c.moveToFirst()) {
			      do {
			    	  try {
			    		  Tip tip = fillTip(c);
			    		  
			    		  tip.setCategory(cat);
			    		  tips.add(tip);
			    	  } catch(Exception e) {
			    	  }
			      } while (c.moveToNext());
			}			
			if (c != null && !c.isClosed()) {
				c.close();
			}			
		}

		closeDb();
		
		return tips;
	}	
	
    public synchronized boolean deleteTip(final int id) {
    	
    	boolean ret = false;
    	
    	SQLiteDatabase db = getDb();
    	if (db != null) {
    		ret = db.delete(TIP_TABLE_NAME, "id = ?", new String[] { id+"" }) > 0;
    	}
        
        return ret;
    }	
	
	public synchronized boolean deleteTips(List<Integer> tipIds) { 
		SQLiteDatabase db = getDb();
    	return (db != null && db.delete(TIP_TABLE_NAME, "id IN (" + StringTools.join(tipIds, ",") + ")", null) > 0);
	}
	
	public synchronized boolean deleteTipsWhenNot(List<Integer> tipIds) { 
		SQLiteDatabase db = getDb();
    	return (db != null && db.delete(TIP_TABLE_NAME, "id NOT IN (" + StringTools.join(tipIds, ",") + ")", null) > 0);
	}
	
	private ContentValues getTipContentValues(Tip tip, boolean insert) {
		ContentValues values = new ContentValues();
		
		if (insert) {
			values.put("id", tip.getId());
		}
		values.put("catId", tip.getCatId());
		values.put("title", tip.getTitle());
		values.put("shortTitle", tip.getShortTitle());
		values.put("txt", tip.getText());
		values.put("sortBy", tip.getSortBy());
		
		return values;
	}
	
	/**
	 * Column indexes follow TIP_FIELDS; index 4 is the txt column that backs getText.
	 */
	private Tip fillTip(Cursor c) {
		Tip tip = new Tip();
		tip.setId(c.getInt(0));
		tip.setCatId(c.getInt(1));
		tip.setTitle(c.getString(2));
		tip.setShortTitle(c.getString(3));
		tip.setText(c.getString(4));
		tip.setSortBy(c.getInt(5));
		
		return tip;
	}	
	
	/**
	 * Selects the constant 1 for every row with that serverId, so any count above zero means the
	 * check is already stored. The database is left open.
	 */
	public synchronized boolean checkExists(int serverId) {
		boolean exists = false;
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			Cursor c = db.rawQuery("select 1 from "+CHECK_TABLE_NAME+" where serverId=?", new String[] { serverId+"" });
			if (c.getCount() > 0) {
				exists = true;
			}
			c.close();
		}
		
		return exists;
	}
	
	/**
	 * Uses insert rather than replace, and the values never contain id, so AUTOINCREMENT assigns a
	 * fresh local id. Returns that id, or -1 on failure. Adding the same serverId twice creates
	 * two rows; checkExists lets callers test for this first.
	 */
	public synchronized int addCheck(Check check) {
		int result = 0;
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				result = (int)db.insert(CHECK_TABLE_NAME, null, getCheckContentValues(check));
				closeDb();
				
				if (model.isInDebugMode()) Logger.log("check added: " + check.getTitle() + " (" + check.getServerId() + ") ~ " + result);
			} catch(Exception e) {
				if (model.isInDebugMode()) {
					Logger.log(e != null ? e.getMessage() : "Error inserting check");
				}
			}
		}
		closeDb();	
		return result;
	}	
	
	/**
	 * Add a check to the checklist
	 */
	public int addToCheckList(int checkId) {
		int result = 0;		
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("isInCheckList", 1);
				
				result = db.update(CHECK_TABLE_NAME, cv, "id=?", new String[] { checkId+"" });
				closeDb();
				
				if (model.isInDebugMode()) Logger.log("check added to checklist");
			} catch (Exception e) {
			}
		}

		closeDb();
		return result;		
	}
	
	/**
	 * Remove a check from the checklist
	 */
	public int removeFromCheckList(int checkId) {
		int result = 0;		
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("isInCheckList", 0);
				cv.put("isChecked", 0);
				
				result = db.update(CHECK_TABLE_NAME, cv, "id=?", new String[] { checkId+"" });
				closeDb();
				
				if (model.isInDebugMode()) Logger.log("check removed from checklist");
			} catch (Exception e) {
			}
		}

		closeDb();
		return result;		
	}
	
	/**
	 * Update the status of a check
	 */
	public int updateCheckStatus(int checkId, boolean checked) {
		int result = 0;		
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("isChecked", checked ? 1 : 0);
				
				result = db.update(CHECK_TABLE_NAME, cv, "id=?", new String[] { checkId+"" });
				closeDb();
			} catch (Exception e) {
			}
		}

		closeDb();
		return result;		
	}	
	
	/**
	 * Sets checklist membership to 1 or 0 like addToCheckList and removeFromCheckList. Unlike
	 * removeFromCheckList, it leaves isChecked unchanged.
	 */
	public int updateCheckPosition(int checkId, boolean checklist) {
		int result = 0;		
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				ContentValues cv = new ContentValues();
				cv.put("isInCheckLIst", checklist ? 1 : 0);
				
				result = db.update(CHECK_TABLE_NAME, cv, "id=?", new String[] { checkId+"" });
				closeDb();
			} catch (Exception e) {
			}
		}

		closeDb();
		return result;		
	}	
	
	public synchronized int updateCheck(Check check) {
		return updateCheck(check, false);
	}
	/**
	 * With updateFromServer, rows are matched on serverId and only serverId, title, shortTitle and
	 * txt are written, so local checklist membership, checked state and order survive. Otherwise
	 * the row is matched on the local id and all fields are written.
	 */
	public synchronized int updateCheck(Check check, boolean updateFromServer) {
		
		int result = 0;		
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			try {
				
				if (updateFromServer) {
					// update from server, update title / text etc.
					result = db.update(CHECK_TABLE_NAME, getCheckContentValues(check, true), "serverId=?", new String[] { check.getServerId()+"" });
				} else {
					result = db.update(CHECK_TABLE_NAME, getCheckContentValues(check), "id=?", new String[] { check.getId()+"" });
				}
				closeDb();
				
				if (model.isInDebugMode()) Logger.log("check updated: " + check.getTitle());
			} catch (Exception e) {
			}
		}

		closeDb();
		return result;
	}
	
	public synchronized Check getCheck(int id) {
		
		SQLiteDatabase db = getDb();
		if (db != null) {
			Cursor c = db.query(CHECK_TABLE_NAME, CHECK_FIELDS, "id=?", new String[] { id+"" }, null, null, null);
			if (c.moveToFirst()) {
				try {
					Check check = fillCheck(c);
					c.close();
					
					closeDb();
					return check;
				} catch(Exception e) {
					if (model.isInDebugMode()) Logger.log("error getting check: " + e.getMessage());
				}
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		closeDb();
		return null;
	}		
	
	/**
	 * ALL returns every check, unchecked first and then by sortBy. IN_CHECKLIST selects
	 * isInCheckList = 1. Any other mode, null included, selects isInCheckList = 0.
	 */
	public synchronized List<Check> getChecks(ChecksMode checksMode) {		
		
		List<Check> checkList = new ArrayList<Check>();
		SQLiteDatabase db = getDb();
		
		if (db != null) {
			
			Cursor c = null;
			if (ChecksMode.ALL.equals(checksMode)) {
				c = db.query(CHECK_TABLE_NAME, CHECK_FIELDS, null, null, null, null, "isChecked ASC, sortBy ASC");
			} else {
				int param = ChecksMode.IN_CHECKLIST.equals(checksMode) ? 1 : 0;
				c = db.query(CHECK_TABLE_NAME, CHECK_FIELDS, "isInCheckList=?", new String[] { param+"" }, null, null, "sortBy ASC");
			}

			if (c.moveToFirst()) {
			      do {
			    	  try {
			    		  Check p = fillCheck(c);
			    		  checkList.add(p);
			    	  } catch(Exception e) {
			    	  }
			      } while (c.moveToNext());
			}			
			if (c != null && !c.isClosed()) {
				c.close();
			}			
		}

		closeDb();
		
		return checkList;
	}	
	
	/**
	 * Builds one UPDATE with a CASE expression, reading ids and sortBy pairwise. For ids [5, 9]
	 * and sortBy [2, 1] this gives "UPDATE checkitem SET sortBy = CASE WHEN id = 5 THEN 2 WHEN id
	 * = 9 THEN 1 END WHERE id IN (5,9)". sortBy must be at least as long as ids. An empty ids
	 * array produces "CASE END", which execSQL rejects, and the exception is swallowed.
	 */
	public synchronized boolean updateCheckSorting(int[] ids, int[] sortBy) { 
		
		StringBuilder sb = new StringBuilder("UPDATE " + CHECK_TABLE_NAME + " SET sortBy = CASE ");
		for (int i = 0, l = ids.length; i < l; i++) {
			sb.append(String.format("WHEN id = %s THEN %s ", ids[i], sortBy[i]));
		}
		sb.append("END ");
		sb.append("WHERE id IN (");
		for (int i = 0, l = ids.length; i < l; i++) {
			sb.append(ids[i]);
			if (i != l -1) sb.append(",");
		}
		sb.append(")");
		
		if (model.isInDebugMode()) Logger.log("updatesorting: " + sb.toString());

		SQLiteDatabase db = getDb();
		if (db != null) {
			try {
				db.execSQL(sb.toString());
			} catch(Exception e) {
			}
		}
		closeDb();

		return false;
	}
	
    public synchronized boolean deleteCheck(final int id) {
    	
    	boolean ret = false;
    	
    	SQLiteDatabase db = getDb();
    	if (db != null) {
    		ret = db.delete(CHECK_TABLE_NAME, "id = ?", new String[] { id+"" }) > 0;
    	}
        
        return ret;
    }	
	
	public synchronized boolean deleteChecks(List<Integer> checkIds) { 
		SQLiteDatabase db = getDb();
    	return (db != null && db.delete(CHECK_TABLE_NAME, "id IN (" + StringTools.join(checkIds, ",") + ")", null) > 0);
	}
	
	/**
	 * Unlike the other WhenNot deletes, this one compares serverId, not the local id, and spares
	 * rows with serverId 0 or below. Passing [4, 8] removes every checks row that has a positive
	 * serverId other than 4 and 8.
	 */
	public synchronized boolean deleteChecksWhenNot(List<Integer> checkIds) { 
		SQLiteDatabase db = getDb();
    	return (db != null && db.delete(CHECK_TABLE_NAME, "serverId NOT IN (" + StringTools.join(checkIds, ",") + ") AND serverId > 0", null) > 0);
	}
	
	private ContentValues getCheckContentValues(Check check) {
		return getCheckContentValues(check, false);
	}
	
	/**
	 * The state fields isInCheckList, isChecked and sortBy are written only when updateFromServer
	 * is false. This lets server refreshes keep local progress.
	 */
	private ContentValues getCheckContentValues(Check check, boolean updateFromServer) {
		ContentValues values = new ContentValues();
		
		values.put("serverId", check.getServerId());
		values.put("title", check.getTitle());
		values.put("shortTitle", check.getShortTitle());
		values.put("txt", check.getText());
		
		if (!updateFromServer) {
			values.put("isInCheckList", check.isInCheckList() ? 1 : 0);
			values.put("isChecked", check.isChecked() ? 1 : 0);
			values.put("sortBy", check.getSortBy());
		}
		
		return values;
	}
	
	/**
	 * The flags are stored as 1 or 0; any stored value other than 1 is read as false.
	 */
	private Check fillCheck(Cursor c) {
		Check check = new Check();
		check.setId(c.getInt(0));
		check.setServerId(c.getInt(1));
		check.setTitle(c.getString(2));
		check.setShortTitle(c.getString(3));
		check.setText(c.getString(4));
		check.setInCheckList(c.getInt(5) == 1);
		check.setChecked(c.getInt(6) == 1);
		check.setSortBy(c.getInt(7));
		
		return check;
	}	
	
	public boolean isOpen() {
		return (db != null && db.isOpen());
	}
	
	/**
	 * Opens the database lazily through a new OpenHelper. On the first open, getWritableDatabase
	 * creates the file and runs onCreate. Returns the cached handle while it is still open.
	 */
	protected final SQLiteDatabase getDb() {
		if (db == null || !db.isOpen()) {
			// open database
			OpenHelper oh = new OpenHelper(model);
			db = oh.getWritableDatabase();
		}
 		
		return db;
	}
	
	/**
	 * Does nothing when the handle is null or already closed, so it can be called more than once
	 * in a row.
	 */
	public void closeDb() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Static nested class that still reads the outer static model for its debug flag, so model
	 * must be set before the database is first opened.
	 */
	protected static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DataModel.DATABASE_NAME, null, DataModel.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			if (model.isInDebugMode()) Logger.log("creating new database");
			
			// The list, cat and tip tables use plain INTEGER PRIMARY KEY ids that the add methods
			// supply themselves. checkitem uses AUTOINCREMENT because addCheck never provides an
			// id.
			db.execSQL("CREATE TABLE \"list\" (id INTEGER PRIMARY KEY, name txt, sortBy INTEGER)");
			db.execSQL("CREATE TABLE \"cat\" (id INTEGER PRIMARY KEY, listId INTEGER, name TEXT, daysFrom INTEGER, daysTo INTEGER, sortBy INTEGER)");
			db.execSQL("CREATE TABLE \"tip\" (id INTEGER PRIMARY KEY, catId INTEGER, title TEXT, shortTitle TEXT, txt TEXT, sortBy INTEGER)");
			db.execSQL("CREATE TABLE \"checkitem\" (id INTEGER PRIMARY KEY AUTOINCREMENT, serverId INTEGER, title TEXT, shortTitle TEXT, txt TEXT, isInCheckLIst INTEGER, isChecked INTEGER, sortBy INTEGER)");
			
			// These indexes back the listId, catId and serverId lookups and the sortBy,
			// isInCheckList and isChecked filters and orderings used by the queries above.
			db.execSQL("CREATE INDEX listSortIndex ON list(sortBy)");	
			db.execSQL("CREATE INDEX catListIndex ON cat(listId)");	
			db.execSQL("CREATE INDEX catSortIndex ON cat(sortBy)");	
			db.execSQL("CREATE INDEX tipCatIndex ON tip(catId)");	
			db.execSQL("CREATE INDEX tipSortIndex ON tip(sortBy)");	
			db.execSQL("CREATE INDEX tipServerIndex ON checkitem(serverId)");	
			db.execSQL("CREATE INDEX checkInListIndex ON checkitem(isInCheckList)");	
			db.execSQL("CREATE INDEX checkCheckedIndex ON checkitem(isChecked)");	
			db.execSQL("CREATE INDEX checkSortIndex ON checkitem(sortBy)");		
		}

		/**
		 * Only logs the version change, so raising DATABASE_VERSION leaves existing tables and
		 * data unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			if (model.isInDebugMode()) Logger.log(String.format("upgrading database from %1s to %2s", oldVersion, newVersion));
		}
	}	
}
