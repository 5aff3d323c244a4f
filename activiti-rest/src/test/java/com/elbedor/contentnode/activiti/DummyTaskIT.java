/*
 * Deploys a one-step process whose service task is DummyTask, starts it, and checks in the server
 * log that the task ran and logged the folder and data values.
 */
package com.elbedor.contentnode.activiti;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DummyTaskIT extends ActivitiRestSupport {
	@Test
	void runsToTheEndAndLogsFirstEvaluatedIdAndData() throws Exception {
		// contentfile refers to the undefined variable missing, while folder and data map to
		// folderId and data. The test expects the process to end anyway, with objectId logged from
		// folder.
		deploy("dummy", """
			<process id="dummyIt"><startEvent id="s"/><sequenceFlow id="f1" sourceRef="s" targetRef="t"/>
			<serviceTask id="t" activiti:class="com.elbedor.contentnode.activiti.task.DummyTask"><extensionElements>
			<activiti:field name="contentfile" expression="${missing}"/><activiti:field name="folder" expression="${folderId}"/>
			<activiti:field name="data" expression="${data}"/></extensionElements></serviceTask>
			<sequenceFlow id="f2" sourceRef="t" targetRef="e"/><endEvent id="e"/></process>""");
		// ended is read from the start response, so it is true only if the service task ran
		// through to the end event during the start call.
		boolean ended = start("kermit", """
			{"processDefinitionKey":"dummyIt","variables":[{"name":"folderId","value":"folder-42"},{"name":"data","value":"data-42"}]}""")
			.get("ended").asBoolean();

		assertTrue(ended);
		String log = log();
		assertTrue(log.contains("DummyTask - DummyTask executed:"), log);
		assertTrue(log.contains("  - objectId: folder-42"), log);
		assertTrue(log.contains("  - data:     data-42"), log);
	}
}
