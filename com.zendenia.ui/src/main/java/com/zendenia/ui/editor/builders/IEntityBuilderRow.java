/*
 * One row of an entry: buildContent creates its widgets and buildMargin adds extras such as
 * buttons.
 */
package com.zendenia.ui.editor.builders;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public interface IEntityBuilderRow
{
	void buildContent(Composite row, FormToolkit toolkit);
	
	void buildMargin(Composite row, FormToolkit toolkit);
}
