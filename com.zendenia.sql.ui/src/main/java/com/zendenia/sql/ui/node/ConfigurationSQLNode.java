/*
 * A tree node for an SQL configuration that keeps the configuration node behaviour and only
 * supplies its own icon.
 */
package com.zendenia.sql.ui.node;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractConfigurationNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class ConfigurationSQLNode extends AbstractConfigurationNode{
	
	public ConfigurationSQLNode(ITreeNode parent, Obj object) {
		super(parent, object);
	}

	
	/**
	 * Loads the icon from this plug-in's bundle through its activator.
	 */
	public Image getImage() {
		return Util.getImageFromPlugin(ActivatorSQLUi.getDefault(), "icons/cfg_sql_lvl3.png");
	}
}
