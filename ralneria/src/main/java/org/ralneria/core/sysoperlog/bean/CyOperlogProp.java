package org.ralneria.core.sysoperlog.bean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 操作日志相关配置
 */
@Component
public class CyOperlogProp
{

    private static final Logger log = LoggerFactory.getLogger(CyOperlogProp.class);

    /** 地址解析 */
    private static boolean addressEnabled;

    public static boolean isAddressEnabled()
    {
        return addressEnabled;
    }

    /**
     * This instance setter writes the static field, so one call changes what isAddressEnabled
     * returns for every caller. Spring injects the setting through it, as it injects no static field.
     */
    @Value("${cy.model.opeLogDb.addressEnabled: false}")
    public void setAddressEnabled(boolean addressEnabled)
    {
        CyOperlogProp.addressEnabled = addressEnabled;
    }
}
