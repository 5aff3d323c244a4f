package com.elbedor.contentnode.activiti.session;

/**
 * Access to the REST interface of the Elbedor content node.
 */
public interface RestClientManager {
}
