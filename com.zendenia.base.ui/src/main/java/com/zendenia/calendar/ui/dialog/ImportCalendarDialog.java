/*
 * Modal JFace dialog that collects the import settings: a calendar name or an existing calendar,
 * the overwrite or append mode, and a file path. The combo is filled with the calendar names of
 * the connection, and each name is also a data key for its ObjCalendar. A modify listener keeps
 * the selected field at the index of the item whose text exactly equals the combo text. When OK is
 * pressed, buttonPressed copies the widget state into plain fields before the superclass closes
 * the dialog. The caller reads these fields after open() returns OK.
 */
package com.zendenia.calendar.ui.dialog;

import com.zendenia.base.ui.Activator;
import com.zendenia.calendar.ui.ISharedImagesCalendar;
import com.zendenia.core.App;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.util.Util;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ImportCalendarDialog extends Dialog {

	
	/**
	 * Holds the path typed by the user or picked with Browse.
	 */
	Text importCalendarFileText;
	private Combo calendarCombo;
	Button overwriteButton;
	Button appendButton;
	private IConnection connection;
	private String calendarSelectionString;
	private Object calendarSelectionObject;
	private boolean newCalendar=false;
	private String calendarFileName ;
	private boolean overwrite ;
	private boolean append ;
	/**
	 * Index of the combo item that equals the current text. A value of -1 means the text names a
	 * calendar that is not in the list.
	 */
	private int selected= -1;
	
	public ImportCalendarDialog(Shell parentShell,IConnection connection) {
		super(parentShell);
		this.connection = connection;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;
		gridLayout.horizontalSpacing = 10;
		// Uses three columns: a label, an input, then the mode radios or the Browse button.
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		
		Label notesLabel = new Label(container, SWT.WRAP);
		// The help text spans all three columns, so it sits alone on the first row.
		GridData gd_notesLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1);
		notesLabel.setLayoutData(gd_notesLabel);
		notesLabel.setText("Select an existing calendar or create a new one by writing its name in \"Calendar\" combo.\n" +
							"Select \"Append\" to append dates to an existing Calendar.\n" +
							"Select \"Overwrite\" to delete the dates associated with the selected Calendar and add new ones.\n" +
							"Add in \"Import Calendar File\" field the full path to the file that contains the dates to be imported in the Calendar.\n" +
							"The date format inside the file must be yyyy-mm-dd. Only one date per line is allowed and no blank lines.\n ");

		Label calendarLabel = new Label(container, SWT.NONE);
		calendarLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		calendarLabel.setText("Calendar");
		
		calendarCombo = new Combo(container, SWT.NONE);
		calendarCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The index is reset first and then set only on an exact match. For example, with
				// items "Holidays" and "Work", typing "Work" gives 1, while "Wor" gives -1 and
				// means a new calendar.
				selected = -1;
				int indexOfText = calendarCombo.indexOf(calendarCombo.getText());
				if(indexOfText>-1){
					selected = indexOfText;
				}
			}
		});
		GridData gd_calendarCombo = new GridData(SWT.FILL, SWT.TOP, true, false);
		calendarCombo.setLayoutData(gd_calendarCombo);
		// The radio group fills the third column of the calendar row.
		Composite buttonGroup = new Composite(container, SWT.NONE);
		GridLayout buttonGroupLayout = new GridLayout();
		buttonGroupLayout.marginWidth = 0;
		buttonGroupLayout.marginHeight = 0;
		buttonGroup.setLayout(buttonGroupLayout);
		
		Composite buttonsComposite = new Composite(buttonGroup, SWT.NONE);
		GridLayout buttonsLayout = new GridLayout();
		buttonsLayout.marginWidth = 0;
		buttonsLayout.horizontalSpacing = 0;
		buttonsLayout.marginHeight = 0;
		buttonsComposite.setLayout(buttonsLayout);
		
		overwriteButton = new Button(buttonsComposite, SWT.RADIO);
		overwriteButton.setText("Overwrite");
		// Overwrite is the default mode. Radio buttons that share a parent exclude each other.
		overwriteButton.setSelection(true); 
		appendButton = new Button(buttonsComposite, SWT.RADIO);
		appendButton.setText("Append");

		Label selectLabel = new Label(container, SWT.NONE);
		GridData gd_selectLabel = new GridData();
		selectLabel.setLayoutData(gd_selectLabel);
		selectLabel.setText("Import Calendar File");
		importCalendarFileText = new Text(container, SWT.BORDER);
		GridData gd_importCalendarFileText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		importCalendarFileText.setLayoutData(gd_importCalendarFileText);
		Button selectFileButton = new Button(container, SWT.NONE);
		selectFileButton.addSelectionListener(new SelectionAdapter() {
			// The shell is captured when the listener is created, inside createDialogArea, where
			// it already exists.
			Shell shell = getShell();
			public void widgetSelected(SelectionEvent e) {
		        FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		         String[] filterNames = new String[] {"CSV Files","Text Files", "All Files (*)" };
		         String[] filterExtensions = new String[] {"*.csv", "*.txt", "*"};
		         String platform = SWT.getPlatform();
		         // On Windows the match-all filter uses the "*.*" pattern instead of "*".
		         if (platform.equals("win32") || platform.equals("wpf")) {
		           filterNames = new String[] {"CSV Files","Text Files", "All Files (*.*)"};
		           filterExtensions = new String[] {"*.csv","*.txt", "*.*"};
		         }
		         dialog.setFilterNames(filterNames);
		         dialog.setFilterExtensions(filterExtensions);
		         dialog.setFileName("calendar.csv");
		         String filename = dialog.open();
		         // open() returns null when the file dialog is cancelled, so the text is left as
		         // it was.
		         if (filename != null) {
		             importCalendarFileText.setText(filename);
		         }
			}
		});
		selectFileButton.setText("Browse...");
		
		
		// The combo is filled after its modify listener is attached.
		calendarCombo = fillCalendars(calendarCombo);
		return container;
	}

	@SuppressWarnings("unchecked")
	private Combo fillCalendars(Combo combo) {
		Collection<ObjCalendar> calendars = null;
		try {
			// The raw Collection cast turns the untyped result into ObjCalendar elements.
			calendars = (Collection)App.getBusinessLogic().findByClass(getConnection(), ObjCalendar.class);
			
		} catch (AgileNoResultException e) {
			//No calendars, go on
		} catch(Exception e){
			// After any other error the message is shown, calendars stays null and the combo stays
			// empty.
			Util.showErrorWithException("Error: ","Error while getting Calendar list",e,true);
		}
		return fillComboWithCalendars(combo,calendars);
	}

	private static Combo fillComboWithCalendars(Combo widgetsCombo, Collection<ObjCalendar> collection) {
		
		if (collection != null) {
			Iterator<ObjCalendar> iter = collection.iterator();
			while (iter.hasNext()) {
				ObjCalendar element = iter.next();
				String widgetsListElement = element.getName();
				widgetsCombo.add(widgetsListElement);
				// The name is the data key. If two calendars share a name, the later one replaces
				// the earlier, so both items map to it.
				widgetsCombo.setData(widgetsListElement, element);
	        }
		}

		// SWT ignores an out-of-range index, so an empty combo is left without a selection.
		widgetsCombo.select(0); 

		return widgetsCombo;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so pressing Enter triggers it.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,true);
		createButton(parent, IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL, false);
	}
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Import Calendar");
	    newShell.setImage(Util.getImageFromPlugin(Activator.getDefault(),ISharedImagesCalendar.IMG_IMPORT_CALENDAR_DIALOG));
	}


	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// A matched item means an existing calendar. Its object is found again through the
			// item text used as the data key.
			if(selected>-1){
				calendarSelectionString = calendarCombo.getItem(selected);
				calendarSelectionObject = calendarCombo.getData(calendarCombo.getItem(selected));
				setNewCalendar(false);
			} else {
				// Whatever is typed, even an empty string, becomes the name of the new calendar.
				calendarSelectionString = calendarCombo.getText();
				setNewCalendar(true);
			}
			// Values are copied now because super.buttonPressed closes the dialog on OK and
			// Cancel, which disposes the widgets.
			setCalendarFileName(importCalendarFileText.getText());
			setOverwrite(overwriteButton.getSelection());
			setAppend(appendButton.getSelection());
		}
		super.buttonPressed(buttonId);
	}
	protected IConnection getConnection() {
		return connection;
	}


	protected void setConnection(IConnection connection) {
		this.connection = connection;
	}


	/**
	 * These getters return the values copied on OK. Before that, or after Cancel, they return null
	 * or false.
	 */
	public String getCalendarSelectionString() {
		return calendarSelectionString;
	}


	public Object getCalendarSelectionObject() {
		return calendarSelectionObject;
	}


	public boolean isNewCalendar() {
		return newCalendar;
	}


	public void setNewCalendar(boolean newCalendar) {
		this.newCalendar = newCalendar;
	}


	public boolean isAppend() {
		return append;
	}


	public void setAppend(boolean append) {
		this.append = append;
	}


	public String getCalendarFileName() {
		return calendarFileName;
	}


	public void setCalendarFileName(String calendarFileName) {
		this.calendarFileName = calendarFileName;
	}


	public boolean isOverwrite() {
		return overwrite;
	}


	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}



}
