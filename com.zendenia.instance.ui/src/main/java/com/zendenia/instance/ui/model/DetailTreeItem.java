/*
 * Holds one name and value row of the instance detail table, with no children. Column 0 reads or
 * writes the name and column 1 the value; any other index reads as an empty string and writes
 * nothing.
 */
package com.zendenia.instance.ui.model;

public class DetailTreeItem {
	
	private String name;
	private String value;

	public DetailTreeItem(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public Object[] getChildren() {
		return null;
	}
	
    public boolean hasChildren() {
    	return false;
    }
	
	public String getColumn(int index) {
		
		switch (index) {
		case 0:
	    	 return name;
		case 1:
	    	 return value;
		default:
			return "";	    		
		}
			    	 
	}
	
	protected void checkSubclass() {
	}	
	
	public void setColumn(int index, String value) {
		switch (index) {
		case 0:
			this.name = value;
			break;
		case 1:
			this.value = value;
			break;
		default:
			break;
		}
	}
}
