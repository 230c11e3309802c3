/*
 * Preference page with a single checkbox that turns the display of execution history status in
 * diagrams on or off. The checkbox reads and writes the UI plugin's preference store, where the
 * initializer sets its default to true.
 */
package com.zendenia.ui.preferences;

import com.zendenia.ui.UiPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DiagramPreferencePage extends FieldEditorPreferencePage implements
    IWorkbenchPreferencePage, IAgileWorkflowPreferences
{
  
  public DiagramPreferencePage()
  {
    super(GRID);
    setPreferenceStore(UiPlugin.getDefault().getPreferenceStore());
    setDescription("Diagram related preferences.");
  }
  
  @Override
  public void createFieldEditors()
  {

    // SEPARATE_LABEL puts the question text in its own column beside the checkbox.
    BooleanFieldEditor be = new BooleanFieldEditor(DISPLAY_EXECUTION_INFO_IN_DIAGRAM,
        "Display execution history status ?",
        BooleanFieldEditor.SEPARATE_LABEL,getFieldEditorParent());
    addField(be);
    
  }
  
  @Override
  public void init(IWorkbench workbench)
  {

    
  }

}
