// Working replacement of ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 request and reads
// the text of the <MethodResult> element from the reply.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Properties are written in the method's namespace, as ASMX services expect. */
	public boolean dotNet;
	private SoapObject bodyOut;
	private String result;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the reply's <MethodResult> element, or null if it is empty or absent. */
	public Object getResponse() {
		// This is a String, where ksoap2 gives a SoapPrimitive, so a cast of the result to
		// SoapPrimitive fails.
		return result;
	}

	public String toRequestXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		String method = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
		sb.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(bodyOut.namespace)).append("\">");
		for (Object[] p : bodyOut.properties) {
			if (p[1] == null) {
				sb.append('<').append(p[0]).append(" xsi:nil=\"true\"/>");
			} else {
				sb.append('<').append(p[0]).append('>').append(escape(p[1].toString()))
						.append("</").append(p[0]).append('>');
			}
		}
		return sb.append("</").append(method).append("></soap:Body></soap:Envelope>").toString();
	}

	public void parseResponse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		String resultName = bodyOut.name + "Result";
		// A soap:Fault reply is not recognised and leaves the result null; ksoap2 keeps the fault,
		// and its getResponse throws a SoapFault.
		result = null;
		// Reads to the end, so a broken reply throws even after the result was found.
		for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG && resultName.equals(parser.getName())) {
				String text = parser.nextText();
				result = text.length() == 0 ? null : text;
			}
		}
		if (parser.getDepth() != 0) {
			throw new XmlPullParserException("unexpected end of reply", parser, null);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
