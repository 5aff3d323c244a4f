/*
 * Starts the whole application on a random port, with code generation set to MySQL, and checks it
 * from outside. It covers JSON results for HTTP errors, the SOAP endpoint, JSON messages over
 * RabbitMQ, MyBatis queries with field filling and paging, and a standalone SqlSession. It needs a
 * local MySQL and a RabbitMQ broker. The tests share one context and leave their rows behind, so
 * they make their data unique with System.nanoTime to keep counts independent of earlier runs.
 */
package org.ralneria;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.Test;
import org.ralneria.code.dao.CyGeneratorRepository;
import org.ralneria.code.dao.CyMysqlGenRepository;
import org.ralneria.code.model.CyCodeSchema;
import org.ralneria.core.model.CyPageInfo;
import org.ralneria.core.util.CyDbUtil;
import org.ralneria.demo.course.dao.SCourseRepository;
import org.ralneria.demo.course.entity.SCourse;
import org.ralneria.demo.course.service.SCourseService;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 程序启动后的 HTTP、SOAP、消息队列与数据访问
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "cy.model.code.database=MySQL")
@Import(CyApplicationTest.FailingController.class)
class CyApplicationTest {

    @RestController
    static class FailingController {
        @GetMapping("/test/fail")
        public String fail() {
            throw new IllegalStateException("boom");
        }
    }

    @Autowired
    TestRestTemplate rest;
    @Autowired
    SCourseRepository courseRepository;
    @Autowired
    SCourseService courseService;
    @Autowired
    CyGeneratorRepository generatorRepository;
    @Autowired
    CyMysqlGenRepository mysqlGenRepository;
    @Autowired
    RabbitTemplate rabbitTemplate;
    @Autowired
    AmqpAdmin amqpAdmin;

    @Test
    void unknownUrlAndFailingHandlerAnswerCyResult() {
        // Even a 404 must come back as JSON with a code field rather than an error page, which is
        // why the body can be read into a Map.
        Map<?, ?> notFound = rest.getForObject("/no/such/url", Map.class);
        assertThat(notFound.get("code")).isEqualTo(404);
        Map<?, ?> error = rest.getForObject("/test/fail", Map.class);
        assertThat(error.get("code")).isEqualTo(500);
        // data stays null because cy.model.debug is not set here; CyStartFailureTest turns it on
        // and finds the path in data.
        assertNull(error.get("data"), "no error data while cy.model.debug is false");
    }

    @Test
    void soapSendMessageAnswersSuccess() {
        // The operation appearing in the WSDL shows the CXF endpoint is published.
        assertThat(rest.getForObject("/cxf/workServer?wsdl", String.class)).contains("sendMessage");
        // A minimal envelope: MESS_PROTOCOL wraps an empty MESS_TEXT, whose content the service
        // does not read.
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:s=\"http://service.vendor.example\"><soapenv:Body><s:sendMessage>"
                + "<MESS_PROTOCOL><MESS_TEXT/></MESS_PROTOCOL></s:sendMessage></soapenv:Body></soapenv:Envelope>";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_XML);
        String answer = rest.postForObject("/cxf/workServer", new HttpEntity<>(envelope, headers), String.class);
        // Checked by substring, so the answer's namespaces and surrounding elements may vary.
        assertThat(answer).contains("<MESS_RESPONSE>").contains("<RESULT>success</RESULT>");
    }

    @Test
    void rabbitTemplateSendsMapAsJson() {
        // An empty name lets the broker generate one. The queue is non-durable, exclusive and
        // auto-delete, so it disappears with the connection.
        String queue = amqpAdmin.declareQueue(new Queue("", false, true, true));
        // The default exchange "" routes straight to the queue named by the routing key.
        rabbitTemplate.convertAndSend("", queue, Map.of("course", "java"));
        // Waits up to 5000 ms for the message to arrive.
        Message message = rabbitTemplate.receive(queue, 5000);
        // The content type and the exact JSON body show that a JSON message converter, not Java
        // serialization, turns the Map into bytes.
        assertThat(message.getMessageProperties().getContentType()).isEqualTo("application/json");
        assertThat(new String(message.getBody())).isEqualTo("{\"course\":\"java\"}");
    }

    @Test
    void courseQueriesAndFieldFill() {
        // A course type unique to this run, such as "T123456789", keeps rows from earlier runs out
        // of the counts below.
        String type = "T" + System.nanoTime() % 1000000000;
        for (String name : new String[]{"java basic", "java web", "python"}) {
            SCourse course = new SCourse();
            course.setCourseName(name);
            course.setCourseType(type);
            courseRepository.insert(course);
            // insert fills createDate and a delFlag of "0" on the passed object itself, which is
            // the field fill being checked.
            assertThat(course.getCreateDate()).isNotNull();
            assertThat(course.getDelFlag()).isEqualTo("0");
        }
        Map<String, Object> param = new HashMap<>();
        param.put("courseType", type);
        param.put("courseName", "java");
        // Page 1 of size 1. "java" matches "java basic" and "java web" but not "python", so the
        // total is 2 and the one record on the page is "java basic".
        CyPageInfo<SCourse> page = new CyPageInfo<>(1, 1);
        courseService.findAllByPagination(page, param);
        assertThat(page.getTotal()).isEqualTo(2);
        assertThat(page.getRecords()).extracting(SCourse::getCourseName).containsExactly("java basic");
        // The same filters without paging return both java courses, in any order.
        List<SCourse> special = courseRepository.queryScourseBySpecial(param);
        assertThat(special).extracting(SCourse::getCourseName).containsExactlyInAnyOrder("java basic", "java web");

        SCourse first = special.get(0);
        // Clearing updateDate first proves that updateById sets it afresh rather than keeping an
        // old value.
        first.setUpdateDate(null);
        courseRepository.updateById(first);
        assertThat(first.getUpdateDate()).isNotNull();
    }

    @Test
    void codeRepositoryFollowsDatabaseSetting() {
        // With database set to MySQL, the generic generator repository bean is the MySQL
        // repository itself.
        assertThat(generatorRepository).isSameAs(mysqlGenRepository);
    }

    @Test
    void sqlSessionOnCodeSchemaRunsMapperStatement() throws Exception {
        // A null schema yields null instead of a session.
        assertNull(CyDbUtil.getMybatisSqlSessionByCodeSchema(null));
        SCourse course = new SCourse();
        course.setCourseName("session " + System.nanoTime());
        // A uniquely named row, so the query below must match exactly one row.
        courseRepository.insert(course);
        CyCodeSchema schema = new CyCodeSchema();
        schema.setDriverClass("com.mysql.cj.jdbc.Driver");
        schema.setUrl("jdbc:mysql://127.0.0.1:3306/ralneria?allowPublicKeyRetrieval=true");
        schema.setUsername("root");
        schema.setPassword("");
        // Only the demo mapper XML files are loaded, which must hold the queryScourseBySpecial
        // statement run below.
        schema.setMapperLocations("classpath*:mapper/demo/*.xml");
        // Counts threads whose names end with "housekeeper" before the session opens, so that the
        // count after closing shows the pool behind the session was shut down.
        long pools = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().endsWith("housekeeper")).count();
        try (SqlSession session = CyDbUtil.getMybatisSqlSessionByCodeSchema(schema)) {
            // The statement is run by its full id, the mapper interface name plus the statement
            // name, because this session is not bound to the repository interface.
            List<Object> rows = session.selectList(SCourseRepository.class.getName() + ".queryScourseBySpecial",
                    Map.of("courseName", course.getCourseName()));
            assertThat(rows).hasSize(1);
        }
        // By now try-with-resources has closed the session, and the thread count must be back to
        // its earlier value.
        assertThat(Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().endsWith("housekeeper")))
                .as("no connection pool left open").hasSize((int) pools);
    }
}
