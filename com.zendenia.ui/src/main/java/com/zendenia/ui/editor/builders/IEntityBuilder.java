/*
 * Describes one titled entry of an editor section as a title and its rows.
 */
package com.zendenia.ui.editor.builders;

import java.util.List;

public interface IEntityBuilder
{
	String getTitle();
	
	List<IEntityBuilderRow> getRows();
}
