// A plain stand-in for the switch, a device that cannot be had here. On 127.0.0.1 it logs in one
// user (/authenticate), serves its switch data (/switch.html, from switch-data.txt) and answers CAL
// requests (/cal.xml) from a store of instances loaded from cal-data.xml.
// Start it from the repo root: java stubs/switchstub/StandInSwitch.java <port> <user> <password>
package switchstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("unchecked")
public class StandInSwitch implements HttpHandler {

	private static final String DIR = "stubs/switchstub/";

	private HttpServer m_server;
	private String m_authorization;
	private Set m_sessions = new HashSet();
	private SecureRandom m_random = new SecureRandom();
	private String m_switchData;
	// class name -> List of key property names; class name -> List of instances
	// (each a LinkedHashMap of property name -> Prop)
	private Map m_keys = new HashMap();
	private Map m_instances = new LinkedHashMap();

	private static class Prop {
		String type;
		List values = new ArrayList();
	}

	public static void main(String[] args) throws Exception {
		StandInSwitch stub = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Stand-in switch listening on http://127.0.0.1:" + stub.getPort());
	}

	public static StandInSwitch start(int port, String user, String password) throws Exception {
		StandInSwitch stub = new StandInSwitch();
		stub.m_authorization = "Basic " + Base64.getEncoder().encodeToString(
				(user + ":" + password).getBytes(StandardCharsets.UTF_8));
		stub.m_switchData = new String(Files.readAllBytes(Paths.get(DIR + "switch-data.txt")), StandardCharsets.UTF_8);
		NodeList classes = parse(Files.readAllBytes(Paths.get(DIR + "cal-data.xml"))).getElementsByTagName("Class");
		for (int i = 0; i < classes.getLength(); i++) {
			Element c = (Element) classes.item(i);
			String name = c.getAttribute("name");
			if (c.hasAttribute("keys")) {
				stub.m_keys.put(name, Arrays.asList(c.getAttribute("keys").split(",")));
			}
			stub.instancesOf(name).add(readInstance(c));
		}
		stub.m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		stub.m_server.createContext("/", stub);
		stub.m_server.start();
		return stub;
	}

	public int getPort() {
		return m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		if (path.equals("/authenticate") && method.equals("GET")) {
			if (m_authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				reply(ex, 200, "text/plain", newSession());
			} else {
				reply(ex, 401, "text/plain", "Unauthorized");
			}
		} else if (path.equals("/cal.xml") && method.equals("POST")) {
			byte[] body = ex.getRequestBody().readAllBytes();
			if (hasSession(ex.getRequestHeaders().getFirst("Cookie"))) {
				reply(ex, 200, "text/xml", answer(body));
			} else {
				reply(ex, 401, "text/plain", "Unauthorized");
			}
		} else if (path.equals("/switch.html") && method.equals("GET")) {
			reply(ex, 200, "text/plain", m_switchData);
		} else {
			reply(ex, 404, "text/plain", "Not found");
		}
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized String newSession() {
		String sid = Long.toHexString(m_random.nextLong()) + Long.toHexString(m_random.nextLong());
		m_sessions.add(sid);
		return sid;
	}

	private synchronized boolean hasSession(String cookie) {
		if (cookie != null) {
			String[] parts = cookie.split(";");
			for (int i = 0; i < parts.length; i++) {
				String part = parts[i].trim();
				if (part.startsWith("SID=") && m_sessions.contains(part.substring(4))) {
					return true;
				}
			}
		}
		return false;
	}

	private List instancesOf(String name) {
		List list = (List) m_instances.get(name);
		if (list == null) {
			list = new ArrayList();
			m_instances.put(name, list);
		}
		return list;
	}

	/**
	 * Answers each Class of the request from the store. An unreadable request, an association or
	 * unknown opcode, or an unknown class gets a top-level Error instead.
	 */
	private synchronized String answer(byte[] body) {
		Element request;
		try {
			request = parse(body).getDocumentElement();
		} catch (Exception e) {
			return error("", "Cannot read request: " + e.getMessage());
		}
		String opcode = request.getAttribute("opcode");
		if (!Arrays.asList(new String[] {"GetInstance", "EnumerateInstances", "EnumerateInstanceKeys",
				"CreateInstance", "DeleteInstance", "SetInstance"}).contains(opcode)) {
			return error(opcode, "Opcode not supported: " + opcode);
		}
		StringBuffer classes = new StringBuffer();
		int count = 0;
		NodeList nodes = request.getElementsByTagName("Class");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element c = (Element) nodes.item(i);
			String name = c.getAttribute("name");
			if (!m_instances.containsKey(name)) {
				return error(opcode, "Unknown class: " + name);
			}
			Map sent = readInstance(c);
			List keys = (List) m_keys.get(name);
			List matches = new ArrayList();
			for (Iterator it = instancesOf(name).iterator(); it.hasNext();) {
				Map instance = (Map) it.next();
				if (opcode.startsWith("Enumerate") || matches(instance, sent, keys)) {
					matches.add(instance);
				}
			}
			if (opcode.equals("CreateInstance")) {
				if (!matches.isEmpty()) {
					classes.append(operationError(name, "Instance already exists"));
					count++;
					continue;
				}
				instancesOf(name).add(sent);
				matches.add(sent);
			} else if (matches.isEmpty() && !opcode.startsWith("Enumerate")) {
				classes.append(operationError(name, "Could not find the requested instance"));
				count++;
				continue;
			}
			for (Iterator it = matches.iterator(); it.hasNext();) {
				Map instance = (Map) it.next();
				if (opcode.equals("DeleteInstance")) {
					instancesOf(name).remove(instance);
				} else if (opcode.equals("SetInstance")) {
					for (Iterator p = sent.keySet().iterator(); p.hasNext();) {
						String prop = (String) p.next();
						if (keys == null || !keys.contains(prop)) {
							instance.put(prop, sent.get(prop));
						}
					}
				}
				Map shown = instance;
				if (opcode.equals("EnumerateInstanceKeys") && keys != null) {
					shown = new LinkedHashMap(instance);
					shown.keySet().retainAll(keys);
				}
				classes.append(classElement(name, shown, 0));
				count++;
			}
		}
		return responseStart(opcode, count) + classes + "</Response>\n";
	}

	/**
	 * True when every property sent that is a key of the class (any sent property, if the class
	 * names no keys) has the same values in the instance.
	 */
	private static boolean matches(Map instance, Map sent, List keys) {
		for (Iterator it = sent.keySet().iterator(); it.hasNext();) {
			String prop = (String) it.next();
			if (keys != null && !keys.contains(prop)) {
				continue;
			}
			Prop have = (Prop) instance.get(prop);
			if (have == null || !have.values.equals(((Prop) sent.get(prop)).values)) {
				return false;
			}
		}
		return true;
	}

	private static Document parse(byte[] xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static Map readInstance(Element c) {
		Map instance = new LinkedHashMap();
		NodeList props = c.getElementsByTagName("Property");
		for (int i = 0; i < props.getLength(); i++) {
			Element p = (Element) props.item(i);
			Prop prop = new Prop();
			prop.type = p.hasAttribute("type") ? p.getAttribute("type") : "string";
			NodeList values = p.getElementsByTagName("Value");
			for (int j = 0; j < values.getLength(); j++) {
				prop.values.add(values.item(j).getTextContent().trim());
			}
			instance.put(p.getAttribute("name"), prop);
		}
		return instance;
	}

	private static String responseStart(String opcode, int count) {
		return "<?xml version=\"1.0\"?>\n<Response xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:noNamespaceSchemaLocation=\"calobject.xsd\" opcode=\"" + escape(opcode)
				+ "\" objectCount=\"" + count + "\">\n";
	}

	private static String error(String opcode, String descr) {
		return responseStart(opcode, 0) + "<Error rc=\"-1\" descr=\"" + escape(descr)
				+ "\" area=\"2\" severity=\"2\" severity_descr=\"Error\"/>\n</Response>\n";
	}

	private static String operationError(String name, String descr) {
		Map props = new LinkedHashMap();
		props.put("cal_operation.cal_error_rc", prop("sint32", "-1"));
		props.put("cal_operation.cal_error_desc", prop("string", descr));
		props.put("cal_operation.cal_error_area", prop("sint32", "2"));
		props.put("cal_operation.cal_error_severity", prop("sint32", "2"));
		return classElement(name, props, 1);
	}

	private static Prop prop(String type, String value) {
		Prop prop = new Prop();
		prop.type = type;
		prop.values.add(value);
		return prop;
	}

	private static String classElement(String name, Map props, int hasError) {
		StringBuffer b = new StringBuffer();
		b.append("<Class name=\"").append(escape(name)).append("\" majorVersion=\"1\" minorVersion=\"0\" propertyCount=\"")
				.append(props.size()).append("\" hasError=\"").append(hasError).append("\">\n");
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String propName = (String) it.next();
			Prop prop = (Prop) props.get(propName);
			b.append("<Property name=\"").append(escape(propName)).append("\" type=\"").append(escape(prop.type))
					.append("\" encoding=\"No Encoding\"");
			if (prop.values.size() == 1) {
				b.append(" typeLength=\"").append(((String) prop.values.get(0)).length()).append('"');
			}
			b.append(">");
			for (Iterator v = prop.values.iterator(); v.hasNext();) {
				b.append("<Value>").append(escape((String) v.next())).append("</Value>");
			}
			b.append("</Property>\n");
		}
		return b.append("</Class>\n").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
