/*
 * The owner is set each time the engine notifies the listener; ElbedorIntegrationIT registers it
 * for the create event and expects the starting user as owner.
 */
package com.elbedor.contentnode.activiti.task;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.activiti.engine.impl.identity.Authentication;

/**
 * Task listener that makes the user who is authenticated with the engine the owner of the task.
 */
public class SetTaskOwner implements TaskListener {
	private static final long serialVersionUID = 1L;

	public void notify(DelegateTask delegateTask) {
		delegateTask.setOwner(Authentication.getAuthenticatedUserId());
	}
}
