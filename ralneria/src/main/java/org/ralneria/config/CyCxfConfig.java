package org.ralneria.config;

import javax.xml.ws.Endpoint;

import org.apache.cxf.bus.spring.SpringBus;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.transport.servlet.CXFServlet;
import org.ralneria.wservice.server.WorkServer;
import org.ralneria.wservice.server.impl.WorkServerImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 *  描述: CXF WebService配置
 */
@Configuration
@ConditionalOnProperty(
        prefix = "cy.model.webService",
        name = {"enable"},
        havingValue = "true"
)
public class CyCxfConfig {
    private static final Logger log = LoggerFactory.getLogger(CyCxfConfig.class);

    @Bean(name = "cxfServlet")
    public ServletRegistrationBean dispatcherServlet() {
        return new ServletRegistrationBean(new CXFServlet(), new String[]{"/cxf/*"});
    }

    // The bean name cxf is the bus id CXFServlet looks up by default, so the servlet and endpoint
    // share this bus.
    @Bean(name = "cxf")
    public SpringBus springBus() {
        return new SpringBus();
    }

    @Bean
    public WorkServer workServer() {
        return new WorkServerImpl();
    }

    @Bean
    public Endpoint workEndpoint() {
        // Inside this configuration class, springBus() and workServer() return the container's
        // singleton beans rather than new instances.
        EndpointImpl endpoint = new EndpointImpl(springBus(), workServer());
        endpoint.getInInterceptors().add(new LoggingInInterceptor());
        endpoint.getOutInterceptors().add(new LoggingOutInterceptor());
        endpoint.publish("/workServer");
        return endpoint;
    }

}
