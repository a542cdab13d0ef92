/*
 * Sends requests to remote services and hands the results to a WebServiceCallBack. The two SOAP
 * methods build a ksoap2 SOAP 1.1 envelope from a parameter map and run the call on a shared pool.
 * They always deliver the result, or null, through a Handler. callByPost instead does a blocking
 * form POST on the calling thread, returns the body, and also posts it to the callback on the main
 * thread. The static executor is the only shared state.
 */
package cn.com.rensanex.mouth.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.rensanex.mouth.constants.Constant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtils {
	/**
	 * Both SOAP methods share this pool. At most three calls run at once, and further submissions
	 * wait in its queue.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);// 创建一个线程池

	/**
	 * Parameters are added in the map's iteration order. The result reaches
	 * the callback on the calling thread, which must have a Looper.
	 */
	public static void callWebService(final String methodName,
			Map<String, Object> map,
			final WebServiceCallBack webServiceCallBack) {
		final HttpTransportSE httpTransportSE = new HttpTransportSE(
				Constant.WEB_SERVER_URL);
		// The request element is named after the method, inside Constant.NAMESPACE.
		SoapObject soapObject = new SoapObject(Constant.NAMESPACE, methodName);
		if (map != null) {
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				soapObject.addProperty(entry.getKey(), entry.getValue());
			}
		}
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.setOutputSoapObject(soapObject);
		// With dotNet set, ksoap2 writes parameters in the form that .NET ASMX services expect.
		soapEnvelope.dotNet = true;

		// Debug mode makes the transport keep request and response dumps.
		httpTransportSE.debug = true; // 调试

		// The Handler is created here, before the task is submitted, so handleMessage runs on the
		// caller's thread. Any exception thrown by the callback is caught and printed there.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					webServiceCallBack.callBack(msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		executorService.submit(new Runnable() {
			public void run() {
				Object resultSoapObject = null;
				// The SOAP action is the namespace followed by the method name. A network or
				// parsing failure leaves the result null.
				try {

					/// 调用WebService
					httpTransportSE.call(Constant.NAMESPACE + methodName,
							soapEnvelope);
					Log.e("", "=================================");
					if (soapEnvelope.getResponse() != null) {
						resultSoapObject = soapEnvelope.getResponse();
						Log.e("", "tag   resultSoapObject=" + resultSoapObject);
					} else {
						Log.e("", "tag   2222resultSoapObject="
								+ resultSoapObject);
					}

				} catch (HttpResponseException e) {
				} catch (IOException e) {
				} catch (XmlPullParserException e) {
				} finally {
					// Sending from finally means the callback fires exactly once per call. It
					// fires with null on failure, even when an unchecked exception escapes the
					// try.
					mHandler.sendMessage(mHandler.obtainMessage(0,
							resultSoapObject));
				}
			}
		});
	}

	/**
	 * 以HttpPost方式提交NameValuePair 返回String
	 * 
	 * @param url
	 * @param data
	 * @return
	 */
	public static String callByPost(final String url,
			List<NameValuePair> data,
			final WebServiceCallBack webServiceCallBack) {
		// Blocks the calling thread for the whole request, so this must not be called on the main
		// thread.
		HttpPost httpPost = new HttpPost(url);
		try {
			// The callback is posted through the main thread's Looper, so a worker thread without
			// one can call this, and it runs after this method has already returned the same string.
			final Handler mHandler = new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					webServiceCallBack.callBack(msg.obj);
				}
			};

			if (data != null) {
				// Pairs are form-encoded as UTF-8. With null data, the POST is sent with no body.
				httpPost.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
			}
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
			// Only status 200 counts as success. Any other status, or an I/O error, returns null
			// and never calls the callback.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				Message m = new Message();
				m.obj = strResult;
				mHandler.sendMessage(m);
				return strResult;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same flow as callWebService against an endpoint fixed inside the method. Each caught
	 * exception is also printed and logged before the null result is delivered.
	 */
	public static void callWebServiceTest(final String methodName,
			HashMap<String, Object> map,
			final WebServiceCallBack webServiceCallBack) {
		final String url = "http://203.0.113.1/WebService1.asmx";
		final HttpTransportSE httpTransportSE = new HttpTransportSE(url);
		SoapObject soapObject = new SoapObject(Constant.NAMESPACE, methodName);
		if (map != null) {
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				soapObject.addProperty(entry.getKey(), entry.getValue());
			}
		}
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;

		httpTransportSE.debug = true; // 调试

		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					webServiceCallBack.callBack(msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		executorService.submit(new Runnable() {
			public void run() {
				Object resultSoapObject = null;
				try {
					/// 调用WebService
					httpTransportSE.call(Constant.NAMESPACE + methodName, soapEnvelope);
					Log.e("", "=================================");
					if (soapEnvelope.getResponse() != null) {
						resultSoapObject = soapEnvelope.getResponse();
						Log.e("", "tag   resultSoapObject="+ resultSoapObject);
					} else {
						Log.e("", "tag   2222resultSoapObject="+ resultSoapObject);
					}

				} catch (HttpResponseException e) {
					e.printStackTrace();
					Log.e("", "HttpResponseException================="+ e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("", "IOException================="+ e.getMessage());
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					Log.e("", "XmlPullParserException================="+ e.getMessage());
				} finally {
					mHandler.sendMessage(mHandler.obtainMessage(0,
							resultSoapObject));
				}
			}
		});
	}

	/**
	 * result is the SOAP response object or null for the SOAP calls, and the response body String
	 * for callByPost.
	 */
	public interface WebServiceCallBack {
		public void callBack(Object result);
	}

}
