/*
 * Builds the starting layout of a workbench perspective around the editor area. On the left is a
 * folder that holds the repository explorer view. Below is a placeholder folder that stays hidden
 * until one of its agent, instance, warning, properties or console views opens. The layout also
 * registers Show View shortcuts and a shortcut back to this perspective. createInitialLayout only
 * hands the layout to defineLayout.
 */
package com.zendenia.ui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;
import org.eclipse.ui.console.IConsoleConstants;

public class DesignPerspective implements IPerspectiveFactory
{
  
  /**
   * Same identifier that defineLayout registers as a perspective shortcut.
   */
  public static final String PERSPECTIVE_ID="com.zendenia.ui.perspectives.DesignPerspective";
  
  @Override
  public void createInitialLayout(IPageLayout layout)
  {
    defineLayout(layout);
  }
  
  private void defineLayout(IPageLayout layout)
  {
    String editorArea = IPageLayout.ID_EDITOR_AREA;
    
    // The part on the left of a horizontal split gets this share of the editor area's space. Here
    // the left folder takes 22% of the width and the editor keeps 78%.
    final float LEFT_FOLDER_FACTOR=.22f;

    IFolderLayout folderLeft = layout.createFolder("left", IPageLayout.LEFT,
        LEFT_FOLDER_FACTOR, editorArea);
    folderLeft.addView("com.zendenia.ui.views.RepositoryExplorerView");
    
    final float BOTTOM_FOLDER_FACTOR = 0.7f;
    // In a vertical split the top part gets the ratio, so the editor keeps 70% of the height and
    // the bottom folder gets 30%.
    IPlaceholderFolderLayout placeholderFolderBottom = layout
        .createPlaceholderFolder("bottom", IPageLayout.BOTTOM, BOTTOM_FOLDER_FACTOR,
            editorArea);
    // The ":*" suffix matches any secondary id, so every instance of these multi-instance views
    // opens in this folder.
    placeholderFolderBottom.addPlaceholder("com.zendenia.ui.viewagent.views.AgentView:*");
    placeholderFolderBottom.addPlaceholder("com.zendenia.ui.viewinstance.views.InstanceView:*");
    placeholderFolderBottom.addPlaceholder("com.zendenia.ui.viewwarning.views.WarningView:*");
    placeholderFolderBottom.addPlaceholder(IPageLayout.ID_PROP_SHEET);
    placeholderFolderBottom.addPlaceholder(IConsoleConstants.ID_CONSOLE_VIEW);
    
    // Show View shortcuts only add menu entries; they do not open the views or place them in a
    // folder.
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
