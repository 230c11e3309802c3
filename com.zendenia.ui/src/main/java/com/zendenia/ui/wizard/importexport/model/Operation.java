/*
 * Change kinds shown in the comparison tree's operation column, each with its display text.
 */
package com.zendenia.ui.wizard.importexport.model;

public enum Operation {
	NEW("new"), UPDATE("update"), SAME("same");
	
	private String shownValue;
	
	Operation(String shownValue){
		this.shownValue=shownValue;
	}
	
	public String getShownValue() {
		return shownValue;
	}

}
