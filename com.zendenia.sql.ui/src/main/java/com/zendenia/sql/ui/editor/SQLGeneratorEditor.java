/*
 * Editor for SQL generator objects. When saving, it first expands the generator and compares the
 * column count it declares with the count its list processor actually produces, showing a warning
 * on a mismatch or when the SQL cannot be evaluated. These checks only warn: the model is saved
 * either way, together with its permissions, and the editor input is then given a model reloaded
 * from the same generator.
 */
package com.zendenia.sql.ui.editor;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.ui.ActivatorSQLUi;
import com.zendenia.sql.ui.ISharedImages;
import com.zendenia.sql.ui.editor.builders.GeneratorConfigurationSQLComboBuilder;
import com.zendenia.sql.ui.editor.builders.ListGeneratorCommonBuilder;
import com.zendenia.sql.ui.editor.builders.StatementBuilder;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.editor.AbstractObjEditor;
import com.zendenia.ui.editor.builders.GeneralInformationBuilder;
import com.zendenia.ui.editor.builders.ObjPermissionsBuilder;
import com.zendenia.ui.editor.builders.SectionBuilder;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.ui.util.Util;
import com.zendenia.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class SQLGeneratorEditor extends AbstractObjEditor {

	public static final String EDITOR_ID = "com.zendenia.ui.sql.sqlGenerator";
	/**
	 * Set in getSectionBuilders; saveTransferObject reads its initial permissions, so sections
	 * must be built before any save.
	 */
	private ObjPermissionsBuilder permissionsBuilder;

	@Override
	protected List<SectionBuilder> getSectionBuilders() {
		List<SectionBuilder> sb = new ArrayList<SectionBuilder>();
		GeneralInformationBuilder generalInformationBuilder = new GeneralInformationBuilder();
		StatementBuilder statementBuilder = new StatementBuilder();
		sb.add(generalInformationBuilder);
		sb.add(new ListGeneratorCommonBuilder());
		sb.add(statementBuilder);
		sb.add(new GeneratorConfigurationSQLComboBuilder());
		this.permissionsBuilder = new ObjPermissionsBuilder();
		sb.add(permissionsBuilder);
		return sb;
	}

	@Override
	protected void saveTransferObject() throws AgileException {
		ObjTransferObj<?> modelBase = (ObjTransferObj<?>) this
				.getBaseTransferObject();
		SQLGenerator sqlGenerator = (SQLGenerator) modelBase.getObject();

		try {
			// Expansion fills the list processor so its actual column count can be read.
			App.getBusinessLogicInternal().expand(sqlGenerator, null);
			int actual = sqlGenerator.getListProcessor()
					.getActualColumnNumber();
			// For example, with 3 columns declared and 4 produced, the warning reads "Actual
			// number of columns is 4 but declared is 3."
			if (sqlGenerator.getNumberOfColumns() != actual) {
				Util.showWarningMessage("Warning",
						String.format(
								"Actual number of columns is %d but declared is %d.",
								actual, sqlGenerator.getNumberOfColumns()));
			}
		} catch (AgileException e) {
			// Showing the root cause gives the underlying error message rather than the outer
			// wrapper's message.
			String cause = ExceptionUtil.getRootCause(e).getLocalizedMessage();
			Util.showWarningMessage("Warning",
					String.format("Unable to evaluate SQL. Reason: %s", cause));
		}

		// Passing the permissions as they stood when the section was built lets the save remove
		// permissions that are no longer used.
		UiApp.getBusinessLogicUi().saveModelDeleteUnusedPermissions(
				(ObjTransferObj<?>) modelBase,
				permissionsBuilder.getPermissionsInitial());

		getBaseObjEditorInput().setBaseTransferObject(UiApp.getBusinessLogicUi().getModel(
				(SQLGenerator) modelBase.getObject()));
	}

	@Override
	protected String getId() {
		return EDITOR_ID;
	}

	@Override
	protected Image getImage() {
		return Util.getImageFromPlugin(ActivatorSQLUi.getDefault(),ISharedImages.IMG_SQL_GENERATOR);
	}

}
