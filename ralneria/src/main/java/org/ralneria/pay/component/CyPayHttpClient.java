/*
 * Spring component that holds one CloseableHttpClient; getClient returns null until setClient has
 * stored a client.
 */
package org.ralneria.pay.component;

import org.apache.http.impl.client.CloseableHttpClient;
import org.springframework.stereotype.Component;

@Component
public class CyPayHttpClient {

    private CloseableHttpClient wxHttpClient;

    public void setClient(CloseableHttpClient client) {
        this.wxHttpClient = client;
    }

    public CloseableHttpClient getClient() {
        return this.wxHttpClient;
    }
}
