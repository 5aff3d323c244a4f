package org.activiti.rest.conf;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;

/**
 * Contains the Spring-configuration of the Activiti-application.
 * Any config-classes and packages-to-scan must be defined here.
 */
@ComponentScan(basePackages = "org.activiti.rest.conf")

@Configuration

@ImportResource({"classpath:activiti-custom-context.xml"})

// Order of loading these properties files matter
// The latter ones will override values given in earlier ones.
@PropertySources({
	// Every source is optional, so a missing file is skipped silently. The external file path
	// comes from the com.elbedor.activiti.config placeholder, with
	// /Node/etc/elbedor-activiti.properties as the fallback. activiti-test.properties is loaded
	// last, so its values override even that external file.
	@PropertySource(value = "classpath:db.properties", ignoreResourceNotFound = true),
	@PropertySource(value = "classpath:engine.properties", ignoreResourceNotFound = true),
	@PropertySource(value = "classpath:elbedor-integration.properties", ignoreResourceNotFound = true),
	@PropertySource(value = "classpath:process.properties", ignoreResourceNotFound = true),
	@PropertySource(value = "file:${com.elbedor.activiti.config:/Node/etc/elbedor-activiti.properties}", ignoreResourceNotFound = true),
	@PropertySource(value = "classpath:activiti-test.properties", ignoreResourceNotFound = true)
})
public class ApplicationConfiguration {
}
