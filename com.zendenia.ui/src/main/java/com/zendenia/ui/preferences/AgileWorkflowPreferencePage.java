/*
 * Preference page that edits two general settings in the UI plugin's preference store: how many
 * days of instance entries to list and whether to count children in the repository explorer. Field
 * editors laid out in a GRID load their values from the store when the page opens and write them
 * back on OK or Apply.
 */
package com.zendenia.ui.preferences;

import com.zendenia.ui.UiPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class AgileWorkflowPreferencePage extends FieldEditorPreferencePage implements
    IWorkbenchPreferencePage, IAgileWorkflowPreferences
{
  
  public AgileWorkflowPreferencePage()
  {
    super(GRID);
    // The store must be set before field editors load. It is the same store that
    // PreferenceInitializer fills with defaults.
    setPreferenceStore(UiPlugin.getDefault().getPreferenceStore());
    setDescription("General agileWORKFLOW preferences.");
  }
  
  @Override
  public void createFieldEditors()
  {
    // Accepts only whole-number input. With no value saved, it shows the default "1" from
    // PreferenceInitializer.
    IntegerFieldEditor ie = new IntegerFieldEditor(INSTANCE_VIEW_NUMBER_OF_DAYS_TO_SHOW,
        "How many days to show in recently recorded Instance Entry list from Instance View",
        getFieldEditorParent());
    addField(ie);
    
    BooleanFieldEditor be = new BooleanFieldEditor(CALCULATE_CHILDREN_REPOSITORY_VIEW,
        "Calculate children count in Repository Explorer View ?", BooleanFieldEditor.SEPARATE_LABEL,getFieldEditorParent());
    addField(be);
    
  }
  
  /**
   * Nothing to prepare here, because the constructor already picks the store.
   */
  @Override
  public void init(IWorkbench workbench)
  {

    
  }

}
