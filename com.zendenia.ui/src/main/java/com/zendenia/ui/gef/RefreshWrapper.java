package com.zendenia.ui.gef;

import com.zendenia.ui.views.AgileViewPart;

/**
 * A simple wrapper class to carry two values: the AutomaticRefresh period and
 * the object to be refreshed
 *
 */
public class RefreshWrapper {

	/*
	 * The wait period (in seconds) to refresh the object, when zero it is
	 * refreshed only once
	 */
	private int period = 0;
	/**
	 * When true, RefreshThread stops rescheduling on its next tick and does not re-enable the
	 * editor or view.
	 */
	private boolean stopThread = false;

	/**
	 * Must be a DiagramRoot or an InstanceView, or RefreshThread throws once the period is
	 * reached.
	 */
	private Object toRefresh;

	/**
	 * Both are optional. When null, RefreshThread skips enabling and disabling that part.
	 */
	private ShowDiagramEditor editor;
	private AgileViewPart view;

	public static final String AUTOMATIC_REFRESH = "Automatic Refresh";

	public RefreshWrapper(int period, Object objectToRefresh) {
		this.period = period;
		this.toRefresh = objectToRefresh;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public boolean isStopThread() {
		return stopThread;
	}

	public void setStopThread(boolean stopThread) {
		this.stopThread = stopThread;
	}

	public Object getToRefresh() {
		return toRefresh;
	}

	public void setToRefresh(Object object) {
		this.toRefresh = object;
	}

	public boolean hasEditor() {
		if (editor != null) return true;
		else return false;
	}

	public ShowDiagramEditor getEditor() {
		return editor;
	}

	public void setEditor(ShowDiagramEditor editor) {
		this.editor = editor;
	}

	public boolean hasView() {
		if (view != null) return true;
		else return false;
	}

	public AgileViewPart getView() {
		return view;
	}

	public void setView(AgileViewPart view) {
		this.view = view;
	}

}
