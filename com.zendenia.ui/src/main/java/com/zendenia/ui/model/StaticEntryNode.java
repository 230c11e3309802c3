/*
 * Tree node that wraps one StaticEntry, taking its label from the entry's name and its icon from
 * the UI provider registered for the entry's object type. Equality and hashing extend the parent
 * class's checks with the wrapped entry. Two nodes are equal only if the base checks pass, both
 * are exactly StaticEntryNode, and both wrap equal entries (or both wrap none).
 */
package com.zendenia.ui.model;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;

import org.eclipse.swt.graphics.Image;

public class StaticEntryNode extends AbstractAgileEntityTreeNode {

    private StaticEntry staticEntry;

    public StaticEntryNode(final ITreeNode parent, final StaticEntry staticEntry) {
        super(parent);
        this.staticEntry = staticEntry;
    }

    @Override
    public String getName() {
        return staticEntry.getName();
    }

    @Override
    public Image getImage() {
        return UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(staticEntry.getObjType())
                .getImage(staticEntry, false);
    }

    public Obj getObj() {
        return staticEntry;
    }

    @Override
    public Object getNodeObject() {
        return getObj();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // A null entry contributes 0, so hashing never dereferences a missing entry.
        result = prime * result + ((staticEntry == null) ? 0 : staticEntry.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        StaticEntryNode other = (StaticEntryNode) obj;
        if (staticEntry == null) {
            if (other.staticEntry != null) {
                return false;
            }
        } else if (!staticEntry.equals(other.staticEntry)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(final ITreeNode o) {
        // static entries sort after any other kind of node
        if (!(o instanceof StaticEntryNode)) {
            return 1;
        }
        // Two static entry nodes fall back to the parent class's ordering among themselves.
        return super.compareTo(o);
    }
}
