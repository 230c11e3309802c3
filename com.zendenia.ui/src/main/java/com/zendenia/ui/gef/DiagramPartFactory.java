/*
 * Maps diagram model objects to GEF edit parts: the DiagramRoot gets a DiagramEditPart, a
 * UIConnection gets a ConnectionEditPart, and any other ObjDE gets the part its type's UI provider
 * supplies. Status records keyed by UUID are read from the root when its part is made and kept in
 * a field, so parts created afterwards can be given their status. Any other model type throws
 * AgileRuntimeException.
 */
package com.zendenia.ui.gef;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.base.dao.StatusDTO;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.gef.parts.ConnectionEditPart;
import com.zendenia.ui.gef.parts.DiagramEditPart;
import com.zendenia.ui.gef.parts.GroupEditPart;
import com.zendenia.ui.gef.parts.InstantiableEntryEditPart;
import com.zendenia.ui.gef.relation.UIConnection;
import com.zendenia.ui.internal.provider.IUiProvider;

import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPartListener;

/**
 * Factory class for creating EditParts associated with the different model objects.
 * 
 */
public class DiagramPartFactory implements EditPartFactory {

    /**
     * Null until a DiagramRoot part is created, then replaced by that root's map each time one is;
     * GEF creates the contents part before its children.
     */
    private Map<String, StatusDTO> statuses;

    @Override
    public EditPart createEditPart( EditPart context, Object model ) {

        if (model instanceof DiagramRoot) {
            DiagramEditPart part = new DiagramEditPart();
            statuses = ((DiagramRoot) model).getStatuses();
            part.setModel(model);
            return part;
        }
        if (model instanceof UIConnection) {

            ConnectionEditPart part = new ConnectionEditPart();
            part.setModel(model);
            // Without statuses, connections and objects get parts with no status attached.
            if (statuses == null) {
                return part;
            }
            UIConnection connection = (UIConnection) model;
            // Source and target statuses are looked up by UUID; a node with no entry gets null.
            part.setSourceStatusDTO(statuses.get(connection.getSource().getUuid()));
            part.setTargetStatusDTO(statuses.get(connection.getTarget().getUuid()));
            part.addEditPartListener(new EditPartListener() {

                @Override
                public void selectedStateChanged( EditPart editpart ) {
                }

                @Override
                public void removingChild( EditPart child, int index ) {
                }

                @Override
                public void partDeactivated( EditPart editpart ) {
                }

                @Override
                public void partActivated( EditPart editpart ) {
                }

                @Override
                public void childAdded( EditPart child, int index ) {
                }
            });

            return part;

        }
        if (model instanceof ObjDE) {
            ObjDE obj = (ObjDE) model;
            IUiProvider uiProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(obj.getObjType());
            // The provider registered for the object's type supplies the part, so the mapping from
            // type to part class lives in the registry.
            EditPart part = uiProvider.getPart();
            part.setModel(model);

            if (statuses == null) {
                return part;
            }
            // Only group parts and instantiable entry parts receive a status; other provider parts
            // are returned without one.
            if (part instanceof GroupEditPart) {

                ((GroupEditPart) part).setStatusDTO(statuses.get(obj.getUuid()));
            }

            if (part instanceof InstantiableEntryEditPart) {

                ((InstantiableEntryEditPart) part).setStatusDTO(statuses.get(obj.getUuid()));
            }

            return part;
        }

        throw new AgileRuntimeException("Unable to create part for object: " + model);
    }

}
