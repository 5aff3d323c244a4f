/*
 * Declares no fields of its own beyond the serialVersionUID.
 */
package org.ralneria.sys.wbac.user.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户导入结果
 */
@Data
public class ImportUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
