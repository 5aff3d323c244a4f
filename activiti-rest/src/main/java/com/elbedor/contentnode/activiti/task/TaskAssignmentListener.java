/*
 * Writes three debug lines with the task id, name and assignee on each notification;
 * ElbedorIntegrationIT looks for these lines in the server log after reassigning a task.
 */
package com.elbedor.contentnode.activiti.task;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.apache.log4j.Logger;

/**
 * Task listener that logs a task and its new assignee.
 */
public class TaskAssignmentListener implements TaskListener {
	private static final long serialVersionUID = 1L;

	private final Logger logger = Logger.getLogger(getClass());

	public void notify(DelegateTask delegateTask) {
		// Returning early skips building the message strings, so the listener does nothing when
		// debug logging is off.
		if (!logger.isDebugEnabled()) {
			return;
		}

		logger.debug("TaskAssignmentListener executed:");
		logger.debug("  - task:     " + delegateTask.getId() + " (" + delegateTask.getName() + ")");
		logger.debug("  - assignee: " + delegateTask.getAssignee());
	}
}
