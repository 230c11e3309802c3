/*
 * Outline page that shows a scrollable thumbnail of the diagram viewer inside a page book, with a
 * toolbar button to show it. createControl builds the page book and a canvas, then showPage
 * creates the thumbnail lazily on first use and reveals it; dispose deactivates the thumbnail.
 * getAdapter exposes the viewer's ZoomManager.
 */
package com.zendenia.ui.gef;

import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.util.Util;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.draw2d.parts.Thumbnail;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.PageBook;

class OutlinePage extends ContentOutlinePage implements IAdaptable {

    private Canvas         overview;
    private PageBook       pageBook;
    /**
     * Null until the overview is first shown, and again after dispose.
     */
    private Thumbnail      thumbnail;
    private IAction        showOverviewAction;
    /** overview */
    private static final int ID_OVERVIEW = 0;

    /**
     * Creates a new OutlinePage instance.
     */
    public OutlinePage( GraphicalViewer viewer ) {

        super(viewer);
    }

    public void createControl( Composite parent ) {

        pageBook = new PageBook(parent, SWT.NONE);
        overview = new Canvas(pageBook, SWT.NONE);
        pageBook.showPage(overview);

        IToolBarManager tbm = getSite().getActionBars().getToolBarManager();

        showOverviewAction = new Action() {

            @Override
            public void run() {

                showPage(ID_OVERVIEW);
            }
        };
        showOverviewAction.setImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/outline/overview.gif"));
        tbm.add(showOverviewAction);

        // Shown right away, so the thumbnail exists as soon as the control does.
        showPage(ID_OVERVIEW);
    }

    @Override
    public void dispose() {

        if (thumbnail != null) {
            // Deactivating stops the thumbnail from following the viewer's figures before the page
            // goes away.
            thumbnail.deactivate();
            thumbnail = null;
        }
        super.dispose();
    }

    public Object getAdapter( Class type ) {

        if (type == ZoomManager.class) {
            // The ZoomManager is found only if the viewer stores it as a property under the
            // class's toString key.
            return getViewer().getProperty(ZoomManager.class.toString());
        }
        return null;
    }

    public Control getControl() {

        // The page book, not the viewer control, is what the outline view embeds.
        return pageBook;
    }

    /**
     * Shows the page with the given id; only the Editor Overview is available.
     * 
     * @param id
     *        the Overview ID
     */
    public void showPage( int id ) {

        // Ids other than ID_OVERVIEW are ignored; createControl must have run first, since the
        // action and page book come from there.
        if (id == ID_OVERVIEW) {
            if (thumbnail == null) {
                initializeOverview();
            }
            showOverviewAction.setChecked(true);
            pageBook.showPage(overview);
            thumbnail.setVisible(true);
        }
    }

    /**
     * Sets up the overview the first time it is shown. This method is called from {@link #showPage(int)}.
     */
    private void initializeOverview() {

        // initialize
        LightweightSystem lws = new LightweightSystem(overview);
        // sets main figure
        ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart) getViewer().getRootEditPart();
        // The root edit part must be a ScalableFreeformRootEditPart whose figure is a Viewport, or
        // these casts fail.
        thumbnail = new ScrollableThumbnail((Viewport) root.getFigure());
        thumbnail.setBorder(new MarginBorder(3));
        // Only printable layers are drawn, so selection handles and feedback stay out of the
        // thumbnail.
        thumbnail.setSource(root.getLayer(LayerConstants.PRINTABLE_LAYERS));
        lws.setContents(thumbnail);
    }

}
