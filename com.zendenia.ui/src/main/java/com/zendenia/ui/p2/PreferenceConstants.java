/*
 * Holds four public string constants: two preference page identifiers and two preference keys,
 * with no code here that reads or writes them.
 */
package com.zendenia.ui.p2;

public class PreferenceConstants
{

  public static final String PREF_PAGE_PROVISIONING = "org.eclipse.equinox.internal.p2.ui.sdk.ProvisioningPreferencePage";
  public static final String PREF_PAGE_SITES = "org.eclipse.equinox.internal.p2.ui.sdk.SitesPreferencePage";
  public static final String PREF_SHOW_LATEST_VERSION = "showLatestVersion";
  public static final String PREF_OPEN_WIZARD_ON_ERROR_PLAN = "allowNonOKPlan";

  
}
