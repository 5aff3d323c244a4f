/*
 * Serves GET /runtime/tasks for requests carrying any of six case-insensitive LIKE parameters,
 * turning the query string into one Activiti task query and returning a paginated page of it. The
 * six handlers differ only in which parameter combination selects them, and each passes the whole
 * parameter map to getTasks. getTasks reads each recognised parameter independently and adds its
 * condition to the same TaskQuery. It then hands the query and the sort-name table built in the
 * constructor to a TaskPaginateList, using taskService and restResponseFactory inherited from
 * TaskBaseResource.
 */
package org.activiti.rest.service.api.runtime.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.activiti.engine.impl.TaskQueryProperty;
import org.activiti.engine.query.QueryProperty;
import org.activiti.engine.task.DelegationState;
import org.activiti.engine.task.TaskQuery;
import org.activiti.rest.common.api.DataResponse;
import org.activiti.rest.common.api.RequestUtil;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * A variant of {@link TaskCollectionResource} that also handles the ...LikeIgnoreCase query parameters.
 */
@RestController
public class CustomTaskCollectionResource extends TaskBaseResource {
	/**
	 * Lookup from the property names a request may use to the engine's query properties; it is
	 * filled once by the constructor and passed to the paginator on every request.
	 */
	private final HashMap<String, QueryProperty> properties = new HashMap<>();

	public CustomTaskCollectionResource() {
		properties.put("id", TaskQueryProperty.TASK_ID);
		properties.put("name", TaskQueryProperty.NAME);
		properties.put("description", TaskQueryProperty.DESCRIPTION);
		properties.put("dueDate", TaskQueryProperty.DUE_DATE);
		properties.put("createTime", TaskQueryProperty.CREATE_TIME);
		properties.put("priority", TaskQueryProperty.PRIORITY);
		properties.put("executionId", TaskQueryProperty.EXECUTION_ID);
		properties.put("processInstanceId", TaskQueryProperty.PROCESS_INSTANCE_ID);
		// Only these nine names have an entry, and nothing else in this class adds to or alters
		// the table.
		properties.put("tenantId", TaskQueryProperty.TENANT_ID);
	}

	/**
	 * Each mapping matches only when its parameter is present and none of the parameters of the
	 * mappings above it is, so a request with several of them selects exactly one. All of them
	 * delegate to getTasks, which applies every supplied filter, not just the one that selected
	 * the mapping.
	 */
	@RequestMapping(value = "/runtime/tasks", params = "nameLikeIgnoreCase", method = RequestMethod.GET, produces = "application/json")
	public DataResponse getTasksNameIgnoreCase(@RequestParam Map<String, String> requestParams, HttpServletRequest httpRequest) {
		// A request with none of the six parameters matches no mapping in this class.
		return getTasks(requestParams, httpRequest);
	}

	@RequestMapping(value = "/runtime/tasks", params = { "descriptionLikeIgnoreCase", "!nameLikeIgnoreCase" }, method = RequestMethod.GET, produces = "application/json")
	public DataResponse getTasksDescriptionIgnoreCase(@RequestParam Map<String, String> requestParams, HttpServletRequest httpRequest) {
		// A param with a leading ! must be absent. For example, a request with both
		// nameLikeIgnoreCase and descriptionLikeIgnoreCase goes only to the name handler.
		return getTasks(requestParams, httpRequest);
	}

	@RequestMapping(value = "/runtime/tasks", params = { "assigneeLikeIgnoreCase", "!nameLikeIgnoreCase", "!descriptionLikeIgnoreCase" }, method = RequestMethod.GET, produces = "application/json")
	public DataResponse getTasksAssigneeIgnoreCase(@RequestParam Map<String, String> requestParams, HttpServletRequest httpRequest) {
		return getTasks(requestParams, httpRequest);
	}

	@RequestMapping(value = "/runtime/tasks", params = { "ownerLikeIgnoreCase", "!nameLikeIgnoreCase", "!descriptionLikeIgnoreCase", "!assigneeLikeIgnoreCase" }, method = RequestMethod.GET, produces = "application/json")
	public DataResponse getTasksOwnerIgnoreCase(@RequestParam Map<String, String> requestParams, HttpServletRequest httpRequest) {
		return getTasks(requestParams, httpRequest);
	}

	@RequestMapping(value = "/runtime/tasks", params = { "processDefinitionKeyLikeIgnoreCase", "!nameLikeIgnoreCase", "!descriptionLikeIgnoreCase", "!assigneeLikeIgnoreCase", "!ownerLikeIgnoreCase" }, method = RequestMethod.GET, produces = "application/json")
	public DataResponse getTasksProcessDefinitionKeyIgnoreCase(@RequestParam Map<String, String> requestParams, HttpServletRequest httpRequest) {
		return getTasks(requestParams, httpRequest);
	}

	@RequestMapping(value = "/runtime/tasks", params = { "processInstanceBusinessKeyLikeIgnoreCase", "!nameLikeIgnoreCase", "!descriptionLikeIgnoreCase", "!assigneeLikeIgnoreCase", "!ownerLikeIgnoreCase", "!processDefinitionKeyLikeIgnoreCase" }, method = RequestMethod.GET, produces = "application/json")
	public DataResponse getTasksProcessInstanceBusinessKeyIgnoreCase(@RequestParam Map<String, String> requestParams, HttpServletRequest httpRequest) {
		return getTasks(requestParams, httpRequest);
	}

	/**
	 * Not mapped itself; it is reached only through the six handlers. Parameters are tested by
	 * presence, so an empty value such as name= still adds a condition with the empty string.
	 * Parameters not checked below add no condition.
	 */
	public DataResponse getTasks(Map<String, String> requestParams, HttpServletRequest httpRequest) {
		// A fresh query from the inherited taskService is built on each call, and every matching
		// check below mutates this builder in place.
		TaskQuery taskQuery = taskService.createTaskQuery();
		// Exact, LIKE and case-insensitive LIKE variants of a field are independent checks, so
		// name=a&nameLike=b adds both conditions to the query.
		if (requestParams.containsKey("name")) {
			taskQuery.taskName(requestParams.get("name"));
		}
		if (requestParams.containsKey("nameLike")) {
			taskQuery.taskNameLike(requestParams.get("nameLike"));
		}
		if (requestParams.containsKey("nameLikeIgnoreCase")) {
			taskQuery.taskNameLikeIgnoreCase(requestParams.get("nameLikeIgnoreCase"));
		}
		if (requestParams.containsKey("description")) {
			taskQuery.taskDescription(requestParams.get("description"));
		}
		if (requestParams.containsKey("descriptionLike")) {
			taskQuery.taskDescriptionLike(requestParams.get("descriptionLike"));
		}
		if (requestParams.containsKey("descriptionLikeIgnoreCase")) {
			taskQuery.taskDescriptionLikeIgnoreCase(requestParams.get("descriptionLikeIgnoreCase"));
		}
		if (requestParams.containsKey("priority")) {
			// Integer.valueOf throws NumberFormatException for a non-numeric value such as
			// priority=high, which ends the request before the query is executed.
			taskQuery.taskPriority(Integer.valueOf(requestParams.get("priority")));
		}
		if (requestParams.containsKey("minimumPriority")) {
			taskQuery.taskMinPriority(Integer.valueOf(requestParams.get("minimumPriority")));
		}
		if (requestParams.containsKey("maximumPriority")) {
			taskQuery.taskMaxPriority(Integer.valueOf(requestParams.get("maximumPriority")));
		}
		if (requestParams.containsKey("assignee")) {
			taskQuery.taskAssignee(requestParams.get("assignee"));
		}
		if (requestParams.containsKey("assigneeLike")) {
			taskQuery.taskAssigneeLike(requestParams.get("assigneeLike"));
		}
		if (requestParams.containsKey("assigneeLikeIgnoreCase")) {
			taskQuery.taskAssigneeLikeIgnoreCase(requestParams.get("assigneeLikeIgnoreCase"));
		}
		if (requestParams.containsKey("owner")) {
			taskQuery.taskOwner(requestParams.get("owner"));
		}
		if (requestParams.containsKey("ownerLike")) {
			taskQuery.taskOwnerLike(requestParams.get("ownerLike"));
		}
		if (requestParams.containsKey("ownerLikeIgnoreCase")) {
			taskQuery.taskOwnerLikeIgnoreCase(requestParams.get("ownerLikeIgnoreCase"));
		}
		// Flag parameters use Boolean.parseBoolean, which accepts only "true" in any letter case.
		// With unassigned=false or unassigned=1 the query stays unchanged.
		if (requestParams.containsKey("unassigned") && Boolean.parseBoolean(requestParams.get("unassigned"))) {
			taskQuery.taskUnassigned();
		}
		if (requestParams.containsKey("delegationState")) {
			// When getDelegationState returns null, the filter is skipped and the request goes on
			// without a delegation-state condition.
			DelegationState state = getDelegationState(requestParams.get("delegationState"));
			if (state != null) {
				taskQuery.taskDelegationState(state);
			}
		}
		if (requestParams.containsKey("candidateUser")) {
			taskQuery.taskCandidateUser(requestParams.get("candidateUser"));
		}
		if (requestParams.containsKey("involvedUser")) {
			taskQuery.taskInvolvedUser(requestParams.get("involvedUser"));
		}
		if (requestParams.containsKey("candidateGroup")) {
			taskQuery.taskCandidateGroup(requestParams.get("candidateGroup"));
		}
		if (requestParams.containsKey("candidateGroups")) {
			// Split on commas without trimming: "a,b" gives [a, b], "a, b" gives [a, " b"], and
			// split drops trailing empty parts. The array view is copied into an ArrayList so the
			// query receives a resizable list.
			String[] candidateGroups = requestParams.get("candidateGroups").split(",");
			taskQuery.taskCandidateGroupIn(new ArrayList<String>(Arrays.asList(candidateGroups)));
		}
		if (requestParams.containsKey("processDefinitionKey")) {
			taskQuery.processDefinitionKey(requestParams.get("processDefinitionKey"));
		}
		if (requestParams.containsKey("processDefinitionKeyLike")) {
			taskQuery.processDefinitionKeyLike(requestParams.get("processDefinitionKeyLike"));
		}
		if (requestParams.containsKey("processDefinitionKeyLikeIgnoreCase")) {
			taskQuery.processDefinitionKeyLikeIgnoreCase(requestParams.get("processDefinitionKeyLikeIgnoreCase"));
		}
		if (requestParams.containsKey("processDefinitionName")) {
			taskQuery.processDefinitionName(requestParams.get("processDefinitionName"));
		}
		if (requestParams.containsKey("processDefinitionNameLike")) {
			taskQuery.processDefinitionNameLike(requestParams.get("processDefinitionNameLike"));
		}
		if (requestParams.containsKey("processInstanceId")) {
			taskQuery.processInstanceId(requestParams.get("processInstanceId"));
		}
		if (requestParams.containsKey("processInstanceBusinessKey")) {
			taskQuery.processInstanceBusinessKey(requestParams.get("processInstanceBusinessKey"));
		}
		if (requestParams.containsKey("processInstanceBusinessKeyLike")) {
			taskQuery.processInstanceBusinessKeyLike(requestParams.get("processInstanceBusinessKeyLike"));
		}
		if (requestParams.containsKey("processInstanceBusinessKeyLikeIgnoreCase")) {
			taskQuery.processInstanceBusinessKeyLikeIgnoreCase(requestParams.get("processInstanceBusinessKeyLikeIgnoreCase"));
		}
		if (requestParams.containsKey("executionId")) {
			taskQuery.executionId(requestParams.get("executionId"));
		}
		if (requestParams.containsKey("createdOn")) {
			// Date parsing is delegated to RequestUtil.getDate with the key name, so the accepted
			// format and the reaction to a bad date are those of that helper.
			taskQuery.taskCreatedOn(RequestUtil.getDate(requestParams, "createdOn"));
		}
		if (requestParams.containsKey("createdBefore")) {
			taskQuery.taskCreatedBefore(RequestUtil.getDate(requestParams, "createdBefore"));
		}
		if (requestParams.containsKey("createdAfter")) {
			taskQuery.taskCreatedAfter(RequestUtil.getDate(requestParams, "createdAfter"));
		}
		// excludeSubTasks=true removes tasks that have a parent task from the result.
		if (requestParams.containsKey("excludeSubTasks") && Boolean.parseBoolean(requestParams.get("excludeSubTasks"))) {
			taskQuery.excludeSubtasks();
		}
		if (requestParams.containsKey("taskDefinitionKey")) {
			taskQuery.taskDefinitionKey(requestParams.get("taskDefinitionKey"));
		}
		if (requestParams.containsKey("taskDefinitionKeyLike")) {
			taskQuery.taskDefinitionKeyLike(requestParams.get("taskDefinitionKeyLike"));
		}
		if (requestParams.containsKey("dueDate")) {
			taskQuery.taskDueDate(RequestUtil.getDate(requestParams, "dueDate"));
		}
		if (requestParams.containsKey("dueBefore")) {
			taskQuery.taskDueBefore(RequestUtil.getDate(requestParams, "dueBefore"));
		}
		if (requestParams.containsKey("dueAfter")) {
			taskQuery.taskDueAfter(RequestUtil.getDate(requestParams, "dueAfter"));
		}
		// withoutDueDate=true combined with dueBefore or dueAfter still adds both conditions,
		// since no check here excludes one.
		if (requestParams.containsKey("withoutDueDate") && Boolean.parseBoolean(requestParams.get("withoutDueDate"))) {
			taskQuery.withoutTaskDueDate();
		}
		// Unlike the other flags, a present but non-true value is not ignored: active=true selects
		// active tasks, while active=false or active=yes selects suspended ones.
		if (requestParams.containsKey("active")) {
			if (Boolean.parseBoolean(requestParams.get("active"))) {
				taskQuery.active();
			} else {
				taskQuery.suspended();
			}
		}
		// These two flags only widen what is loaded with each task; they do not narrow the result.
		if (requestParams.containsKey("includeTaskLocalVariables") && Boolean.parseBoolean(requestParams.get("includeTaskLocalVariables"))) {
			taskQuery.includeTaskLocalVariables();
		}
		if (requestParams.containsKey("includeProcessVariables") && Boolean.parseBoolean(requestParams.get("includeProcessVariables"))) {
			taskQuery.includeProcessVariables();
		}
		// tenantId, tenantIdLike and withoutTenantId are applied independently, so combining
		// withoutTenantId=true with tenantId asks for both conditions at once.
		if (requestParams.containsKey("tenantId")) {
			taskQuery.taskTenantId(requestParams.get("tenantId"));
		}
		if (requestParams.containsKey("tenantIdLike")) {
			taskQuery.taskTenantIdLike(requestParams.get("tenantIdLike"));
		}
		if (requestParams.containsKey("withoutTenantId") && Boolean.parseBoolean(requestParams.get("withoutTenantId"))) {
			taskQuery.taskWithoutTenantId();
		}
		// Matches tasks the given user is assigned to or is a candidate for, as the engine's
		// taskCandidateOrAssigned defines it.
		if (requestParams.containsKey("candidateOrAssigned")) {
			taskQuery.taskCandidateOrAssigned(requestParams.get("candidateOrAssigned"));
		}

		// The full parameter map goes to the paginator along with "id" and the properties table. A
		// new TaskPaginateList is built for each request from the inherited restResponseFactory.
		return (new TaskPaginateList(restResponseFactory)).paginateList(requestParams, null, taskQuery, "id", properties);
	}
}
