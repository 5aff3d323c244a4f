/*
 * Labels an IP address without any remote lookup. Loopback and site-local literals get
 * INTERNAL_IP; everything else, including text that is not an address, gets UNKNOWN.
 */
package org.ralneria.core.util;

import cn.hutool.core.lang.Validator;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 获取地址类：不做远程查询，内网地址为"内网IP"，其余为"XX XX"
 */
public class CyAddressUtils {

    public static final String INTERNAL_IP = "内网IP";

    public static final String UNKNOWN = "XX XX";

    public static String getRealAddressByIP(String ip) {
        // 内网不查询
        if (internalIp(ip)) {
            return INTERNAL_IP;
        }
        return UNKNOWN;
    }

    private static boolean internalIp(String ip) {
        // Only literal IPv4 or IPv6 text gets past this check, so getByName below just parses it
        // and never runs a DNS query for a host name.
        if (!Validator.isIpv4(ip) && !Validator.isIpv6(ip)) {
            return false;
        }
        try {
            // 字面量地址，不做域名解析
            InetAddress address = InetAddress.getByName(ip);
            // Site-local covers 10/8, 172.16/12 and 192.168/16 for IPv4 and fec0::/10 for IPv6. An
            // fc00::/7 unique-local address is not site-local and yields UNKNOWN.
            return address.isLoopbackAddress() || address.isSiteLocalAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
