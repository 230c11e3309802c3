/*
 * Sets the default values that the preference pages show and that "Restore Defaults" brings back.
 * It writes into the UI plugin's store under the shared keys.
 */
package com.zendenia.ui.preferences;

import com.zendenia.ui.UiPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer implements IAgileWorkflowPreferences
{
  
  @Override
  public void initializeDefaultPreferences()
  {
    
    IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
    
    // Stored as the string "1", which integer reads of this key turn into one day.
    store.setDefault(INSTANCE_VIEW_NUMBER_OF_DAYS_TO_SHOW, "1");
    
    store.setDefault(CALCULATE_CHILDREN_REPOSITORY_VIEW, true);
    
    store.setDefault(DISPLAY_EXECUTION_INFO_IN_DIAGRAM, true);
  }
  
}
