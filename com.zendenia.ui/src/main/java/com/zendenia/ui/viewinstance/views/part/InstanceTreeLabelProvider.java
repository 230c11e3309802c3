/*
 * Gives instance trees their text and colour. Each column's text is taken from the item's
 * getColumn for that index. There are no images and no background colours. Only execution-unit
 * rows whose last history entry has the FAILURE status get a foreground colour, taken from
 * Util.getStatusColor.
 */
package com.zendenia.ui.viewinstance.views.part;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.viewinstance.model.AbstractInstanceTreeItem;
import com.zendenia.ui.viewinstance.model.ExecutionUnitInstanceTreeItem;
import com.zendenia.ui.viewinstance.views.InstanceView;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/************************************************************************
 * Description
 * The Instance Tree Label Provider Used by the Instance Item Views
 ************************************************************************/

public class InstanceTreeLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

    /********************************************************************
     * Constructor -
     *
     * @param view
    ********************************************************************/

    public InstanceTreeLabelProvider(final InstanceView view) {
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
     *      int)
     ********************************************************************/

    @Override
    public Image getColumnImage(final Object element, final int columnIndex) {
        // No column has an image.
        return null;
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
     *      int)
     ********************************************************************/

    @Override
    public String getColumnText(final Object element, final int columnIndex) {
        // Every element must be an AbstractInstanceTreeItem; each item maps the column index to
        // its own text.
        return ((AbstractInstanceTreeItem) element).getColumn(columnIndex);
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
     ********************************************************************/

    @Override
    public Color getBackground(final Object element) {
        // The tree's default background is always kept.
        return null;
    }

    /********************************************************************
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
     ********************************************************************/

    @Override
    public Color getForeground(final Object element) {
        // Other item kinds, log rows for example, are never coloured.
        if (element instanceof ExecutionUnitInstanceTreeItem) {
            // An instance without a last history entry has no status and keeps the default colour.
            ExecutionUnitInstanceTreeItem item = (ExecutionUnitInstanceTreeItem)element;
            EnmInstanceStatus status = item.getObject().getLastHistoryEntry() != null ? item.getObject().getLastHistoryEntry().getStatus() : null;
            // Calling equals on the constant lets a null status compare false. Every status other
            // than FAILURE keeps the default colour.
            if (EnmInstanceStatus.FAILURE.equals(status)) {
                return Util.getStatusColor(status);
            }
        }

        // A null colour leaves the tree's default foreground.
        return null;
    }

}
