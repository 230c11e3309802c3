/*
 * Background job that fills a DiagramRoot through the business logic and then, on the SWT UI
 * thread, hands it to the editor and viewer. Failures other than an empty result are shown in an
 * error dialog, also on the UI thread.
 */
package com.zendenia.ui.gef;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.app.UiApp;
import com.zendenia.ui.util.Util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.widgets.Display;

public class DiagramLoadJob extends Job {

    private GraphicalViewer graphicalViewer;
    private ShowDiagramEditor showDiagramEditor;
    private DiagramRoot diagram;

    public DiagramLoadJob( GraphicalViewer graphicalViewer, ShowDiagramEditor showDiagramEditor, DiagramRoot diagram ) {
        super("Diagram Load Job");
        this.graphicalViewer = graphicalViewer;
        this.diagram = diagram;
        this.showDiagramEditor = showDiagramEditor;

    }

    @Override
    public IStatus run( IProgressMonitor monitor ) {

        try {

            // This preference is passed to initDiagram as showStatus.
            boolean showStatus = UiPlugin.getDefault().getPreferenceStore().getBoolean("com.zendenia.ui.diagram.exec_info");
            UiApp.getBusinessLogicUi().initDiagram(diagram, showStatus);

            // Widgets may be touched only on the UI thread; the editor gets the diagram before the
            // viewer's contents are set.
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {

                    showDiagramEditor.setDiagram(diagram);

                    graphicalViewer.setContents(diagram);
                }

            });

        } catch (AgileNoResultException e) {
            // do nothing
        } catch (AgileException e) {
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {

                    Util.showErrorWithException("Error: ", "Error in Diagram Editor while refreshing the diagram", e, true);

                }
            });

        }
        // OK is returned in every case, so errors reach the user only through the dialog.
        return Status.OK_STATUS;
    }

}
