/*
 * Servlet filter that admits a request only when the host in its Referer header passes an allow or
 * deny check. The init method pulls the access-control settings bean from the Spring context, plus
 * the Redis service when the storage model is "redis". doFilter takes the host out of the Referer,
 * and isLegal checks it against a white list or a black list. The lists come from Redis sets or
 * from the settings bean. A request is rejected by storing the reason in the request attribute "e"
 * and throwing CyServiceException, so the chain is never called.
 */
package org.ralneria.core.filter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.ralneria.core.bean.CyAccessCrlBean;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultAuthExceptionEnums;
import org.ralneria.core.service.CyRedisService;
import org.ralneria.core.service.impl.CyRedisServiceImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class CyAccessCrlFilter implements Filter {

	private static final Logger log = LoggerFactory.getLogger(CyAccessCrlFilter.class);

	private CyAccessCrlBean cyAccessCrlBean;

	private CyRedisService cyRedisServiceImpl;

	@Override
	public void init(FilterConfig config) throws ServletException {
		ServletContext servletContext = config.getServletContext();
		ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(servletContext);
		cyAccessCrlBean = ctx.getBean("cyAccessCrlBean", CyAccessCrlBean.class);
		// The Redis service is fetched only in "redis" mode, and isLegal uses it only under the
		// same test, so the two checks must stay alike.
		if ("redis".equals(cyAccessCrlBean.getStorageModel())) {
			cyRedisServiceImpl = ctx.getBean("cyRedisService", CyRedisServiceImpl.class);
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse resp = (HttpServletResponse) response;

		String referer = req.getHeader("Referer");
		// In debug mode a missing or empty Referer is let through. Otherwise the next check
		// rejects it.
		if (StringUtils.isEmpty(referer) && cyAccessCrlBean.isDebug()) {
			chain.doFilter(request, response);
			return;
		}
		if (StringUtils.isEmpty(referer)) {
			req.setAttribute("e", CyResultAuthExceptionEnums.ACCESS_ATTACH_DENIED);
			throw new CyServiceException(CyResultAuthExceptionEnums.ACCESS_ATTACH_DENIED);
		}

		// The result is compared as an exact string, so it includes any port.
		String domain = getDomain(referer);
		log.debug("access " + domain);
		if (isLegal(domain)) {
			chain.doFilter(request, response);
			return;
		}
		req.setAttribute("e", CyResultAuthExceptionEnums.ACCESS_ATTACH_DENIED);
		throw new CyServiceException(CyResultAuthExceptionEnums.ACCESS_ATTACH_DENIED);
	}

	// 获取前端页面的域名
	private String getDomain(String url) {
		String result = "";
		int j = 0, startIndex = 0, endIndex = url.length();
		for (int i = 0; i < url.length(); i++) {
			if (url.charAt(i) == '/') {
				++j;
				if (j == 2) {
					startIndex = i;
				} else if (j == 3) {
					endIndex = i;
				}
			}
		}
		result = url.substring(startIndex + 1, endIndex);
		return result;
	}

	// 判断是否合法
	private boolean isLegal(String host) {
		// A non-empty white list alone decides, and the black list is then ignored. With the white
		// list empty, a non-empty black list rejects only the hosts it names. With both empty,
		// every host passes.
		if ("redis".equals(cyAccessCrlBean.getStorageModel())) {
			/* 白名单和黑名单只能同时维护一份 */
			Set<Object> whiteSet = cyRedisServiceImpl.sGet(cyAccessCrlBean.getWhiteKeyRedis());
			// Redis set members are copied into a String array, so they must be strings.
			String[] whiteList = whiteSet.toArray(new String[]{});
			if (ArrayUtils.isNotEmpty(whiteList)) {
				return Arrays.asList(whiteList).contains(host);
			} else {
				Set<Object> blackSet = cyRedisServiceImpl.sGet(cyAccessCrlBean.getBlackKeyRedis());
				String[] blackList = blackSet.toArray(new String[]{});
				if (ArrayUtils.isNotEmpty(blackList)) {
					return !Arrays.asList(blackList).contains(host);
				}
			}
		} else {
			String[] whiteList = cyAccessCrlBean.getWhiteList();
			if (ArrayUtils.isNotEmpty(whiteList)) {
				return Arrays.asList(whiteList).contains(host);
			} else {
				String[] blackList = cyAccessCrlBean.getBlackList();
				if (ArrayUtils.isNotEmpty(blackList)) {
					return !Arrays.asList(blackList).contains(host);
				}
			}
		}
		return true;
	}

	@Override
	public void destroy() {
	}

}
