/*
 * Describes the SQL generator type to the UI: its icon, the SQLGenerator class it maps to, and the
 * display name "SQL".
 */
package com.zendenia.sql.ui.provider;

import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeSQLGenerator implements ITypeNode {

	@Override
	public Image getImage() {
		// Same icon file that UiProviderSQLGenerator shows for generator entities.
		return Util.getImageFromPlugin(ActivatorSQLUi.getDefault(), "icons/sql_generator.png");
	}

	@Override
	public Class<?> getTypeClass() {
		return SQLGenerator.class;
	}

	@Override
	public String getName() {
		return "SQL"; 
	}
}
