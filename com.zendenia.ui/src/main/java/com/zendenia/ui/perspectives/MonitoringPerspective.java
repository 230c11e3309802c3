/*
 * Builds the starting layout of a monitoring perspective with three folders around the editor
 * area. The folders are the repository explorer on the left, an instance view on the right and a
 * bottom folder. Each folder is created relative to the editor area, so every split divides
 * whatever space the editor still has at that moment. The bottom folder is a real folder rather
 * than a placeholder: it opens showing the auto-update view and also takes the other monitoring
 * views when they are opened. The class ends with the same view and perspective shortcuts as the
 * design perspective.
 */
package com.zendenia.ui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;

public class MonitoringPerspective implements IPerspectiveFactory
{
  
  public static final String PERSPECTIVE_ID="com.zendenia.ui.perspectives.MonitoringPerspective";
  
  @Override
  public void createInitialLayout(IPageLayout layout)
  {
    defineLayout(layout);
  }
  
  private void defineLayout(IPageLayout layout)
  {
    String editorArea = IPageLayout.ID_EDITOR_AREA;
    
    // Same 22% left split as the design perspective: the left folder gets 22% of the width and the
    // editor keeps 78%.
    final float LEFT_FOLDER_FACTOR=.22f;
    IFolderLayout folderLeft = layout.createFolder("left", IPageLayout.LEFT,
        LEFT_FOLDER_FACTOR, editorArea);
    folderLeft.addView("com.zendenia.ui.views.RepositoryExplorerView");

    
    // The editor, on the left, keeps 70% of its remaining 78%. That leaves about 54.6% of the full
    // width for the editor and 23.4% for this right folder.
    final float RIGHT_FOLDER_FACTOR=.7f;
    IFolderLayout folderRight = layout.createFolder("right", IPageLayout.RIGHT,
        RIGHT_FOLDER_FACTOR, editorArea);
    folderRight.addView("com.zendenia.instance.ui.view.InstanceView");

    final float BOTTOM_FOLDER_FACTOR = 0.7f;
    // This split is made after the left and right folders, so the bottom folder sits only under
    // the editor, between the two side folders. It takes 30% of the editor's height.
    IFolderLayout folderBottom = layout.createFolder("bottom", IPageLayout.BOTTOM,
        BOTTOM_FOLDER_FACTOR, editorArea);
    folderBottom.addPlaceholder("com.zendenia.ui.viewagent.views.AgentView:*");
    folderBottom.addPlaceholder("com.zendenia.ui.viewinstance.views.InstanceView:*");
    folderBottom.addPlaceholder("com.zendenia.ui.viewwarning.views.WarningView:*");
    folderBottom.addPlaceholder(IPageLayout.ID_PROP_SHEET);
    folderBottom.addPlaceholder(IConsoleConstants.ID_CONSOLE_VIEW);
    // Unlike the placeholders above, this view is open when the perspective first appears.
    folderBottom.addView("com.zendenia.ui.viewinstance.views.InstanceAutoUpdateView");
    
    layout.addShowViewShortcut("com.zendenia.ui.viewagent.views.AgentView");
    layout.addShowViewShortcut("com.zendenia.ui.viewinstance.views.InstanceView");
    layout.addShowViewShortcut("com.zendenia.instance.ui.view.InstanceView");
    layout.addShowViewShortcut("com.zendenia.ui.viewinstance.views.InstanceAutoUpdateView");
    layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
    layout.addShowViewShortcut("com.zendenia.ui.views.RepositoryExplorerView");
    layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
    layout.addShowViewShortcut(IConsoleConstants.ID_CONSOLE_VIEW);
    layout.addShowViewShortcut("org.eclipse.pde.runtime.LogView");
  
    layout.addPerspectiveShortcut(PERSPECTIVE_ID);
  }
  
}
