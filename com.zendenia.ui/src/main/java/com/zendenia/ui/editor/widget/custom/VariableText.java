/*
 * Wraps a StyledText holding a variable value in raw form, such as "{ctx:name}" references, and
 * can switch it to an expanded, read-only view. The internal modify listener writes each edit into
 * either value or expanded, depending on showExpanded, so the raw text survives a round trip
 * through the expanded view. createButtons adds two links: one opens a chooser and inserts a
 * reference at the selection, the other toggles the view and detaches the caller's modifyListener
 * while expanded. getVariable and evaluate both read value, so callers never get the expanded
 * text.
 */
package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.editor.widget.custom.dialog.VariableChooserDialog;
import com.zendenia.ui.util.Util;
import com.zendenia.util.VariableUtil;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class VariableText extends AbstractVariableText {

	private static final String EDIT_TEXT = "Edit text field";
	private static final String SELECT_VARIABLE = "Select Variable";
	private static final String EXPAND_VARIABLE = "Expand Variable";

	/**
	 * Background captured right after the StyledText is created, so enableText can undo the
	 * inactive color set by disableText.
	 */
	private Color original;
	/**
	 * Raw text as typed or inserted; this is what evaluate and getVariable read.
	 */
	private String value;
	/**
	 * Result of the last expansion, then overwritten by any change made while expanded, including
	 * the tag stripping in addTags.
	 */
	private String expanded;
	private StyledText text;
	private ImageHyperlink selector;
	private ImageHyperlink convert;
	/**
	 * True while the expanded, read-only view is shown; it decides which field the internal
	 * listener writes.
	 */
	private boolean showExpanded;
	private AgileEntity agileEntity;
	/**
	 * Caller's listener, detached while expanded or while clearing so it is not told of those
	 * programmatic changes; setModifyListener only stores it and does not attach it.
	 */
	private ModifyListener modifyListener;

	public VariableText(Composite parent, int style) {
		this(parent, style, 0, SWT.COLOR_WHITE, 0);
	}
	
	public VariableText(Composite parent, int style, int bkgColor) {
		this(parent, style, 0, bkgColor, 0);
	}
	
	public VariableText(Composite parent, int style, int bkgColor, int marginWidth) {
		this(parent, style, 0, bkgColor, marginWidth);
	}
	
	/**
	 * A height of 0 or less leaves the row height to the layout; bkgColor is an SWT system color
	 * constant, SWT.COLOR_WHITE when the shorter constructors are used.
	 */
	public VariableText(Composite parent, int style, int height, int bkgColor, int marginWidth) {
		super(parent, SWT.NONE);
		FormToolkit toolkit = new FormToolkit(Display.getCurrent());
		toolkit.adapt(this, true, true);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = marginWidth;
		setLayout(layout);
		
		// INHERIT_FORCE makes children, including the StyledText, draw with this composite's
		// background.
		setBackgroundMode(SWT.INHERIT_FORCE);
		setBackground(Display.getCurrent().getSystemColor(bkgColor));
		
		text = new StyledText(this, style | SWT.BORDER); //don't set height here
		
		GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true, false);
		if (height > 0){
			gd_text.heightHint = height;
		}
		original = text.getBackground();
		text.setLayoutData(gd_text);
		
		// Keeps value in sync in raw mode and expanded in expanded mode, whether or not a caller's
		// listener is attached.
		text.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				if (showExpanded){
					expanded = text.getText();
				} else {
					value = text.getText();
				}
			}
		});
	}

	/**
	 * Must run before convertVisibility, which uses the convert link created here.
	 */
	public void createButtons(FormToolkit toolkit, Composite body){
		Composite content = toolkit.createComposite(body, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 3;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		content.setLayout(layout);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		selector = toolkit.createImageHyperlink(content, SWT.NONE);
		selector.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), 
				"icons/nav/threedots.gif"));
		// Acts only in raw mode, for an Obj entity with a connection; in any other case the click
		// does nothing.
		selector.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e) {
				if (!showExpanded && agileEntity instanceof Obj){
					Obj obj = (Obj)agileEntity;
					IConnection connection = App.getConnectionMgr().getConnection(agileEntity);
					if (connection != null){ 
						try {
							List<Entry> entries = App.getBusinessLogic().loadEntriesOfEntityAndItsAncestors(obj);
							VariableChooserDialog dialog = new VariableChooserDialog(selector.getShell(), entries);
							if (dialog.open() == VariableChooserDialog.OK){
							    Entry entry = dialog.getSelected();
							    String result = null;
							    // Static entries with a context become "{context:name}", those
							    // without one become "{GLOBAL:name}", and any other entry becomes
							    // "{name}"; e.g. entry "port" under unit "ctx" gives "{ctx:port}".
							    if (entry instanceof StaticEntry){
							        StaticEntry staticEntry = (StaticEntry)entry;
							        ObjExecutionUnit context = staticEntry.getContext();
							        if (context != null){
							            result = new StringBuilder("{")
							                .append(context.getName())
							                .append(":")
							                .append(staticEntry.getName())
							                .append("}")
							                .toString();
							        } else {
							            result = new StringBuilder("{GLOBAL:")
                                        .append(entry.getName())
                                        .append("}")
                                        .toString();
							        }
							    } else {
							        result = new StringBuilder("{")
                                    .append(entry.getName())
                                    .append("}")
                                    .toString();
							    }	
							    // The selection is replaced, so with nothing selected (length 0)
							    // the reference is inserted at the caret, which is then put back
							    // at the start of the reference.
							    int start = text.getSelectionRange().x;
	                            int length = text.getSelectionRange().y;
	                            text.replaceTextRange(start, length, result);
	                            text.setCaretOffset(start);
							}	
						} catch (AgileException ex) {
							// Loading the entries can fail with a checked AgileException, which is
							// rethrown unchecked from the mouse handler.
							throw new RuntimeException(ex);
						}
					}	
					
				}	
			}	
		});
		
		convert = toolkit.createImageHyperlink(content, SWT.NONE);
		convert.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), 
				"icons/nav/forward.gif"));
		convert.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent event) {
				// A field disabled through setEditable cannot be toggled.
				if (!text.isEnabled()){
					return;
				}
				showExpanded = !showExpanded;
				if (showExpanded){
					// Detached before setText so the caller's listener does not see the expanded
					// text as an edit.
					if(modifyListener != null){
						//temporarily remove listener while expanding
						text.removeModifyListener(modifyListener);
					}
					try {
						expanded = evaluate();
					} catch (Exception e){
						Util.showErrorWithException("Error", "Unable to expand value", e, true);
						showExpanded = false;
						if(modifyListener != null){
							//add listener back after exception
							text.addModifyListener(modifyListener);
						}
						return;
					}
					
					// setText fires the internal listener, which now stores into expanded, so
					// value keeps the raw text.
					text.setText(expanded == null ? "" : expanded);
					
					//add special tags
					text = addTags(text);
					
					// Read-only with the inactive background; enableText reverses both.
					disableText();
					convert.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), 
							"icons/nav/backward.gif"));
				} else {
					//RESTORE cached text
					text.setText(value == null ? "" : value);
					
					// Reattached after the restoring setText, so the caller is not told of that
					// restore either; the internal listener has already written the same text back
					// into value, which turns a null value into an empty string.
					if(modifyListener != null){
						//add listener back
						text.addModifyListener(modifyListener);
					}
					enableText();
					convert.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), 
							"icons/nav/forward.gif"));
				}
			}
		});
		
	}
	
	/**
	 * Expands the raw value, not the expanded text on screen, against the entity given to
	 * setAgileEntity; the third argument is passed as false.
	 */
	public String evaluate() throws AgileException{
		return App.getBusinessLogic().expand(value, agileEntity, false);
	}

	/**
	 * Always returns to raw, editable mode, as the convert link does. A null variable value keeps
	 * the raw text; otherwise setText updates value through the internal listener.
	 */
	public void setVariable(IVariable variable) {
		if (this.showExpanded) {
			this.showExpanded = false;
			text.setText(value == null ? "" : value);
			if(modifyListener != null){
				text.addModifyListener(modifyListener);
			}
		}
		enableText();
		// a text made without its buttons (the prompt dialogs') has no convert link
		if (this.convert != null) {
			this.convert.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), 
					"icons/nav/forward.gif"));
		}
		if (variable.getValue() != null){
			text.setText(variable.getValue());
		}
	}

	public void enableText(){
		text.setEditable(true);
		text.setBackground(original);
	}
	
	public void disableText(){
		text.setEditable(false);
		text.setBackground(ColorConstants.titleInactiveBackground);
	}
	
	public void setAgileEntity(AgileEntity entity){
		this.agileEntity = entity;
	}

	/**
	 * Built from the raw value, so calling it while the expanded view is shown still returns the
	 * unexpanded text.
	 */
	@Override
	public IVariable getVariable() {
		return VariableUtil.createVariable(value);
	}
	
	public StyledText getText() {
		return text;
	}

	/**
	 * The internal listener still runs and clears value or expanded, depending on the current
	 * mode; only the caller's listener is kept out.
	 */
	@Override
	public void clearText() {
		if(modifyListener != null){
			//temporarily remove listener while clearing
			text.removeModifyListener(modifyListener);
		}
		text.setText("");
		if(modifyListener != null){
			//add listener back
			text.addModifyListener(modifyListener);
		}	
	}
	
	/**
	 * Sets enabled, not editable, and enabled is what the convert link checks; editability itself
	 * is switched by enableText and disableText.
	 */
	public void setEditable(boolean enabled){
		this.text.setEnabled(enabled);
	}

	public ModifyListener getModifyListener() {
		return modifyListener;
	}

	public void setModifyListener(ModifyListener modifyListener) {
		this.modifyListener = modifyListener;
	}

	public void convertVisibility(boolean visible) {
		this.convert.setVisible(visible);
	}
	
	/**
	 * Strips each <b>...</b> pair and bolds the text between the tags, returning the same widget.
	 * For example, "a <b>x</b> y" becomes "a x y" with "x" bold: begin is 2 and end is 6; after
	 * <b> is removed the closing tag sits at 6-3=3, and the bold range is start 2, length
	 * (6-2)-3=1. The search starts at offset 1, stops at the first opening tag that has no closing
	 * tag, and resumes after each bolded range.
	 */
	public static StyledText addTags(StyledText text){
		StyledText returnValue = text;
		int begin = 1;
		int end = 1;
		while(true){
			StyleRange bold = new StyleRange();
			begin = returnValue.getText().indexOf("<b>", begin);
			end = returnValue.getText().indexOf("</b>", begin);
			if (begin < 0 || end < 0){
				break;
			}
			returnValue.replaceTextRange(begin, "<b>".length(), "");
			returnValue.replaceTextRange((end - "<b>".length()), "</b>".length(), "");
			bold.start = begin;
			bold.length = (end - begin) - "<b>".length();
			bold.fontStyle = SWT.BOLD;
			returnValue.setStyleRange(bold);
			begin = bold.start + bold.length;
			end = begin;
		}
		return returnValue;
	}

}
