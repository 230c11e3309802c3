/*
 * Adds a drop-down tool item that refreshes once or sets a periodic refresh interval. Clicking the
 * arrow pops up a menu of radio items, and choosing one maps its label to 0, 5, 15, 30 or 60
 * seconds. Clicking the button body selects the first item and asks for a one-off refresh. Either
 * way the request goes out as a RefreshWrapper through the plugin's fireStructureChange under the
 * name "Automatic Refresh", carrying the object given to the constructor.
 */
package com.zendenia.ui.contributionitems;

import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.RefreshWrapper;
import com.zendenia.ui.util.Util;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class AutomaticRefreshContributionItem extends ContributionItem {

	/**
	 * Each option has an id, a menu label and a tooltip. Only the _TEXT labels are used here, both
	 * to build the menu and to map a selected item back to an interval.
	 */
	public static final String REFRESH_ONCE = "REFRESH_ONCE";
	public static final String REFRESH_ONCE_TEXT = "Once/Stop";
	public static final String REFRESH_ONCE_TOOLTIP = "Refresh once or stop current";

	public static final String REFRESH5S = "REFRESH5S";
	public static final String REFRESH5S_TEXT = "Each 5s";
	public static final String REFRESH5S_TOOLTIP = "Refresh at each 5 seconds";

	public static final String REFRESH15S = "REFRESH15S";
	public static final String REFRESH15S_TEXT = "Each 15s";
	public static final String REFRESH15S_TOOLTIP = "Refresh at each 15 seconds";

	public static final String REFRESH30S = "REFRESH30S";
	public static final String REFRESH30S_TEXT = "Each 30s";
	public static final String REFRESH30S_TOOLTIP = "Refresh at each 30 seconds";

	public static final String REFRESH60S = "REFRESH60S";
	public static final String REFRESH60S_TEXT = "Each 60s";
	public static final String REFRESH60S_TOOLTIP = "Refresh at each 60 seconds";

	/**
	 * Object sent with every refresh request. It stays null when either of the other constructors
	 * is used.
	 */
	private Object toRefresh;

	public AutomaticRefreshContributionItem() {
	}

	public AutomaticRefreshContributionItem(String id) {
		super(id);
	}

	public AutomaticRefreshContributionItem(Object toRefresh) {
		this.toRefresh = toRefresh;
	}

	@Override
	public void fill(ToolBar parent, int index) {
		ToolItem toolItemRefresh;
		toolItemRefresh = new ToolItem(parent, SWT.DROP_DOWN);
		toolItemRefresh.setToolTipText("Automatic Refresh");
		DropdownSelectionListener listenerOne;
		toolItemRefresh.setImage(Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/refresh.gif"));
		// The listener owns the popup menu and items are appended in call order, so Once/Stop is
		// index 0, which resetMenuItemsToOnce relies on.
		listenerOne = new DropdownSelectionListener(toolItemRefresh, parent);
		listenerOne.add(REFRESH_ONCE_TEXT);
		listenerOne.add(REFRESH5S_TEXT);
		listenerOne.add(REFRESH15S_TEXT);
		listenerOne.add(REFRESH30S_TEXT);
		listenerOne.add(REFRESH60S_TEXT);
		toolItemRefresh.addSelectionListener(listenerOne);
	}

	/**
	 * Handles both clicks on the tool item and choices in its drop-down menu. As an inner class it
	 * reads toRefresh from the enclosing item.
	 */
	class DropdownSelectionListener extends SelectionAdapter {

		private Menu menu;

		public DropdownSelectionListener(Widget dropdown, ToolBar bar) {
			// The menu is a popup menu created on the toolbar's shell.
			menu = new Menu(bar.getShell());
		}

		public void add(String item) {
			MenuItem mItem = new MenuItem(menu, SWT.RADIO);
			mItem.setText(item);
			mItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					MenuItem selected = (MenuItem) event.widget;
					// Choosing a radio item also fires an event for the item losing its selection.
					// This check ignores that event, so only the newly chosen item triggers a
					// refresh.
					if (!selected.getSelection()) {
						return;
					}
					// Example: choosing "Each 15s" matches the third branch and sends a request
					// with 15 seconds. A label not in this chain sends nothing.
					if (REFRESH_ONCE_TEXT.equals(selected.getText())) {
						doRefresh(0, toRefresh);
					} else if (REFRESH5S_TEXT.equals(selected.getText())) {
						doRefresh(5, toRefresh);
					} else if (REFRESH15S_TEXT.equals(selected.getText())) {
						doRefresh(15, toRefresh);
					} else if (REFRESH30S_TEXT.equals(selected.getText())) {
						doRefresh(30, toRefresh);
					} else if (REFRESH60S_TEXT.equals(selected.getText())) {
						doRefresh(60, toRefresh);
					}
				}
			});
		}

		public void widgetSelected(SelectionEvent event) {
			// SWT.ARROW means the arrow part was clicked. The item's bounds are converted from
			// toolbar to display coordinates and the menu is placed just below the item. For
			// example, an item at x=40, y=2 with height 22 puts the menu at the toolbar's display
			// origin plus (40, 24).
			if (event.detail == SWT.ARROW) {
				ToolItem item = (ToolItem) event.widget;
				Rectangle rect = item.getBounds();
				Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
				menu.setLocation(pt.x, pt.y + rect.height);
				menu.setVisible(true);
			} else {
				// A click on the button body switches the radio choice back to Once/Stop before
				// sending a zero-second request, so the menu shows the choice matching that
				// request.
				resetMenuItemsToOnce();
				doRefresh(0, toRefresh);
			}
		}

		/**
		 * Clears every radio item except the first, then selects the first. This needs at least
		 * one added item, since getItem(0) throws on an empty menu.
		 */
		private void resetMenuItemsToOnce() {
			MenuItem[] menuItems = menu.getItems();
			for (int i = 0; i < menuItems.length; i++) {
				if (i != 0) {
					menuItems[i].setSelection(false);
				}
			}
			menu.getItem(0).setSelection(true);
		}

		/**
		 * Zero stands for the one-off refresh; any other value is the interval in seconds. The
		 * parameter shadows the field of the same name, and every caller passes that field.
		 */
		private void doRefresh(int refreshTimeInSec, Object toRefresh) {
			RefreshWrapper refreshWrapper = new RefreshWrapper(refreshTimeInSec, toRefresh);
			UiPlugin.getDefault().fireStructureChange("Automatic Refresh", refreshWrapper);
		}
	}
}
