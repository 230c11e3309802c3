/*
 * Describes the SQL event type to the UI: its icon, the ObjEventSQL class it maps to, and the
 * display name "SQL".
 */
package com.zendenia.sql.ui.provider;

import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeEventSQL implements ITypeNode {

	@Override
	public Image getImage() {
		// The icon is loaded from this plug-in's bundle through its activator.
		return Util.getImageFromPlugin(ActivatorSQLUi.getDefault(), "icons/evt_sql.png");
	}

	@Override
	public Class<?> getTypeClass() {
		return ObjEventSQL.class;
	}

	@Override
	public String getName() {
		return "SQL";
	}
}
