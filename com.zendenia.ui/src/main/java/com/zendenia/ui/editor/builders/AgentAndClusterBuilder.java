/*
 * Shows a single "Execution Environment" row holding one combo viewer, and moves a selection
 * between that combo and three kinds of transfer object. getEntityBuilders creates the combo
 * inside buildContent, so refreshWidgetContent, fillObject, isDisposed and dispose all need that
 * row built first. For an agent the combo lists clusters, and the choice becomes the agent's
 * parent. For an event or a task definition it lists agents, and the choice is written back
 * through updateSelection.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.BaseComboViewer;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.ui.internal.transferobj.TaskDefinitionTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Builds the clusters & agent combobox/panel.
 */
public class AgentAndClusterBuilder extends SectionBuilder {

  /**
   * Null until buildContent runs, and replaced each time the row is built again.
   */
  private BaseComboViewer agentsAndClusters;

  @Override
  public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {

    List<IEntityBuilder> builders = new ArrayList<IEntityBuilder>();

    builders.add(new IEntityBuilder() {

      @Override
      public String getTitle() {

        return "Execution Environment";
      }

      @Override
      public List<IEntityBuilderRow> getRows() {

        List<IEntityBuilderRow> rows = new ArrayList<IEntityBuilderRow>();

        rows.add(new IEntityBuilderRow() {

          @Override
          public void buildMargin(Composite body, FormToolkit toolkit) {

          }

          @Override
          public void buildContent(Composite body, FormToolkit toolkit) {

            GridData layoutData = null;

            // Kept in the field so the refresh and fill methods below can reach the widget created
            // here.
            agentsAndClusters = new BaseComboViewer(body, SWT.NONE);

            layoutData = new GridData(GridData.FILL, GridData.CENTER, true, false);
            agentsAndClusters.setLayoutData(layoutData);

            // Applies the form toolkit's look to the combo so it matches the rest of the section.
            toolkit.adapt(agentsAndClusters);
          }
        });

        return rows;
      }
    });

    return builders;
  }

  @Override
  public void refreshWidgetContent(IBaseTransferObj transferObj) {

    Assert.isNotNull(transferObj);

    // The three checks are independent ifs rather than an else-if chain. Each loads the full
    // candidate list first and then the entries marked selected, so the selection refers to items
    // already in the combo.
    if (transferObj instanceof AgentTransferObj) {

      AgentTransferObj agentTransferObj = (AgentTransferObj) transferObj;

      this.agentsAndClusters.setContent(agentTransferObj.getClusters().getAllObjects(), true);
      this.agentsAndClusters.setCurrentSelection(agentTransferObj.getClusters().filterSelectedObjects());
    }

    // Events and task definitions below offer agents instead of clusters.
    if (transferObj instanceof EventTransferObj) {

      EventTransferObj eventTransferObj = (EventTransferObj) transferObj;

      this.agentsAndClusters.setContent(eventTransferObj.getAgents().getAllObjects(), true);
      this.agentsAndClusters.setCurrentSelection(eventTransferObj.getAgents().filterSelectedObjects());
    }

    if (transferObj instanceof TaskDefinitionTransferObj) {

      TaskDefinitionTransferObj taskDefinitionTransferObj = (TaskDefinitionTransferObj) transferObj;

      this.agentsAndClusters.setContent(taskDefinitionTransferObj.getAgents().getAllObjects(), true);
      this.agentsAndClusters.setCurrentSelection(taskDefinitionTransferObj.getAgents().filterSelectedObjects());
    }
  }

  @Override
  protected List<Widget> getListOfWidgets() {

    List<Widget> list = new ArrayList<Widget>();
    list.add(agentsAndClusters);

    return list;
  }

  @Override
  public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {

    // Only the first matching type is handled; any other transfer object leaves the model
    // unchanged.
    if (model instanceof EventTransferObj) {

      EventTransferObj to = (EventTransferObj) model;

      Object agent = this.getAgentsAndClusters().getCurrentSelection();

      to.getAgents().updateSelection(agent);
    } else
      if (model instanceof TaskDefinitionTransferObj) {

        TaskDefinitionTransferObj to = (TaskDefinitionTransferObj) model;
        to.getAgents().updateSelection(this.getAgentsAndClusters().getCurrentSelection());
      } else
        if (model instanceof AgentTransferObj) {
          // An agent gets the selected cluster as parent, or none if the selection is blank

          AgentTransferObj to = (AgentTransferObj) model;

          Object currentSelection = this.getAgentsAndClusters().getCurrentSelection();

          ObjAgentCluster cluster = null;

          // A null selection, or one whose text is empty after trimming, means no cluster, so a
          // blank entry " " gives a null parent. Any other selection is cast to ObjAgentCluster.
          if (currentSelection != null && !currentSelection.toString().trim().equalsIgnoreCase("")) {

            cluster = (ObjAgentCluster) currentSelection;
          }

          to.getObject().setParent(cluster);
        }
  }

  @Override
  public boolean isDisposed() {

    // Reports the combo's own state rather than a flag, so it also turns true when SWT disposes
    // the combo along with its parent.
    return agentsAndClusters.isDisposed();
  }

  @Override
  public void dispose() {

    // Disposes the combo widget itself, after which isDisposed returns true.
    agentsAndClusters.dispose();
  }

  /**
   * Exposes the combo; fillObject and outside code read the current selection through it.
   */
  public BaseComboViewer getAgentsAndClusters() {

    return agentsAndClusters;
  }
}
