/*
 * Preference keys shared by the pages and the initializer. Implementing classes use the constant
 * names without qualification.
 */
package com.zendenia.ui.preferences;

public interface IAgileWorkflowPreferences
{
  
  public static final String CALCULATE_CHILDREN_REPOSITORY_VIEW="com.agile.ui.repositoryView.childrenCountCalculation";
  
  public static final String INSTANCE_VIEW_NUMBER_OF_DAYS_TO_SHOW="com.agile.ui.instanceView.numberOfDaysToShow";
  
  public static final String DISPLAY_EXECUTION_INFO_IN_DIAGRAM= "com.zendenia.ui.diagram.exec_info";
}
