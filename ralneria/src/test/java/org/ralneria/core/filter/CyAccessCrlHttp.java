/*
 * Shared base for the referer-filter tests. Each subclass boots the app on a random port with its
 * own properties. code() sends a GET to a path no controller serves and returns the code field of
 * the JSON body, so PASSED and DENIED tell whether the filter let the request through.
 */
package org.ralneria.core.filter;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** 带 Referer 请求一个不存在的接口：通过过滤器得 404，被拒绝得 4005 */
abstract class CyAccessCrlHttp {

    static final int PASSED = 404;

    static final int DENIED = 4005;

    @Autowired
    TestRestTemplate rest;

    int code(String referer) {
        HttpHeaders headers = new HttpHeaders();
        // Leaving the header out, rather than setting it empty, is what lets subclasses test the
        // no-Referer case.
        if (referer != null) {
            headers.set(HttpHeaders.REFERER, referer);
        }
        return (Integer) rest.exchange("/cy4/probe", HttpMethod.GET, new HttpEntity<>(headers), Map.class)
                .getBody().get("code");
    }
}
