package com.zendenia.ui.gef.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.core.base.bo.ObjDE;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.ui.internal.TestTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The diagram's commands change the model objects, and the edit parts that listen to those objects
 * hear of each change at once: a link drawn or removed refreshes the connections of both ends, a
 * unit deleted from a group refreshes the group's children.
 */
public class DiagramCommandsTest {

	@Test
	public void linksAndDeletionsReachTheEditPartsOfTheObjects() {
		ObjGroup group = ObjFactory.createGroup("group", null);
		ObjEventExternal event = ObjFactory.createEventExternal("start", null);
		ObjTaskDefinition<TestTask> task = ObjFactory.createTask("task", null, new TestTask());
		group.addExecutionUnit(task);
		List<String> toGroup = heard(group);
		List<String> toEvent = heard(event);
		List<String> toTask = heard(task);

		new AddTriggerCommand(event, task).execute();
		assertEquals(Arrays.asList(ObjDE.REFRESH_CONNECTIONS), toEvent);
		assertEquals(Arrays.asList(ObjDE.REFRESH_CONNECTIONS), toTask);

		DeleteTaskCommand delete = new DeleteTaskCommand(task);
		delete.execute();
		assertEquals(Arrays.asList(ObjDE.REFRESH_CONNECTIONS, ObjDE.REFRESH_CONNECTIONS), toEvent);
		assertEquals(Arrays.asList(ObjDE.REMOVE_OBJECT), toGroup);
		delete.undo();
		assertEquals(Arrays.asList(ObjDE.REMOVE_OBJECT, ObjDE.ADD_OBJECT), toGroup);
	}

	/** The names of the changes the object tells its listeners of, as an edit part hears them. */
	private static List<String> heard(ObjDE object) {
		List<String> heard = new ArrayList<String>();
		object.addPropertyChangeListener(evt -> heard.add(evt.getPropertyName()));
		return heard;
	}
}
