/*
 * Runs the referer filter in yml mode with only a white list and debug off, and checks that only
 * the listed host reaches the 404 fallback.
 */
package org.ralneria.core.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "cy.model.accessCrl.enable=true", "cy.model.accessCrl.storageModel=yml",
        "cy.model.accessCrl.debug=false", "cy.model.accessCrl.whiteList=w.cy4.test"})
class CyAccessCrlWhiteListTest extends CyAccessCrlHttp {

    @Test
    void onlyListedRefererPasses() {
        assertEquals(PASSED, code("http://w.cy4.test/page"));
        assertEquals(DENIED, code("http://y.cy4.test/page"));
        // Once a white list is set, a request with no Referer is refused as well.
        assertEquals(DENIED, code(null));
    }
}
