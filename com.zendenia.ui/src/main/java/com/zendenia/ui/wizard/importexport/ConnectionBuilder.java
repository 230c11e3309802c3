/*
 * Builds a group with two radio choices: a saved connection from a read-only combo, or an archive
 * file that is typed or browsed for. The current choice becomes an Input on demand. createControl
 * must run before fillCombo, which fills the combo and sets the starting choice. The connections
 * list and the combo share indices, so the combo's selection index picks the IConnection. Each
 * radio click, combo pick and file name edit is passed to the outer listener, which pulls the
 * result through getInput.
 */
package com.zendenia.ui.wizard.importexport;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.wizard.importexport.model.Input;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * One side of the import/export wizard: a repository picked from the saved connections, or an
 * archive file. Every change is passed on to the listener, which reads getInput.
 */
public class ConnectionBuilder
{
   private final boolean source;
   private final String label;
   private final Listener listener;

   private Group group;
   private Button repositoryButton, archiveButton, browseButton;
   private Combo connectionCombo;
   private Text filenameText;
   /**
    * Kept in the same order as the combo's items, so a combo index is also an index into this
    * list.
    */
   private final List<IConnection> connections = new ArrayList<IConnection>();


   /**
    * @param source true for the side read from (an archive is opened), false for the side written
    *           to (an archive is saved)
    */
   public ConnectionBuilder(boolean source, String label, Listener listener)
   {
      this.source = source;
      this.label = label;
      this.listener = listener;
   }


   public void createControl(Composite parent)
   {
      group = new Group(parent, SWT.NONE);
      group.setText(label);
      group.setLayout(new GridLayout(3, false));
      group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

      repositoryButton = new Button(group, SWT.RADIO);
      repositoryButton.setText("Repository");
      connectionCombo = new Combo(group, SWT.READ_ONLY);
      connectionCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

      archiveButton = new Button(group, SWT.RADIO);
      archiveButton.setText("Archive");
      filenameText = new Text(group, SWT.BORDER);
      filenameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      browseButton = new Button(group, SWT.PUSH);
      browseButton.setText("Browse...");

      browseButton.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            // The source opens an existing archive, while the destination may name a new file to
            // save.
            FileDialog dialog = new FileDialog(group.getShell(), source ? SWT.OPEN : SWT.SAVE);
            dialog.setFilterExtensions(new String[] { "*.zip", "*.*" });
            String filename = dialog.open();
            if (filename != null)
               filenameText.setText(filename);
         }
      });
      // Registered on both radio buttons before the outer listener, so the fields are already
      // enabled for the new choice when that listener runs.
      SelectionAdapter kindListener = new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            updateEnablement();
         }
      };
      repositoryButton.addSelectionListener(kindListener);
      archiveButton.addSelectionListener(kindListener);

      repositoryButton.addListener(SWT.Selection, listener);
      archiveButton.addListener(SWT.Selection, listener);
      connectionCombo.addListener(SWT.Selection, listener);
      // Setting the text from the Browse dialog also fires Modify, so a browsed file reaches the
      // listener just like a typed one.
      filenameText.addListener(SWT.Modify, listener);
   }


   /**
    * Lists the connections. The source starts on the repository of selected (or none), the
    * destination on an archive.
    */
   public void fillCombo(Input selected, Collection<IConnection> allConnections)
   {
      connections.clear();
      connections.addAll(allConnections);
      connectionCombo.removeAll();
      for (IConnection connection : connections)
      {
         connectionCombo.add(connection.getName());
      }
      // A selected connection missing from the list gives index -1, which leaves the freshly
      // emptied combo unselected.
      if (selected != null && selected.isDatabase())
         connectionCombo.select(connections.indexOf(selected.getConnection()));
      // Setting a radio selection in code fires no Selection event, so enablement is refreshed by
      // hand below and the outer listener is not told.
      repositoryButton.setSelection(source);
      archiveButton.setSelection(!source);
      updateEnablement();
   }


   /**
    * The chosen side, or null while no repository is picked.
    */
   public Input getInput()
   {
      // The archive choice is checked first and returns the text as typed, even while it is still
      // empty.
      if (archiveButton.getSelection())
         return new Input(filenameText.getText());
      int index = connectionCombo.getSelectionIndex();
      if (repositoryButton.getSelection() && index >= 0)
         return new Input(connections.get(index));
      return null;
   }


   public void dispose()
   {
      // Disposing the group disposes every control created in it; before createControl, or after
      // an earlier dispose, nothing happens.
      if (group != null && !group.isDisposed())
         group.dispose();
   }


   private void updateEnablement()
   {
      boolean archive = archiveButton.getSelection();
      connectionCombo.setEnabled(!archive);
      filenameText.setEnabled(archive);
      browseButton.setEnabled(archive);
   }
}
