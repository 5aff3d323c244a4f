/*
 * Activiti service task that, only when debug logging is on, evaluates its injected data
 * expression and the first evaluable of four id expressions, then logs both. It changes nothing in
 * the execution.
 */
package com.elbedor.contentnode.activiti.task;

import java.util.Arrays;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.Expression;
import org.activiti.engine.delegate.JavaDelegate;
import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class DummyTask implements JavaDelegate {
	private final Logger logger = Logger.getLogger(getClass());

	protected Expression contentfile;
	protected Expression folder;
	protected Expression page;
	protected Expression template;
	protected Expression data;

	public void execute(DelegateExecution execution) throws Exception {
		if (!logger.isDebugEnabled()) {
			return;
		}

		Object rawData = data.getValue(execution);
		Object id = null;

		// use the value of the first expression that can be evaluated
		for (Expression exp: Arrays.asList(contentfile, folder, page, template)) {
			try {
				// A field left unset makes this call throw NullPointerException, which is caught
				// like any evaluation error. A value of null still ends the search, and if every
				// expression throws, id stays null.
				id = exp.getValue(execution);
			} catch (Exception e) {
				continue;
			}

			break;
		}

		logger.debug("DummyTask executed:");
		logger.debug("  - objectId: " + id);
		logger.debug("  - data:     " + rawData);
	}
}
