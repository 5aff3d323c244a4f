/*
 * Runs the referer filter in yml mode with only a black list and debug on. It checks that the
 * listed host is refused, while an unlisted host and a request with no Referer both reach the 404
 * fallback.
 */
package org.ralneria.core.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "cy.model.accessCrl.enable=true", "cy.model.accessCrl.storageModel=yml",
        "cy.model.accessCrl.debug=true", "cy.model.accessCrl.blackList=b.cy4.test"})
class CyAccessCrlBlackListTest extends CyAccessCrlHttp {

    @Test
    void listedRefererRefusedOthersAndNoRefererPass() {
        assertEquals(DENIED, code("http://b.cy4.test/page"));
        assertEquals(PASSED, code("http://y.cy4.test/page"));
        // With only a black list set, a missing Referer counts as no match and passes. In the
        // white-list test the same request is refused.
        assertEquals(PASSED, code(null));
    }
}
