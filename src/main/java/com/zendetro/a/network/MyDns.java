/*
 * Resolves host names for OkHttp through InetAddress.getAllByName and reorders the results so IPv4
 * addresses come before IPv6 ones.
 */
package com.zendetro.a.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * 描述：优先返回ipv4地址的DNS解析
 *
 */

public class MyDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Rejects null up front so callers get the declared UnknownHostException type.
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        try {
            List<InetAddress> result = new ArrayList<>();
            InetAddress[] allInetAddress = InetAddress.getAllByName(hostname);
            for (InetAddress inetAddress : allInetAddress) {
                if (inetAddress instanceof Inet4Address) {
                    // 优先使用ipv4的ip
                    result.add(0, inetAddress);
                } else {
                    result.add(inetAddress);
                }
            }
            return result;
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException = new UnknownHostException("Broken system");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
