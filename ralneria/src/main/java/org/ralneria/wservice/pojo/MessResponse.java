/*
 * Reply payload of WorkServer.sendMessage, bound by JAXB to a MESS_RESPONSE root element whose one
 * child, MESS_RESULT, carries the outcome.
 */
package org.ralneria.wservice.pojo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@SuppressWarnings("serial")
@XmlRootElement(name = "MESS_RESPONSE")
public class MessResponse implements Serializable {

	private static final long serialVersionUID = 5578249357346243504L;

	private MessRspResult messRspResult;

	public void setMessRspResult(MessRspResult messRspResult) {
		this.messRspResult = messRspResult;
	}

	/**
	 * The XML tag is MESS_RESULT, not the property name.
	 */
	@XmlElement(name = "MESS_RESULT")
	public MessRspResult getMessRspResult() {
		return messRspResult;
	}
}
