/*
 * Builds the delete command for a cluster, handing it the diagram root that holds the cluster.
 */
package com.zendenia.ui.gef.policies;

import com.zendenia.ui.gef.DiagramRoot;
import com.zendenia.ui.gef.commands.DeleteClusterCommand;
import com.zendenia.util.Assert;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

public class ClusterComponentRolePolicy extends DiagramObjectEditorPolicy {

    protected Command createDeleteCommand(GroupRequest deleteRequest) {

    	// Unlike the agent policy, a parent model that is not a DiagramRoot fails this assertion
    	// instead of leading to a null root.
    	Assert.isTrue(getHost().getParent().getModel() instanceof DiagramRoot);
    	DiagramRoot root = (DiagramRoot)getHost().getParent().getModel();

    	return new DeleteClusterCommand(getHost().getModel(), root);

    }

}
