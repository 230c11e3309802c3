/*
 * Refreshes a diagram or instance view on the SWT UI thread by re-queuing itself through
 * Display.timerExec every DECREMENT seconds. The repeated counter tracks ticks, and a
 * structure-change event is fired once the elapsed ticks reach the shared RefreshWrapper's period.
 * setRunning disables the wrapper's editor and view and shows a busy cursor, then restores them
 * when the loop ends. The wrapper's stop flag ends the loop on the next tick.
 */
package com.zendenia.ui.gef;

import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.viewinstance.views.InstanceView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class RefreshThread extends Thread {

	/**
	 * Tick length in seconds, used both as the timerExec delay (times 1000 ms) and as the time
	 * each repeated count stands for.
	 */
	private int DECREMENT = 5;
	private RefreshWrapper refreshWrapper;
	private boolean running = false;
	private int repeated = 0;
	private Cursor cursorAppStarting;
	private Cursor cursorDefault;

	public RefreshThread(RefreshWrapper refreshWrapper) {
		this.refreshWrapper = refreshWrapper;
		// Display.getCurrent() returns null off the UI thread, so this object has to be
		// constructed on that thread.
		cursorAppStarting = Display.getCurrent().getSystemCursor(SWT.CURSOR_APPSTARTING);
		cursorDefault = Display.getCurrent().getSystemCursor(-1);
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		if (running) {
			if (getRefreshWrapper().hasEditor())
				getRefreshWrapper().getEditor().setEnabled(false);
			if (getRefreshWrapper().hasView())
				getRefreshWrapper().getView().setEnabled(false);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(cursorAppStarting);
		} else {
			// Once the stop flag is set, the editor and view are not re-enabled here.
			if (getRefreshWrapper().hasEditor() && !getRefreshWrapper().isStopThread())
				getRefreshWrapper().getEditor().setEnabled(true);
			if (getRefreshWrapper().hasView() && !getRefreshWrapper().isStopThread())
				getRefreshWrapper().getView().setEnabled(true);
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(cursorDefault);
		}
		this.running = running;
	}

	public RefreshWrapper getRefreshWrapper() {
		return refreshWrapper;
	}

	public void setRefreshWrapper(RefreshWrapper refreshWrapper) {
		this.refreshWrapper = refreshWrapper;
	}

	public int getRepeated() {
		return repeated;
	}

	public void setRepeated(int repeated) {
		this.repeated = repeated;
	}

	public void incrementRepeated() {
		repeated++;
	}

	@Override
	public void run() {
		if (!refreshWrapper.isStopThread()) {
			setRunning(true);
			// Example with period 15: passes with repeated 0, 1, 2 give 0, 5 and 10 and skip. The
			// pass with 3 gives 15 and fires, then repeated resets to 0 and is incremented to 1,
			// so the next fire is three ticks (15 s) later. A period of 0 fires on the first pass.
			if (getRepeated() * DECREMENT >= refreshWrapper.getPeriod()) {
				if (refreshWrapper.getToRefresh() instanceof DiagramRoot) {
					UiPlugin.getDefault().fireStructureChange("REFRESH_DIAGRAM", refreshWrapper.getToRefresh());
				} else if (refreshWrapper.getToRefresh() instanceof InstanceView) {
					UiPlugin.getDefault().fireStructureChange("REFRESH_INSTANCE_VIEW", refreshWrapper.getToRefresh());
				}
				else {
					throw new AgileRuntimeException("Cannot refresh this UI element: " + refreshWrapper.getToRefresh());
				}
				setRepeated(0);
			}
			// A zero period means a single refresh, so the loop ends and the UI is restored.
			// Otherwise run queues itself again.
			if (refreshWrapper.getPeriod() > 0) {
				Display.getCurrent().timerExec(DECREMENT * 1000, this);
			} else setRunning(false);
			incrementRepeated();
		} else setRunning(false);
	}

}
