/*
 * JAX-WS contract with one operation, sendMessage, which takes a MESS_PROTOCOL element and returns
 * a MESS_RESPONSE element; WorkServerImpl supplies the behavior.
 */
package org.ralneria.wservice.server;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import org.ralneria.wservice.pojo.MessProtocol;
import org.ralneria.wservice.pojo.MessResponse;

/**
 * The result element gets an empty namespace, so MESS_RESPONSE is written unqualified while the
 * operation uses the target namespace set here.
 */
@WebService(name = "WorkServer", targetNamespace = "http://service.vendor.example")
public interface WorkServer {

	/**
	 * 
	 * @param mESS_PROTOCOL
	 * @return returns org.ralneria.wservice.pojo.MessResponse
	 */
	@WebMethod
	@WebResult(name = "MESS_RESPONSE", targetNamespace = "")
	public MessResponse sendMessage(
			@WebParam(name = "MESS_PROTOCOL") MessProtocol mESS_PROTOCOL);

}
