/*
 * Edits four numeric agent settings with SWT spinners: max threads, sleep time, licensed threads
 * and UDP service port. Each section comes from a small entity builder that creates a spinner and
 * hands it to a visitor. The visitor sets the spinner's limits and stores it in a field, so the
 * fields stay null until the rows are built. refreshWidgetContent copies values from the agent
 * into the spinners, and fillObject copies them back before calling the base class; both cast the
 * transfer object to AgentTransferObj.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.internal.transferobj.AgentTransferObj;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Provides a widget for the agent's properties.
 */
public class AgentPropertiesBuilder extends SectionBuilder {

  private Spinner maxThreads;
  private Spinner sleeptime;
  private Spinner threads;
  private Spinner udpServicePort;
  /**
   * Set only by dispose; the spinners are not disposed here.
   */
  private boolean isDisposed;
  /**
   * Holds the agent of the last refresh; fillObject takes its agent from the model instead.
   */
  private ObjAgent agent;

  /**
   * Stored under the "name" data key on the sleep-time spinner, so code holding that widget can
   * tell it apart from the others.
   */
  public static String AGENT_SLEEP_TIME_TEXTBOX = "Sleep_time_agent";

  /**
   * Callback that configures a freshly built spinner and keeps a reference to it.
   */
  private interface ISpinnerVisitor {

    void visitSpinner(Spinner spinner);
  }

  /**
   * Section with one row holding a spinner 50 pixels wide; the visitor decides its range and where
   * it is stored.
   */
  private class SpinnerEntityBuilder implements IEntityBuilder {

    private String title;
    private AgentPropertiesBuilder.ISpinnerVisitor visitor;

    public SpinnerEntityBuilder(String title, ISpinnerVisitor visitor) {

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

            Spinner spinner = new Spinner(body, SWT.BORDER);
            toolkit.adapt(spinner, true, true);
            spinner.setLayoutData(new GridData(50, SWT.DEFAULT));
            visitor.visitSpinner(spinner);
          }

          @Override
          public void buildMargin(Composite body, FormToolkit toolkit) {}
        }
      });
    }
  }

  /**
   * Works like SpinnerEntityBuilder, but places the spinner in a two-column inner composite with a
   * "milliseconds" label after it.
   */
  private class TimeSpinnerEntityBuilder implements IEntityBuilder {

    private String title;
    private AgentPropertiesBuilder.ISpinnerVisitor visitor;

    public TimeSpinnerEntityBuilder(String title, ISpinnerVisitor visitor) {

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

            Composite row = toolkit.createComposite(body, SWT.NONE);
            GridLayout layout = new GridLayout(2, false);
            // Zero horizontal margin, so the inner composite adds no indent before the spinner.
            layout.marginWidth = 0;
            row.setLayout(layout);
            row.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

            Spinner spinner = new Spinner(row, SWT.BORDER);
            toolkit.adapt(spinner, true, true);
            spinner.setLayoutData(new GridData(50, SWT.DEFAULT));
            visitor.visitSpinner(spinner);

            Label ms = toolkit.createLabel(row, "milliseconds", SWT.NONE);
            ms.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
          }

          @Override
          public void buildMargin(Composite body, FormToolkit toolkit) {}
        }
      });
    }
  }

  @Override
  public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject) {

    return Arrays.asList(new IEntityBuilder[] {

      new AgentPropertiesBuilder.SpinnerEntityBuilder("Max Threads", new AgentPropertiesBuilder.ISpinnerVisitor() {

        @Override
        public void visitSpinner(Spinner spinner) {

          spinner.setMinimum(1);
          maxThreads = spinner;
        }
      }),

      new AgentPropertiesBuilder.TimeSpinnerEntityBuilder("Sleep Time", new AgentPropertiesBuilder.ISpinnerVisitor() {

        @Override
        public void visitSpinner(Spinner spinner) {

          spinner.setData("name", AGENT_SLEEP_TIME_TEXTBOX);
          // The maximum is raised before the minimum because SWT ignores a minimum above the
          // current maximum, which starts at 100; with the calls swapped the minimum would stay at
          // 0. The arrows step by 1000 ms, and the range runs from 1000 to 3600000 ms (one hour).
          spinner.setIncrement(1000);
          spinner.setMaximum(3600000);
          spinner.setMinimum(1000);
          sleeptime = spinner;
        }
      }),

      new AgentPropertiesBuilder.SpinnerEntityBuilder("Licensed Threads", new AgentPropertiesBuilder.ISpinnerVisitor() {

        @Override
        public void visitSpinner(Spinner spinner) {

          // The range is set explicitly to 0 through 100.
          spinner.setMinimum(0);
          spinner.setMaximum(100);
          threads = spinner;
        }
      }),

      new AgentPropertiesBuilder.SpinnerEntityBuilder("UDP Service Port", new AgentPropertiesBuilder.ISpinnerVisitor() {

        @Override
        public void visitSpinner(Spinner spinner) {

          // 1 to 65535 is the non-zero range of a UDP port number.
          spinner.setMinimum(1);
          spinner.setMaximum(65535);
          udpServicePort = spinner;
        }
      })
    });
  }

  @Override
  public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> transferObject) {

    // A null argument fails here; a non-agent transfer object fails at the cast below with
    // ClassCastException.
    Assert.isNotNull(transferObject);

    AgentTransferObj agentTransfer = (AgentTransferObj) transferObject;
    agent = agentTransfer.getObject();

    // Spinner.setSelection clamps to the spinner's range, so a stored sleep time of 500 shows as
    // 1000 and a port of 0 shows as 1.
    maxThreads.setSelection(agent.getServiceExecution().getMaxNumberOfThreads());
    threads.setSelection(agent.getServiceExecution().getThreads());
    sleeptime.setSelection(agent.getSleepTime());
    udpServicePort.setSelection(agent.getServiceUdpPort());
  }

  @Override
  protected List<Widget> getListOfWidgets() {

    // Sleep time comes first here, unlike the order of the sections.
    List<Widget> list = new ArrayList<Widget>();
    list.add(sleeptime);
    list.add(maxThreads);
    list.add(threads);
    list.add(udpServicePort);

    return list;
  }

  @Override
  public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException {

    AgentTransferObj to = (AgentTransferObj) model;
    ObjAgent agent = to.getObject();

    // Values clamped at refresh are written back as clamped: a sleep time of 500 that was never
    // edited becomes 1000 after a fill.
    agent.setSleepTime(sleeptime.getSelection());
    agent.getServiceExecution().setMaxNumberOfThreads(maxThreads.getSelection());
    agent.setServiceUdpPort(udpServicePort.getSelection());
    agent.getServiceExecution().setThreads(threads.getSelection());

    // The base class work runs after the four values are written to the agent.
    super.fillObject(model);
  }

  @Override
  public boolean isDisposed() {

    // Reports the flag set by dispose, not the state of the spinners.
    return this.isDisposed;
  }

  @Override
  public void dispose() {

    this.isDisposed = true;
  }
}
