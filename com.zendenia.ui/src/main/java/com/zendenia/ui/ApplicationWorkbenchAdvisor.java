package com.zendenia.ui;

import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }
    
    public String getInitialWindowPerspectiveId() {
        // This id must match a registered perspective, or the first window cannot open it.
        return "com.zendenia.ui.perspectives.MonitoringPerspective";
    }

    @Override
    public void postStartup() {
        PreferenceManager preferenceManager = PlatformUI.getWorkbench()
                .getPreferenceManager();
        // Runs after startup, once all contributed preference pages exist. Every page whose id
        // lacks the com.zendenia prefix is removed, so only the application's own pages remain.
        Object[] preferenceNodes = preferenceManager.getElements(PreferenceManager.PRE_ORDER).toArray();
        for (Object preferenceNode : preferenceNodes) {
          PreferenceNode node = (PreferenceNode)preferenceNode;
          if (!node.getId().startsWith("com.zendenia")) {
        	  preferenceManager.remove(node);  
          }
        }
    }
    
    
}
