/*
 * Declares Spring beans for the integration: a translation manager built from comma-separated
 * bundle lists, a REST client manager built from three cms.rest properties, and two task helpers
 * created with no arguments. All values are read from the injected Environment, so the property
 * files and their override order decide them.
 */
package org.activiti.rest.conf;

import com.elbedor.contentnode.activiti.i18n.TranslationManager;
import com.elbedor.contentnode.activiti.i18n.TranslationManagerImpl;
import com.elbedor.contentnode.activiti.session.RestClientManager;
import com.elbedor.contentnode.activiti.session.RestClientManagerImpl;
import com.elbedor.contentnode.activiti.task.SetTaskOwner;
import com.elbedor.contentnode.activiti.task.TaskAssignmentListener;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * The Configuration-properties related to Elbedor-integration.
 * These could be defined in a properties-file instead.
 */
@Configuration
public class ElbedorIntegrationConfiguration {
	@Autowired
	protected Environment environment;

	@Bean
	public TranslationManager TranslationManager() {
		// Splitting is literal: "a,b" gives [a, b] and spaces are kept. With the custom property
		// unset, "".split(",") yields a list holding one empty string rather than an empty list.
		List<String> customBundles = Arrays.asList(environment.getProperty(
			"i18n.resource-bundles.custom", "").split(","));
		List<String> coreBundles = Arrays.asList(environment.getProperty(
			"i18n.resource-bundles.core", "Messages-Core")
				.split(","));
		return new TranslationManagerImpl(coreBundles, customBundles);
	}

	@Bean
	public RestClientManager restClientManager() {
		// Missing properties reach the constructor as null, since no defaults are given here.
		return new RestClientManagerImpl(
			environment.getProperty("cms.rest.url"),
			environment.getProperty("cms.rest.username"),
			environment.getProperty("cms.rest.password")
		);
	}

	@Bean
	public TaskAssignmentListener taskAssignmentListener() {
		return new TaskAssignmentListener();
	}

	@Bean
	public SetTaskOwner setTaskOwner() {
		return new SetTaskOwner();
	}
}
