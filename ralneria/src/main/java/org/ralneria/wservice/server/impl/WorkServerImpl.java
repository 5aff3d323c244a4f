/*
 * JAX-WS endpoint for the WorkServer contract; each call builds a new response whose RESULT is
 * "success", whatever the request holds.
 */
package org.ralneria.wservice.server.impl;

import javax.jws.WebService;

import org.ralneria.wservice.pojo.MessProtocol;
import org.ralneria.wservice.pojo.MessResponse;
import org.ralneria.wservice.pojo.MessRspResult;
import org.ralneria.wservice.server.WorkServer;

/**
 * endpointInterface makes the WorkServer interface, not this class, define the published operation
 * and element names.
 */
@WebService(serviceName = "WorkServer", targetNamespace = "http://service.vendor.example", endpointInterface = "org.ralneria.wservice.server.WorkServer")
public class WorkServerImpl implements WorkServer {

	@Override
	public MessResponse sendMessage(MessProtocol mESS_PROTOCOL) {

		MessRspResult msp = new MessRspResult();

		msp.setResult("success");

		MessResponse res = new MessResponse();

		res.setMessRspResult(msp);
		
		return res;
	}

}
