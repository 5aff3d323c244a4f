/*
 * Checks that the configured beans reach process expressions. The task name joins
 * restClientManager's url, username and password with both TranslationManager bundle lists. The
 * create and assignment listeners are resolved as the beans setTaskOwner and
 * taskAssignmentListener.
 */
package com.elbedor.contentnode.activiti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

/** The settings come from src/test/webapp-conf: the -Dcom.elbedor.activiti.config file and activiti-test.properties. */
class ElbedorIntegrationIT extends ActivitiRestSupport {
	@Test
	void settingsReachBeansAndTaskListenersRun() throws Exception {
		deploy("config", """
			<process id="configIt"><startEvent id="s"/><sequenceFlow id="f1" sourceRef="s" targetRef="t"/>
			<userTask id="t" name="${restClientManager.url}|${restClientManager.username}|${restClientManager.password}|${TranslationManager.coreBundles}|${TranslationManager.customBundles}">
			<extensionElements><activiti:taskListener event="create" delegateExpression="${setTaskOwner}"/>
			<activiti:taskListener event="assignment" delegateExpression="${taskAssignmentListener}"/></extensionElements></userTask>
			<sequenceFlow id="f2" sourceRef="t" targetRef="e"/><endEvent id="e"/></process>""");
		// gonzo starts the instance, so SetTaskOwner should record gonzo as the owner, while
		// kermit later reads and updates the task.
		String processId = start("gonzo", "{\"processDefinitionKey\":\"configIt\"}").get("id").asText();
		JsonNode task = call("kermit", "GET", "runtime/tasks?processInstanceId=" + processId, null, 200).get("data").get(0);

		// The bundle lists appear in List toString form, such as [Core-A, Core-B].
		assertEquals("http://test.example/cms|fileUser|testPassword|[Core-A, Core-B]|[Custom-X, Custom-Y]", task.get("name").asText());
		assertEquals("gonzo", task.get("owner").asText());

		String taskId = task.get("id").asText();
		// Setting the assignee with PUT fires the assignment listener, and the test then looks for
		// its debug lines in the log.
		call("kermit", "PUT", "runtime/tasks/" + taskId, "{\"assignee\":\"fozzie\"}", 200);
		String log = log();
		assertTrue(log.contains("  - task:     " + taskId + " ("), log);
		assertTrue(log.contains("  - assignee: fozzie"), log);
	}
}
