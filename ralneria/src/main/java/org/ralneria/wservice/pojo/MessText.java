/*
 * JAXB binds the MESS_TEXT element to this class, which has no properties, so any content inside
 * the element is ignored when unmarshalling.
 */
package org.ralneria.wservice.pojo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * MESS_PROTOCOL 的报文体；服务端不读取其内容
 */
@XmlRootElement(name = "MESS_TEXT")
public class MessText implements Serializable {

	private static final long serialVersionUID = 1L;
}
