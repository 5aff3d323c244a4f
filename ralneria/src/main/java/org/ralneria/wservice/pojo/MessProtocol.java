/*
 * Request payload for WorkServer.sendMessage, bound by JAXB to a MESS_PROTOCOL root element
 * holding one MESS_TEXT child.
 */
package org.ralneria.wservice.pojo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@SuppressWarnings("serial")
@XmlRootElement(name = "MESS_PROTOCOL")
public class MessProtocol implements Serializable {

	private static final long serialVersionUID = 4071557049634056500L;
	private MessText MESS_TEXT;

	/**
	 * JAXB maps the MESS_TEXT element through this getter and its setter.
	 */
	@XmlElement(name = "MESS_TEXT")
	public MessText getMESS_TEXT() {
		return MESS_TEXT;
	}

	public void setMESS_TEXT(MessText mESS_TEXT) {
		MESS_TEXT = mESS_TEXT;
	}
}
