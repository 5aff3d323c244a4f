/*
 * Starts the application with entity filling, AES parameter decryption, repeat-submit rejection
 * and Redis all switched on. Each is checked through a controller and a service added by @Import.
 * The echo handler and the service methods do nothing themselves, so any change to the argument or
 * the answer comes from the aspects around them. Redis is only exercised on its failure path.
 */
package org.ralneria.core.aop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.crypto.Mode;
import cn.hutool.crypto.Padding;
import cn.hutool.crypto.symmetric.AES;

import java.util.Collections;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.ralneria.CyApplication;
import org.ralneria.core.entity.CyEntity;
import org.ralneria.core.entity.CyIdEntity;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.model.CyJwtUser;
import org.ralneria.core.service.CyRedisService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The switches of CyAopConfig turned on; Redis is pointed at a port nothing listens on.
 */
@SpringBootTest(classes = CyApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"cy.model.entityParam=true", "cy.model.decryptParam=true",
                "cy.model.rejectRepeatSubmit.enable=true", "cy.model.rejectRepeatSubmit.interval=800",
                "cy.model.redis=true", "cy.model.redisClusterConfig.clusterNodes=127.0.0.1:1"})
@Import({CyAopSwitchesTest.EchoController.class, CyAopSwitchesTest.DocService.class})
class CyAopSwitchesTest {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    DocService docService;
    @Autowired
    CyRedisService redisService;

    @Test
    void entityParamFillsPersistAndMergeArguments() {
        // CyJwtUser's first argument is the id that the fill copies into createBy and updateBy. It
        // is set on this thread's security context, the thread the service call runs on.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
                new CyJwtUser("u-t5", "t5", null, null, true, null, Collections.emptyList()), null));
        try {
            Doc added = new Doc();
            // The call on the proxied service is intercepted, and the fields are filled on the
            // argument itself. These are creator, updater, creation date, a 32-character id and
            // the "0" flags.
            docService.persist(added);
            assertEquals("u-t5", added.getCreateBy());
            assertEquals("u-t5", added.getUpdateBy());
            assertNotNull(added.getCreateDate());
            assertEquals(32, added.getBusinessId().length());
            assertEquals("0", added.getDelFlag());
            assertEquals("0", added.getFlag());

            Doc changed = new Doc();
            // merge fills only the update fields, leaving createBy and businessId null.
            docService.merge(changed);
            assertEquals("u-t5", changed.getUpdateBy());
            assertNotNull(changed.getUpdateDate());
            assertNull(changed.getCreateBy());
            assertNull(changed.getBusinessId());
        } finally {
            SecurityContextHolder.clearContext();
        }
    }

    @Test
    void decryptParamHandsOverPlaintextAndRefusesWhatDoesNotDecrypt() {
        // The key is the MD5 digest of a passphrase, used with ECB and PKCS5 padding to match the
        // server. A Base64 ciphertext made this way reaches the handler as plaintext.
        AES aes = new AES(Mode.ECB, Padding.PKCS5Padding, DigestUtils.md5("cyKey"));
        assertEquals("hello-aes", echo(rest, aes.encryptBase64("hello-aes")));
        // Text that does not decrypt never reaches the handler; the answer is JSON with code 4002.
        assertTrue(echo(rest, "hello-plain").contains("\"code\":4002"));
    }

    @Test
    void rejectRepeatSubmitRefusesTheSamePostWithinTheInterval() throws Exception {
        // Ciphertext is sent so the request passes decryption and only the repeat check decides
        // the outcome.
        String cipher = new AES(Mode.ECB, Padding.PKCS5Padding, DigestUtils.md5("cyKey")).encryptBase64("again");
        assertEquals("again", echo(rest, cipher));
        // The identical post sent straight after is refused with code 4001, because it falls
        // within the 800 ms interval.
        assertTrue(echo(rest, cipher).contains("\"code\":4001"));
        // 1000 ms exceeds the 800 ms interval, so the same post is accepted again.
        Thread.sleep(1000);
        assertEquals("again", echo(rest, cipher));
    }

    @Test
    void redisFailureBecomesTheProjectError() {
        // Connecting to port 1 fails, and the failure surfaces as CyServiceException with code 500
        // rather than as a Redis client exception.
        CyServiceException e = assertThrows(CyServiceException.class, () -> redisService.sGet("t5"));
        assertEquals(500, e.getCode());
    }

    // Posts the text as a form field, so it arrives as a request parameter the aspects can see.
    // CySm4ParamTest reuses this helper.
    static String echo(TestRestTemplate rest, String text) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("text", text);
        return rest.postForObject("/t5/echo", form, String.class);
    }

    /** a handler with a String argument */
    @RestController
    public static class EchoController {
        @PostMapping("/t5/echo")
        public String echo(@RequestParam("text") String text) {
            return text;
        }
    }

    /** a service with persist and merge */
    @Service
    public static class DocService {
        /**
         * Empty bodies: whatever the test then finds on the argument was set by the aspect around
         * the call.
         */
        public void persist(CyEntity<?> entity) {
        }

        public void merge(CyEntity<?> entity) {
        }
    }

    // A bare entity whose inherited id and creator, updater, date and flag fields are what the
    // fill sets.
    public static class Doc extends CyIdEntity<Doc> {
    }
}
