/*
 * Integration tests that start the whole application on a random port and check the monitor
 * endpoints of the operation, error and login logs, whose rows live in per-month tables named with
 * a yyyyMM suffix. Rows are written either directly through the log services or as a side effect
 * of HTTP calls. They are then read back both through the REST endpoints and with plain SQL on the
 * month table. Log writes that come from requests run on the CyAsyncManager pool, so a test calls
 * awaitAsync before it reads such a row or drops a table. Each test tags its rows with a fresh
 * "t5-" plus nanoTime mark so that filters see only that test's data.
 */
package org.ralneria.sys.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;
import org.ralneria.CyApplication;
import org.ralneria.core.sysoperlog.bean.CyOperlogProp;
import org.ralneria.core.sysoperlog.enums.CyLogBusType;
import org.ralneria.core.threadpool.CyAsyncFactory;
import org.ralneria.core.threadpool.CyAsyncManager;
import org.ralneria.sys.log.entity.SysErrorLog;
import org.ralneria.sys.log.entity.SysLoginInfo;
import org.ralneria.sys.log.entity.SysOperLog;
import org.ralneria.sys.log.service.ISysErrorLogService;
import org.ralneria.sys.log.service.ISysLoginInfoService;
import org.ralneria.sys.log.service.ISysOperLogService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest(classes = CyApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SysLogMonitorTest {

    /**
     * Computed once when the class loads; the SQL below appends it to each table prefix, so it
     * must match the suffix the services choose for rows written now.
     */
    static final String MONTH = new SimpleDateFormat("yyyyMM").format(new Date());

    /**
     * Spring Boot binds this template to the random port, so the relative paths used below reach
     * the running application.
     */
    @Autowired
    TestRestTemplate rest;
    /**
     * Reads ids, counts tables and drops month tables directly, without going through the services
     * under test.
     */
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    ISysOperLogService operLogService;
    @Autowired
    ISysErrorLogService errorLogService;
    @Autowired
    ISysLoginInfoService loginInfoService;

    /**
     * Three rows per log are inserted because the paging check relies on that count: with pageSize
     * 2, page 2 holds only the third row.
     */
    @Test
    void listExportDeleteAndCleanWorkOnTheMonthTables() throws Exception {
        String mark = "t5-" + System.nanoTime();
        for (int i = 0; i < 3; i++) {
            SysOperLog operLog = new SysOperLog();
            operLog.setTitle(mark);
            operLogService.insertOperLog(operLog);
            SysErrorLog errorLog = new SysErrorLog();
            errorLog.setTitle(mark);
            errorLogService.insertErrorLog(errorLog);
            SysLoginInfo loginInfo = new SysLoginInfo();
            loginInfo.setUserName(mark);
            loginInfoService.insertLoginInfo(loginInfo);
        }
        // path, filter parameter, table, id column, filter column
        String[][] areas = {{"operLog", "title", "sys_oper_log_", "oper_id", "title"},
                {"errorLog", "title", "sys_error_log_", "oper_id", "title"},
                {"loginInfo", "userName", "sys_login_info_", "info_id", "user_name"}};
        for (String[] a : areas) {
            String base = "/monitor/" + a[0];
            String list = base + "/list?" + a[1] + "=" + mark;
            // With the three marked rows, pageNum=2&pageSize=2 gives total 3 and a single row,
            // since rows 1 and 2 fill page 1.
            Map<?, ?> page = rest.getForObject(list + "&pageNum=2&pageSize=2", Map.class);
            // The area name is the failure message, so a failing assertion says which log broke.
            assertEquals(3, page.get("total"), a[0]);
            assertEquals(1, ((List<?>) page.get("rows")).size());
            // The month parameter picks the table to read; 199001 is expected to hold none of this
            // run's rows, so the total must be 0.
            assertEquals(0, rest.getForObject(list + "&month=199001", Map.class).get("total"));

            // Export takes no filter and returns the whole current month in the .xls format, which
            // is why sheetHolds parses it with HSSFWorkbook and looks for the mark in any cell.
            ResponseEntity<byte[]> xls = rest.getForEntity(base + "/export", byte[].class);
            assertTrue(String.valueOf(xls.getHeaders().getContentType()).startsWith("application/vnd.ms-excel"));
            assertTrue(sheetHolds(xls.getBody(), mark), a[0]);

            // Ids are read straight from this month's table in ascending order, so the two
            // smallest can be deleted in one call with the ids joined by a comma in the path.
            List<Long> ids = jdbc.queryForList("SELECT " + a[3] + " FROM " + a[2] + MONTH + " WHERE " + a[4]
                    + " = ? ORDER BY " + a[3], Long.class, mark);
            Map<?, ?> removed = rest.exchange(base + "/" + ids.get(0) + "," + ids.get(1), HttpMethod.DELETE, null,
                    Map.class).getBody();
            assertEquals(200, removed.get("code"));
            // The response echoes the deleted ids, and both sides are compared as toString text
            // such as "[41, 42]", so the ids in data must print in the same order and form as the
            // List<Long>.
            assertEquals(ids.subList(0, 2).toString(), String.valueOf(removed.get("data")));
            // One of the three marked rows is left after the delete.
            assertEquals(1, rest.getForObject(list, Map.class).get("total"));

            // Clean is issued after the delete so the count can drop from 1 to 0, which shows that
            // it also removes the row the delete kept.
            assertEquals(200, rest.exchange(base + "/clean", HttpMethod.DELETE, null, Map.class).getBody().get("code"));
            assertEquals(0, rest.getForObject(list, Map.class).get("total"));
        }
    }

    /**
     * Drops month tables on purpose. It checks both that a missing error-log table is made again
     * and what export answers when no table exists for the month.
     */
    @Test
    void monthTableIsMadeOnDemandAndCyLogRecordsReturnsAndThrows() throws Exception {
        String errorTable = "sys_error_log_" + MONTH;
        // Lets queued log writes from earlier calls finish first, so none is still running against
        // the table dropped next.
        awaitAsync();
        jdbc.execute("DROP TABLE IF EXISTS " + errorTable);
        // Calling /monitor/errorLog/test makes the missing table again and answers with its name;
        // the count below checks the table exists in the current schema, using MySQL's DATABASE().
        assertEquals(errorTable, rest.getForObject("/monitor/errorLog/test", Map.class).get("data"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.tables"
                + " WHERE table_schema = DATABASE() AND table_name = ?", Integer.class, errorTable));

        // a month with no table: export answers the matching error (error log first: each throw records into it)
        awaitAsync();
        // All three tables are dropped so every export in the loop below finds no table for the
        // month.
        for (String table : new String[]{"sys_error_log_", "sys_login_info_", "sys_oper_log_"}) {
            jdbc.execute("DROP TABLE IF EXISTS " + table + MONTH);
        }
        String[][] missing = {{"errorLog", "无当前月份异常日志信息"}, {"loginInfo", "无当前月份登录日志信息"},
                {"operLog", "无当前月份操作日志信息"}};
        for (String[] m : missing) {
            // Without a table, the export answers with a JSON body holding code 4008 and a
            // log-specific message instead of a spreadsheet, so it is read as a Map.
            Map<?, ?> answer = rest.getForObject("/monitor/" + m[0] + "/export", Map.class);
            assertEquals(4008, answer.get("code"));
            assertEquals(m[1], answer.get("message"));
        }
        // The failed exports are recorded asynchronously, so the error row is awaited before it is
        // read.
        awaitAsync();
        // errorTable was dropped above, so this select succeeds only because recording the failed
        // export made the table again; the newest row for the export URL belongs to the errorLog
        // export.
        Map<String, Object> error = jdbc.queryForMap("SELECT * FROM " + errorTable
                + " WHERE oper_url = '/monitor/errorLog/export' ORDER BY oper_id DESC LIMIT 1");
        assertEquals("system-异常日志-导出异常日志", error.get("title"));
        // business_type holds the enum's ordinal, so reordering the constants of CyLogBusType
        // changes the stored values and breaks these checks.
        assertEquals(CyLogBusType.EXPORT.ordinal(), error.get("business_type"));
        assertEquals("无当前月份异常日志信息", error.get("error_msg"));
        // The request comes from the loopback address, which is recorded with the location "内网IP".
        assertEquals("内网IP", error.get("oper_location"));

        // The fresh mark goes into the query string and ends up in oper_param, so the LIKE below
        // finds exactly the operation-log row of this list call.
        String mark = "t5-" + System.nanoTime();
        rest.getForObject("/monitor/loginInfo/list?userName=" + mark, Map.class);
        awaitAsync();
        Map<String, Object> oper = jdbc.queryForMap("SELECT * FROM sys_oper_log_" + MONTH
                + " WHERE oper_param LIKE ?", "%" + mark + "%");
        assertEquals("system-系统访问记录管理-查询访问记录", oper.get("title"));
        assertEquals(CyLogBusType.QUERY.ordinal(), oper.get("business_type"));
        // The method column stores the fully qualified controller method name followed by "()".
        assertEquals("org.ralneria.sys.log.controller.SysLoginInfoController.listByPagination()", oper.get("method"));
        assertEquals("GET", oper.get("request_method"));
        assertEquals("/monitor/loginInfo/list", oper.get("oper_url"));
        assertEquals("127.0.0.1", oper.get("oper_ip"));
        // json_result holds the serialized response; no login row carries the fresh mark, so its
        // total is 0.
        assertTrue(String.valueOf(oper.get("json_result")).contains("\"total\":0"));
    }

    /**
     * Records two logins through the async pool, one from a private address and one from a public
     * address, and reads back the stored location of each. It then checks that the property
     * cy.model.opeLogDb.addressEnabled binds to CyOperlogProp.
     */
    @Test
    void recordLoginStoresTheLoginWithTheLocationOfItsIp() throws Exception {
        String mark = "t5-" + System.nanoTime();
        for (String ip : new String[]{"192.168.3.4", "8.8.8.8"}) {
            SysLoginInfo loginInfo = new SysLoginInfo();
            loginInfo.setUserName(mark);
            loginInfo.setIpaddr(ip);
            CyAsyncManager.me().execute(CyAsyncFactory.recordLogin(loginInfo));
        }
        awaitAsync();
        List<?> rows = (List<?>) rest.getForObject("/monitor/loginInfo/list?userName=" + mark, Map.class).get("rows");
        // Both logins are recorded before the runner below switches the address flag on; the
        // private address maps to "内网IP" and the public one to "XX XX". toMap throws on a repeated
        // ipaddr, so exactly one row per address may match the mark.
        assertEquals(Map.of("192.168.3.4", "内网IP", "8.8.8.8", "XX XX"), rows.stream().map(r -> (Map<?, ?>) r)
                .collect(Collectors.toMap(r -> r.get("ipaddr"), r -> r.get("loginLocation"))));

        // isAddressEnabled is static, so the value bound inside this throwaway context stays set
        // for the whole JVM.
        new ApplicationContextRunner().withPropertyValues("cy.model.opeLogDb.addressEnabled=true")
                .withUserConfiguration(CyOperlogProp.class).run(ctx -> assertTrue(CyOperlogProp.isAddressEnabled()));
        // Writes false back through a new instance so that later tests in the same JVM do not run
        // with the flag on.
        new CyOperlogProp().setAddressEnabled(false);
    }

    /** waits until the log thread pool has run every queued record */
    static void awaitAsync() throws InterruptedException {
        // Reads CyAsyncManager's private field named executor by reflection, so renaming or
        // retyping that field breaks this helper at run time.
        ScheduledThreadPoolExecutor executor =
                (ScheduledThreadPoolExecutor) ReflectionTestUtils.getField(CyAsyncManager.me(), "executor");
        // Polls at most 200 times, 50 ms apart (about 10 seconds), then returns without failing.
        // It waits for both an empty queue and no active task, because a task already taken off
        // the queue may still be running.
        for (int i = 0; i < 200 && (!executor.getQueue().isEmpty() || executor.getActiveCount() > 0); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Parses the bytes as an .xls workbook and compares each cell's toString with text exactly, on
     * the first sheet only, returning true at the first match.
     */
    static boolean sheetHolds(byte[] xls, String text) throws Exception {
        try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            for (Row row : workbook.getSheetAt(0)) {
                for (Cell cell : row) {
                    if (text.equals(cell.toString())) {
                        return true;
                    }
                }
            }
        }
        // Reached when no cell matches, which includes a sheet with no rows.
        return false;
    }
}
