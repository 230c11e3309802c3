/*
 * Describes the SQL configuration type to the UI: its icon, the business class ObjConfigurationSQL
 * it maps to, and the display name "SQL".
 */
package com.zendenia.sql.ui.provider;

import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeConfigSQL implements ITypeNode {

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(ActivatorSQLUi.getDefault(), "icons/cfg_lvl2.png");
	}

	@Override
	public Class<?> getTypeClass() {
		
		return ObjConfigurationSQL.class;
	}

	@Override
	public String getName() {
		// The name alone does not tell the SQL types apart; getTypeClass does.
		return "SQL";
	}
}
