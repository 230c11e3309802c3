/*
 * Shows read-only daemon details of an agent (name, hostname, type and UDP port status) in four
 * label sections. Each section is built by LabelEntityBuilder, which creates an empty label and
 * hands it to a visitor that stores it in the matching field. refreshWidgetContent copies values
 * from the agent into the labels, showing a disabled "N/A" when a value is missing. The labels are
 * null until the rows are built, so they must exist before refresh runs.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.enumeration.EnmAgentUdpPortStatus;
import com.zendenia.core.enumeration.EnmDaemonType;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Builds a widget for some daemon information.
 */
public class DaemonBuilder extends SectionBuilder {

  private Label name;
  private Label type;
  private Label hostname;
  private Label udpPortStatus;
  private boolean isDisposed;

  /**
   * Section order is name, hostname, type, UDP port status; the argument is not read.
   */
  @Override
  public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {

    return Arrays.asList(new IEntityBuilder[] {
      new LabelEntityBuilder("Service/Daemon Name", new ILabelVisitor() {

        @Override
        public void visitLabel(Label label) {

          name = label;
        }
      }), new LabelEntityBuilder("Hostname", new ILabelVisitor() {

        @Override
        public void visitLabel(Label label) {

          hostname = label;
        }
      }), new LabelEntityBuilder("Type", new ILabelVisitor() {

        @Override
        public void visitLabel(Label label) {

          type = label;
        }
      }), new LabelEntityBuilder("UDP Port Status", new ILabelVisitor() {

        @Override
        public void visitLabel(Label label) {

          udpPortStatus = label;
        }
      })
    });
  }

  /**
   * Callback that stores a freshly created label in a field.
   */
  private interface ILabelVisitor {

    void visitLabel(Label label);
  }

  /**
   * Section with one row holding a label that fills the row's width; its text stays empty until
   * refresh.
   */
  private class LabelEntityBuilder implements IEntityBuilder {

    private String title;
    private DaemonBuilder.ILabelVisitor visitor;

    public LabelEntityBuilder(String title, ILabelVisitor visitor) {

      this.title = title;
      this.visitor = visitor;
    }

    @Override
    public String getTitle() {

      return title;
    }

    @Override
    public List<IEntityBuilderRow> getRows() {

      return Arrays.asList(new IEntityBuilderRow[] {

        new IEntityBuilderRow() {

          @Override
          public void buildContent(Composite body, FormToolkit toolkit) {

            Label label = toolkit.createLabel(body, null, SWT.NONE);
            label.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true));
            visitor.visitLabel(label);
          }

          @Override
          public void buildMargin(Composite body, FormToolkit toolkit) {

          }
        }
      });
    }
  }

  @Override
  public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> transferObject) {

    Assert.isNotNull(transferObject);

    // The transfer object's entity is cast straight to ObjAgent, so any other entity type fails
    // here.
    ObjAgent agent = (ObjAgent) transferObject.getObject();

    // Name
    setLabelText(this.name, agent.getDaemonName());

    // Hostname
    setLabelText(this.hostname, agent.getDaemonHostname());

    // Type
    EnmDaemonType enmDaemonType = agent.getDaemonType();
    // Enums are turned into their names, and null is passed through so setLabelText shows "N/A".
    setLabelText(this.type, (enmDaemonType == null) ? null : enmDaemonType.getName());

    // UDP Port status
    EnmAgentUdpPortStatus enmUdpPortStatus = agent.getUdpPortStatus();
    setLabelText(this.udpPortStatus, (enmUdpPortStatus == null) ? null : enmUdpPortStatus.getName());
  }

  /**
   * Null and empty text take the same path: a hostname of "" shows a greyed "N/A", while "host1"
   * shows enabled as given. Whitespace-only text is shown as is.
   */
  private void setLabelText(Label label, String text) {

    if (text == null || text.isEmpty()) {

      label.setEnabled(false);
      label.setText("N/A");

    } else {
      label.setEnabled(true);
      label.setText(text);
    }
  }

  @Override
  protected List<Widget> getListOfWidgets() {

    // Returns a fresh empty list on each call; the labels are display-only and are not listed
    // here.
    return new ArrayList<Widget>();
  }

  @Override
  public boolean isDisposed() {

    // Flag set by dispose; the labels are not disposed here.
    return isDisposed;
  }

  @Override
  public void dispose() {

    this.isDisposed = true;
  }

}
