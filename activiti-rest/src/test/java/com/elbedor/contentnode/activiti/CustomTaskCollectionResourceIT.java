/*
 * Integration test of the LikeIgnoreCase parameters on the task list. startTasks deploys two
 * process definitions and starts four instances. Each instance has one user task whose name,
 * description, assignee, owner, priority and candidate group come from process variables. The
 * tests then query runtime/tasks with mixed-case patterns, combine them with other filters,
 * sorting and paging, and check the totals and task names.
 */
package com.elbedor.contentnode.activiti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CustomTaskCollectionResourceIT extends ActivitiRestSupport {
	/**
	 * %1$s puts the same prefix on every element id, so one template yields the distinct processes
	 * zebraLookup and lionLookup in a single deployment. The user task reads its fields from the
	 * variables n, d, a, o, p and g.
	 */
	static final String PROCESS = """
		<process id="%1$s"><startEvent id="%1$s_s"/><sequenceFlow id="%1$s_f1" sourceRef="%1$s_s" targetRef="%1$s_t"/>
		<userTask id="%1$s_t" name="${n}" activiti:assignee="${a}" activiti:owner="${o}" activiti:priority="${p}"
		 activiti:candidateGroups="${g}"><documentation>${d}</documentation></userTask>
		<sequenceFlow id="%1$s_f2" sourceRef="%1$s_t" targetRef="%1$s_e"/><endEvent id="%1$s_e"/></process>""";

	@BeforeAll
	static void startTasks() throws Exception {
		deploy("lookup", PROCESS.formatted("zebraLookup") + PROCESS.formatted("lionLookup"));
		task("zebraLookup", "zebra-BK-1", "Zebra One", "About ZEBRAS", "\"ZebraUser\"", "ZebraOwner", 70, "grpA");
		task("zebraLookup", "ZEBRA-bk-2", "zebra two", "about zebras", "\"zebrauser2\"", "zebraowner2", 30, "grpB");
		// The assignee is inserted as raw JSON, so this task receives null and has no assignee.
		// That is why assigneeLikeIgnoreCase expects 2 matches while the other zebra parameters
		// expect 3.
		task("zebraLookup", "Zebra-bk-3", "ZEBRA Three", "zebra III", "null", "ZEBRAOWNER3", 50, "grpB");
		task("lionLookup", "lion-bk", "Lion", "about lions", "\"lionuser\"", "lionowner", 50, "grpB");
	}

	static void task(String key, String businessKey, String name, String description, String assignee, String owner,
			int priority, String groups) throws Exception {
		// Values are put into the JSON by plain formatting with no escaping, so they must not
		// contain quotes. Only the assignee brings its own quotes or the literal null.
		start("kermit", """
			{"processDefinitionKey":"%s","businessKey":"%s","variables":[{"name":"n","value":"%s"},{"name":"d","value":"%s"},
			{"name":"a","value":%s},{"name":"o","value":"%s"},{"name":"p","value":%d},{"name":"g","value":"%s"}]}"""
			.formatted(key, businessKey, name, description, assignee, owner, priority, groups));
	}

	static List<String> names(JsonNode page) {
		List<String> names = new ArrayList<>();
		page.get("data").forEach(task -> names.add(task.get("name").asText()));
		return names;
	}

	@Test
	void likeIgnoreCaseParametersMatchAnyCase() throws Exception {
		// All three zebra tasks match on name, description, owner, definition key and business
		// key, and the lion task matches none; for example, the description zebra III matches
		// %zEbRa%.
		Map<String, Integer> expected = Map.of("nameLikeIgnoreCase", 3, "descriptionLikeIgnoreCase", 3,
			"assigneeLikeIgnoreCase", 2, "ownerLikeIgnoreCase", 3, "processDefinitionKeyLikeIgnoreCase", 3,
			"processInstanceBusinessKeyLikeIgnoreCase", 3);
		for (Map.Entry<String, Integer> param : expected.entrySet()) {
			JsonNode page = call("kermit", "GET", query(param.getKey(), "%zEbRa%"), null, 200);
			assertEquals(param.getValue(), page.get("total").asInt(), param.getKey());
			// Checking every returned name also confirms that no lion task slipped into the page.
			names(page).forEach(name -> assertTrue(name.toLowerCase().contains("zebra"), param.getKey()));
		}
	}

	@Test
	void otherFiltersSortingAndPagingApply() throws Exception {
		// Priority 70 narrows the three tasks with zebra names to Zebra One.
		assertEquals(List.of("Zebra One"), names(call("kermit", "GET", query("nameLikeIgnoreCase", "%ZEBRA%", "priority", "70"), null, 200)));
		assertEquals(List.of("zebra two"), names(call("kermit", "GET",
			query("nameLikeIgnoreCase", "%ZEBRA%", "assigneeLikeIgnoreCase", "%USER2%"), null, 200)));
		// Of the grpB tasks whose owner contains zebra, only ZEBRA Three, the one without an
		// assignee, is expected back; grpX matches no task.
		assertEquals(List.of("ZEBRA Three"), names(call("kermit", "GET",
			query("ownerLikeIgnoreCase", "%ZEBRA%", "candidateGroups", "grpX,grpB"), null, 200)));
		// active=false must leave out every started task, which gives an empty list.
		assertEquals(List.of(), names(call("kermit", "GET", query("nameLikeIgnoreCase", "%ZEBRA%", "active", "false"), null, 200)));

		// The three descriptions that match have priorities 70, 50 and 30. Sorted in descending
		// order, start 1 with size 1 picks the second one, ZEBRA Three at 50, while total still
		// counts all 3.
		JsonNode page = call("kermit", "GET", query("descriptionLikeIgnoreCase", "%ZEBRA%", "sort", "priority", "order", "desc",
			"start", "1", "size", "1"), null, 200);
		assertEquals(3, page.get("total").asInt());
		assertEquals(List.of("ZEBRA Three"), names(page));
	}

	@Test
	void noMatchGivesEmptyPageAndBadPriorityAnError() throws Exception {
		// No business key contains okapi, so the page is empty with a total of 0.
		JsonNode page = call("kermit", "GET", query("processInstanceBusinessKeyLikeIgnoreCase", "%okapi%"), null, 200);
		assertEquals(0, page.get("total").asInt());
		assertEquals(List.of(), names(page));

		// A priority that is not a number must give status 500, with an exception message that
		// names the bad value.
		JsonNode error = call("kermit", "GET", query("nameLikeIgnoreCase", "%zebra%", "priority", "abc"), null, 500);
		assertTrue(error.get("exception").asText().contains("abc"), error.toString());
	}
}
