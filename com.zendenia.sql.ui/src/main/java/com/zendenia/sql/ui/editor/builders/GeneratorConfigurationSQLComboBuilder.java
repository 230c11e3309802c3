/*
 * Adapts the generic ConfigurationSQLComboBuilder to SQLGenerator objects, reading and writing the
 * generator's configuration through casts, with ObjConfigurationSQL given to the superclass as the
 * configuration type. The casts assume the edited object is a SQLGenerator and the chosen
 * configuration an ObjConfigurationSQL.
 */
package com.zendenia.sql.ui.editor.builders;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.ui.editor.builders.ConfigurationSQLComboBuilder;

public class GeneratorConfigurationSQLComboBuilder extends
		ConfigurationSQLComboBuilder {

	public GeneratorConfigurationSQLComboBuilder() {
		super(ObjConfigurationSQL.class);
	}

	@Override
	public AbstractConfiguration getConfiguration(Obj obj) {
		SQLGenerator generator = (SQLGenerator) obj;
		return generator.getConfiguration();
	}

	@Override
	public void setConfiguration(Obj obj, AbstractConfiguration configuration) {
		SQLGenerator generator = (SQLGenerator) obj;
		generator.setConfiguration((ObjConfigurationSQL) configuration);
	}

}
