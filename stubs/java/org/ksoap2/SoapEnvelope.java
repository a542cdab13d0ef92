// Working replacement of ksoap2's SoapEnvelope: the SOAP version it is built for.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
