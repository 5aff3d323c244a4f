/*
 * Outcome record nested in MessResponse, holding one text value written as a RESULT element.
 */
package org.ralneria.wservice.pojo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "MESS_RESULT")
public class MessRspResult implements Serializable {

	private static final long serialVersionUID = -2016950756241102823L;

	private String result;

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * A null result is left out of the XML, since the element is not marked nillable.
	 */
	@XmlElement(name = "RESULT")
	public String getResult() {
		return result;
	}
}
