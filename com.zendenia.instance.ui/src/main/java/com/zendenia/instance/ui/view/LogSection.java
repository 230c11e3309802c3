/*
 * Shows an instance's log entries in a collapsible form section, one group ("try") at a time.
 * setInstanceDetail loads the entries, splits them into groups and points position at the last
 * group. The toolbar arrows move position, the four check boxes filter by log type, and every
 * change calls refreshLogTextField, which rebuilds the text. createControls must run before any
 * refresh, because refreshing reads the check boxes and txtLogs.
 */
package com.zendenia.instance.ui.view;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class LogSection {
	// log entries grouped per try
	private List<List<ObjLogEntry>> logsPerTry=new ArrayList<List<ObjLogEntry>>();
	
	// widget map
	private Button btnInfo;
	private Button btnStdOutput;
	private Button btnWarning;
	private Button btnError;
	private Text txtLogs;
	/**
	 * Counter label in the section title. It stays null until createControls runs, which is why
	 * setItemNumText checks it.
	 */
	private ToolItem itemNum=null;
	/**
	 * One-based index into logsPerTry. A value of 0 means no group is selected, and the text field
	 * stays empty.
	 */
	private AtomicInteger position=new AtomicInteger(0);
	/**
	 * After setInstanceDetail this equals logsPerTry.size() and is the upper bound for position.
	 */
	private Integer records=0;
	
	/**
	 * Instantiates a new log section.
	 */
	public LogSection() {
		
	}
	
	/**
	 * Creates the controls.
	 *
	 * @param parent the parent
	 * @param formToolkit the form toolkit
	 * @param font the font
	 */
	public void createControls(Composite parent,FormToolkit formToolkit, Font font){
		
		final Section sctnLogs = formToolkit.createSection(parent, Section.TWISTIE | Section.TITLE_BAR);
		sctnLogs.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		formToolkit.paintBordersFor(sctnLogs);
		sctnLogs.setText("Logs");
		sctnLogs.setExpanded(true);
		
		final ToolBar toolbar = new ToolBar(sctnLogs, SWT.NONE);
		
		final ToolItem itemNum = new ToolItem(toolbar, SWT.NONE);
		// Both values start at zero, so the label first reads "0 of 0".
		itemNum.setText(position+" of "+records);
		// The label is disabled, so it works only as a display, not as a button.
		itemNum.setEnabled(false);
		this.itemNum=itemNum;
		
		final ToolItem item1 = new ToolItem(toolbar, SWT.NONE);
		item1.setText("<");
		
		final ToolItem item2 = new ToolItem(toolbar, SWT.NONE);
		item2.setText(">");

		SelectionAdapter recordSelection = new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// "<" only moves while position > 1 and ">" only while position < records, so
				// position stays within 1..records. For example, with records 3 and position 3,
				// ">" leaves position at 3.
				if(e.getSource()==item1 && position.get()>1){
					setItemNumText(position.decrementAndGet());
				}
				if(e.getSource()==item2 && position.get()<records){
					setItemNumText(position.incrementAndGet());				
				}
				// This runs even when the click did not move position, so the same group is simply
				// redrawn.
				refreshLogTextField(position.get());
			}
			
		};
		item1.addSelectionListener(recordSelection);
		item2.addSelectionListener(recordSelection);
		
		// Places the counter and arrows in the section's title bar.
		sctnLogs.setTextClient(toolbar);
		
		final Composite composite_4 = formToolkit.createComposite(sctnLogs,SWT.NONE);
		formToolkit.paintBordersFor(composite_4);
		sctnLogs.setClient(composite_4);
		composite_4.setLayout(new GridLayout(1, false));
		composite_4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		final Composite composite_buttons = formToolkit.createComposite(composite_4);
		formToolkit.paintBordersFor(composite_buttons);
		composite_buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		RowLayout rl = new RowLayout();
		composite_buttons.setLayout(rl);
		
		btnInfo = formToolkit.createButton(composite_buttons, "Info", SWT.CHECK);
		// All four filters start checked, so every log type is shown at first.
		btnInfo.setSelection(true);
		btnStdOutput = formToolkit.createButton(composite_buttons, "Std Output", SWT.CHECK);
		btnStdOutput.setSelection(true);
		btnWarning = formToolkit.createButton(composite_buttons, "Warning", SWT.CHECK);
		btnWarning.setSelection(true);
		btnError = formToolkit.createButton(composite_buttons, "Error", SWT.CHECK);		
		btnError.setSelection(true);
		
		// Toggling any filter redraws the current group without moving position.
		SelectionAdapter btnSelection = new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				refreshLogTextField(position.get());
			}
			
		};
		btnInfo.addSelectionListener(btnSelection);
		btnStdOutput.addSelectionListener(btnSelection);
		btnError.addSelectionListener(btnSelection);
		btnWarning.addSelectionListener(btnSelection);
		
		txtLogs = formToolkit.createText(composite_4, "", SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The layout grabs only horizontal space, so the height hint fixes the text area at 200
		// pixels tall.
		gd.heightHint = 200;
		txtLogs.setLayoutData(gd);
	}
	
	/**
	 * Refresh widgets.
	 */
	public void refreshWidgets(){
		// Redraws the current group with the current filter settings, for example after
		// setInstanceDetail, which does not redraw the text itself.
		refreshLogTextField(position.get());
	}
	
	/**
	 * Sets the item num text.
	 *
	 * @param value the new item num text
	 */
	private void setItemNumText(int value){
		// Allows position updates before the controls exist.
		if(itemNum!=null){
			itemNum.setText(value+" of "+records);			
		}
	}
	
	
	/**
	 * Refresh log text field.
	 *
	 * @param position the position
	 */
	private void refreshLogTextField(int position) {
		StringBuffer buffer=new StringBuffer();
		// With position 0, the empty buffer clears the text. Position n reads group n-1.
		if(position>0){
			for (ObjLogEntry logInfo : logsPerTry.get(position-1)) {
				// Each entry is tested against all four types. Entries of any other type, or whose
				// filter is unchecked, are skipped. Shown entries are written as a heading line
				// with the date, then the text on its own line.
				if(EnmLogType.INFO.equals(logInfo.getLogType()) && btnInfo.getSelection()){
					buffer.append("Info on "+logInfo.getLogDate()+":\n");
					buffer.append(logInfo.getLogText());
					buffer.append("\n");
				}
				if(EnmLogType.STDOUTPUT.equals(logInfo.getLogType()) && btnStdOutput.getSelection()){
					buffer.append("Standard Output on "+logInfo.getLogDate()+":\n");
					buffer.append(logInfo.getLogText());
					buffer.append("\n");
				}
				if(EnmLogType.WARNING.equals(logInfo.getLogType()) && btnWarning.getSelection()){
					buffer.append("Warning at "+logInfo.getLogDate()+":\n");
					buffer.append(logInfo.getLogText());
					buffer.append("\n");
				}
				if(EnmLogType.ERROR.equals(logInfo.getLogType()) && btnError.getSelection()){
					buffer.append("Error at "+logInfo.getLogDate()+":\n");
					buffer.append(logInfo.getLogText());
					buffer.append("\n");
				}
			}
		}
		txtLogs.setText(buffer.toString());
	}
	
	/**
	 * Sets the instance detail.
	 *
	 * @param instanceDetail the new instance detail
	 */
	public void setInstanceDetail(Instance instanceDetail) {
		try {
			Set<ObjLogEntry> entries=App.getBusinessLogicInternal().findLogEntriesByInstanceReference(instanceDetail);
			List<ObjLogEntry> logEntries=null;
			// Old groups are dropped only after the lookup succeeds. If the lookup throws, the
			// previous groups, position and records remain.
			logsPerTry.clear();
			boolean firstInfo=true;
			// every INFO entry after the first one starts a new try
			for (ObjLogEntry entry : entries) {
				// The null check opens the first group whatever its type, and later INFO entries
				// open new groups. For example, STDOUT, INFO, ERROR, INFO, WARNING gives [STDOUT,
				// INFO, ERROR] and [INFO, WARNING]. Grouping follows the set's iteration order.
				if((!firstInfo && EnmLogType.INFO.equals(entry.getLogType())) || logEntries==null){
					logEntries=new ArrayList<ObjLogEntry>();
					logsPerTry.add(logEntries);
				}
				if(EnmLogType.INFO.equals(entry.getLogType())){
					firstInfo=false;
				}
				logEntries.add(entry);
			}
			// Selects the last group. An empty set gives position 0, records 0 and the label "0 of
			// 0".
			position.set(logsPerTry.size());
			records=logsPerTry.size();
			setItemNumText(position.get());
		} catch (AgileNoResultException e) {
			LogUtil.getLogProvider(LogSection.class).logError(e);
		} catch (AgileException e) {
			LogUtil.getLogProvider(LogSection.class).logError(e);
		}
		
	}
	
}
