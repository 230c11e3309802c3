/*
 * Asks the plugin to refresh a given object by firing an "Automatic Refresh" structure change that
 * carries a RefreshWrapper with the period and the object. The period is 0 unless setPeriod is
 * called before execute. The command cannot be undone.
 */
package com.zendenia.ui.gef.commands;

import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.RefreshWrapper;

import org.eclipse.gef.commands.Command;

/**
 * To refresh the diagram editor every X seconds.
 *
 */
public class AutomaticRefreshGEFCommand extends Command {

	public static final String REFRESH_ONCE_REQUEST = "REFRESH_ONCE_REQUEST";
	/**
	 * The string values of the 5s and 15s constants differ from their names, so match request
	 * types by constant.
	 */
	public static final String REFRESH_5S_REQUEST = "REFRESH_5SE_REQUEST";
	public static final String REFRESH_15S_REQUEST = "REFRESH_15SE_REQUEST";
	public static final String REFRESH_30S_REQUEST = "REFRESH_30S_REQUEST";
	public static final String REFRESH_60S_REQUEST = "REFRESH_60S_REQUEST";
	
	/**
	 * Defaults to 0 when setPeriod is not called before execute.
	 */
	private int period;
	private Object toRefresh;
	
	public AutomaticRefreshGEFCommand(Object objectToRefresh) {
		super("Refresh");
		toRefresh = objectToRefresh;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	public boolean canUndo() {
		// Returning false means the command stack offers no undo for a refresh.
		return false;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	public void execute() {
		// Reads the period at execute time, so a setPeriod made after construction still takes
		// effect.
		RefreshWrapper refreshWrapper = new RefreshWrapper(getPeriod(), toRefresh);
		UiPlugin.getDefault().fireStructureChange("Automatic Refresh", refreshWrapper);
	}
	
	public int getPeriod() {
		return period;
	}
	
	public void setPeriod(int period) {
		this.period = period;
	}

}
