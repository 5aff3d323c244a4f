/*
 * Starts the application with SM4 parameter decryption switched on, and reuses the echo controller
 * and helper of CyAopSwitchesTest. A parameter encrypted by the application's own CySM4Util
 * reaches the handler as plaintext. Text that does not decrypt is refused with code 4002.
 */
package org.ralneria.core.aop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.ralneria.CyApplication;
import org.ralneria.core.security.decrypt.CySM4Util;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;

@SpringBootTest(classes = CyApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "cy.model.decryptSm4Param=true")
@Import(CyAopSwitchesTest.EchoController.class)
class CySm4ParamTest {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    CySM4Util sm4Util;

    @Test
    void sm4ParamHandsOverPlaintextAndRefusesWhatDoesNotDecrypt() {
        String cipher = sm4Util.encrypt("hello-sm4");
        // The 9-byte text fits in one 16-byte SM4 block, which prints as 32 lowercase hex
        // characters.
        assertTrue(cipher.matches("[0-9a-f]{32}"));
        assertEquals("hello-sm4", CyAopSwitchesTest.echo(rest, cipher));
        assertTrue(CyAopSwitchesTest.echo(rest, "hello-plain").contains("\"code\":4002"));
    }
}
