/*
 * Back-end stand-in. It replaces the servers the app talks to, which can't be had:
 * - the app maker's ProxyMobile SOAP service (CreateDevice, GetMessages) at /ProxyMobile;
 * - its "approve" face: SOAP (Login, AddEvent, AddIncident) at /ProxyMobileApprove/soap and REST
 *   (GetIncidentsToApproveByApprover, GetIncidentToApprove, GetAcceptedOrRejectIncident,
 *   GetAcceptedOrRejectIncidentsByApproverPhoneNumber) at /ProxyMobileApprove/rest/<Operation>;
 * - the Kyros tracking SOAP service (addIncident_v1) at /Kyros;
 * - the Google Places web service (nearby search and details) at /maps/api/place/...;
 * - the ViaMichelin POI search at /apir/1/findpoi.xml;
 * - the web site page at /web/.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Back-end stand-in: one plain JDK HTTP server on 127.0.0.1 that keeps its state in memory and
 * computes every answer from the request and that state. Companies, places and POIs come from
 * companies.json, places.json and pois.json beside this class on the class path.
 */
public class BackendServer implements HttpHandler {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String PROXY_NS = "http://api.axa-assistance.com/services/ProxyMobile";
	private static final String DTO_NS = "http://schemas.datacontract.org/2004/07/Innovation.ProxyMobile.Service.Dto";
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String KYROS_NS = "http://tracking.ws.axa.dat.com";
	private static final String CONFIG = "src/main/res/raw/michelin_config_dev.properties";
	private static final String JSON = "application/json; charset=utf-8";
	private static final String XML = "text/xml; charset=utf-8";
	/** Marker that ends each wheel of the wheel-scheme report, as the approve face returns it. */
	private static final String WHEEL_END = "<![cdata[<hr>]]>";

	/** Response codes, as the app's IntentService/ErrorUtil names them. */
	private static final int OK = 0, ERROR = 1, ERROR_DEVICE_UNIQUE_IDENTIFIER = 4, ERROR_DEVICE_NOT_FOUND = 7,
			ERROR_INCIDENT_TYPE = 13, ERROR_TOKEN_EXPIRED = 18, ERROR_NO_TOKEN = 19, ERROR_NOT_PENDING_APPROVAL = 20;
	/** Login codes. */
	private static final int INVALID_CREDENTIALS = -1, VALID_DRIVER = 1, VALID_APPROVER = 2;
	/** Incident status while it waits for its approver; AddEvent sets 1 (approved) or 4 (rejected). */
	public static final int STATUS_TO_BE_APPROVED = 3;
	public static final String PROXY_MOBILE = "ProxyMobile", KYROS = "Kyros";

	/** SOAP operations each path answers. */
	private static final Map<String, List<String>> OPERATIONS = new HashMap<String, List<String>>();
	static {
		OPERATIONS.put("/ProxyMobile", Arrays.asList("CreateDevice", "GetMessages"));
		OPERATIONS.put("/ProxyMobileApprove/soap", Arrays.asList("Login", "AddEvent", "AddIncident"));
		OPERATIONS.put("/Kyros", Arrays.asList("addIncident_v1"));
	}

	private static final Map<Integer, BackendServer> RUNNING = new HashMap<Integer, BackendServer>();

	/** A device as CreateDevice registered it. */
	public static class Device {
		public String id, tokenDevice, brand, model, os, deviceOs, deviceType, countryId, versionId;
		public String firstName, lastName, surName, phoneNumber, registrationNumber;
		public final Map<String, String> attributes = new LinkedHashMap<String, String>();
	}

	/** One item of the user profile sent with AddIncident. */
	public static class ProfileItem {
		public String attributeId, name, value, languageCode;
	}

	/** An incident from AddIncident (service ProxyMobile) or addIncident_v1 (service Kyros). */
	public static class Incident {
		public String id, service, deviceId, kyrosDeviceId, latitude, longitude, creation, received;
		public int type, status;
		/** ProxyMobile: the userProfile items. Kyros: xmlDisplay and xmlCase as sent (unescaped). */
		public final List<ProfileItem> userProfile = new ArrayList<ProfileItem>();
		public String xmlDisplay, xmlCase;
		public final List<Question> questions = new ArrayList<Question>();
	}

	/** A message the operator wrote for a device. */
	public static class Message {
		public String deviceId, identifier, subject, text, creation;
	}

	/** The answers tree; field names are the approve face's JSON names. */
	public static class Question {
		public int QuestionId, Order;
		public List<Text> TextQuestion = new ArrayList<Text>();
		public List<Answer> Answers = new ArrayList<Answer>();
	}

	public static class Answer {
		public int AnswerId;
		public List<Text> TextAnswer = new ArrayList<Text>();
		public String Value;
	}

	public static class Text {
		public String LanguageCode, Message;
	}

	private final int port;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonArray companies, places, pois;
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** Login token -> device id of the device that signed in. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final List<Incident> incidents = new ArrayList<Incident>();
	/** Decided incidents, in the order AddEvent decided them. */
	private final List<Incident> decided = new ArrayList<Incident>();
	private final List<Message> messages = new ArrayList<Message>();

	public static void main(String[] args) throws IOException {
		BackendServer backend = start(configuredPort());
		System.out.println("Back-end stand-in listening on 127.0.0.1:" + backend.getPort());
	}

	/** The port named by backend.port in the app's dev settings, read from the working directory. */
	public static int configuredPort() throws IOException {
		Properties properties = new Properties();
		InputStream in = new FileInputStream(CONFIG);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return Integer.parseInt(properties.getProperty("backend.port").trim());
	}

	/** Starts the stand-in on the port, or returns the one already running there. */
	public static synchronized BackendServer start(int port) throws IOException {
		BackendServer backend = RUNNING.get(port);
		if (backend == null) {
			backend = new BackendServer(port);
			RUNNING.put(port, backend);
		}
		return backend;
	}

	private BackendServer(int port) throws IOException {
		this.port = port;
		companies = load("companies.json");
		places = load("places.json");
		pois = load("pois.json");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this);
		server.start();
	}

	private static JsonArray load(String name) throws IOException {
		Reader reader = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/" + name), "UTF-8");
		try {
			return new Gson().fromJson(reader, JsonArray.class);
		} finally {
			reader.close();
		}
	}

	//***********************************************************************************************
	// Accessors for tests and the operator
	//***********************************************************************************************

	public int getPort() {
		return port;
	}

	/** The device CreateDevice registered under the id, or null. */
	public synchronized Device getDevice(String id) {
		return devices.get(id);
	}

	public synchronized List<Incident> getIncidents() {
		return new ArrayList<Incident>(incidents);
	}

	/** The device id a Login token stands for, or null for an unknown token. */
	public synchronized String getTokenDeviceId(String token) {
		return tokens.get(token);
	}

	/** The operator writes a message to a device; it gets the next identifier and the current UTC time. */
	public synchronized Message addMessage(String deviceId, String subject, String text) {
		Message message = new Message();
		message.deviceId = deviceId;
		message.identifier = String.format("%010d", messages.size() + 1);
		message.subject = subject;
		message.text = text;
		message.creation = now();
		messages.add(message);
		return message;
	}

	//***********************************************************************************************
	// HTTP
	//***********************************************************************************************

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = read(exchange.getRequestBody());
		String type = JSON;
		String reply;
		int code = 200;
		try {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String token = exchange.getRequestHeaders().getFirst("SecurityToken");
			synchronized (this) {
				if (OPERATIONS.containsKey(path)) {
					type = XML;
					reply = soap(path, body, token);
				} else if (path.startsWith("/ProxyMobileApprove/rest/")) {
					reply = rest(path.substring("/ProxyMobileApprove/rest/".length()), query, token);
				} else if (path.equals("/maps/api/place/nearbysearch/json")) {
					reply = nearbySearch(query);
				} else if (path.equals("/maps/api/place/details/json")) {
					reply = placeDetails(query.get("reference"));
				} else if (path.equals("/apir/1/findpoi.xml")) {
					type = XML;
					reply = findPoi(query);
				} else if (path.equals("/web/")) {
					type = "text/html; charset=utf-8";
					reply = webPage(query.get("lang"));
				} else {
					reply = null;
				}
			}
			if (reply == null) {
				code = 404;
				type = "text/plain; charset=utf-8";
				reply = "Not found: " + path;
			}
		} catch (Exception e) {
			code = 500;
			type = XML;
			reply = fault(e.toString());
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	//***********************************************************************************************
	// SOAP: ProxyMobile, its approve face and Kyros
	//***********************************************************************************************

	private String soap(String path, String body, String token) throws Exception {
		Element operation = firstElement(child(parse(body).getDocumentElement(), "Body"));
		String name = operation == null ? null : operation.getLocalName();
		if (!OPERATIONS.get(path).contains(name)) {
			return fault("No operation " + name + " at " + path);
		}
		if (name.equals("Login")) {
			return login(operation);
		} else if (name.equals("CreateDevice")) {
			return createDevice(child(operation, "device"));
		} else if (name.equals("GetMessages")) {
			return getMessages(operation);
		} else if (name.equals("AddIncident")) {
			return addIncident(operation);
		} else if (name.equals("AddEvent")) {
			return addEvent(operation, token);
		}
		return addIncidentV1(operation);
	}

	private String login(Element request) {
		String userName = text(request, "userName");
		String password = text(request, "password");
		JsonObject company = null;
		for (JsonElement element : companies) {
			if (element.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(userName)) {
				company = element.getAsJsonObject();
			}
		}
		String token = null;
		int code = INVALID_CREDENTIALS;
		if (company != null && "".equals(password)) {
			// The driver with centralized management has no confidential code.
			code = VALID_DRIVER;
		} else if (company != null && company.get("confidentialCode").getAsString().equals(password)) {
			token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, text(request, "deviceUniqueIdentifier"));
			code = VALID_APPROVER;
		}
		return envelope("<LoginResponse xmlns=\"" + PROXY_NS + "\"><LoginResult xmlns:a=\"" + DTO_NS + "\" xmlns:i=\"" + XSI_NS + "\">"
				+ (token == null ? "" : "<a:EncryptedToken>" + token + "</a:EncryptedToken>")
				+ "<a:ResponseCode>" + code + "</a:ResponseCode></LoginResult></LoginResponse>");
	}

	private String createDevice(Element request) {
		Device device = new Device();
		device.id = text(request, "DeviceUniqueIdentifier");
		device.tokenDevice = text(request, "TokenDevice");
		device.brand = text(request, "Brand");
		device.model = text(request, "Model");
		device.os = text(request, "Os");
		device.deviceOs = text(request, "DeviceOs");
		device.deviceType = text(request, "DeviceType");
		device.countryId = text(request, "CountryId");
		device.versionId = text(request, "VersionId");
		Element user = child(request, "UserInformation");
		Element person = child(child(user, "Drivers"), "Person");
		device.firstName = text(person, "FirstName");
		device.lastName = text(person, "LastName");
		device.surName = text(person, "SurName");
		device.phoneNumber = text(user, "PhoneNumber");
		device.registrationNumber = text(user, "RegistrationNumber");
		for (Element attribute : children(child(request, "DeviceAttributes"), "DeviceAttribute")) {
			device.attributes.put(text(attribute, "Key"), text(attribute, "Value"));
		}
		int code = OK;
		if (missing(device.id)) {
			code = ERROR_DEVICE_UNIQUE_IDENTIFIER;
		} else {
			devices.put(device.id, device);
		}
		return envelope("<CreateDeviceResponse xmlns=\"" + PROXY_NS + "\"><CreateDeviceResult>" + code
				+ "</CreateDeviceResult></CreateDeviceResponse>");
	}

	/** The client writes a null value as the text "null". */
	private static boolean missing(String value) {
		return value == null || value.length() == 0 || value.equals("null");
	}

	private String getMessages(Element request) {
		String deviceId = text(request, "deviceUniqueIdentifier");
		long last = Long.parseLong(text(request, "messageIdentifier").trim());
		StringBuilder xml = new StringBuilder("<GetMessagesResponse xmlns=\"" + PROXY_NS + "\"><GetMessagesResult xmlns:a=\""
				+ DTO_NS + "\" xmlns:i=\"" + XSI_NS + "\">");
		for (Message message : messages) {
			if (message.deviceId.equals(deviceId) && Long.parseLong(message.identifier) > last) {
				xml.append("<a:Message><a:Creation>").append(message.creation).append("</a:Creation><a:Identifier>")
						.append(message.identifier).append("</a:Identifier><a:Subject>").append(escape(message.subject))
						.append("</a:Subject><a:Text>").append(escape(message.text)).append("</a:Text></a:Message>");
			}
		}
		return envelope(xml.append("</GetMessagesResult></GetMessagesResponse>").toString());
	}

	private String addIncident(Element request) {
		Incident incident = new Incident();
		incident.service = PROXY_MOBILE;
		incident.deviceId = text(request, "deviceUniqueIdentifier");
		incident.latitude = text(child(request, "coordinate"), "Latitude");
		incident.longitude = text(child(request, "coordinate"), "Longitude");
		incident.creation = text(request, "creation");
		incident.type = toInt(text(request, "incidentType"));
		incident.status = STATUS_TO_BE_APPROVED;
		for (Element element : children(child(request, "userProfile"), "UserProfileItem")) {
			ProfileItem item = new ProfileItem();
			item.attributeId = text(element, "AttributeId");
			item.name = text(element, "AttributeName");
			item.value = text(element, "AttributeValue");
			item.languageCode = text(element, "LanguageCode");
			incident.userProfile.add(item);
		}
		readQuestions(child(request, "responseQuestions"), incident.questions);
		int code = OK;
		if (!devices.containsKey(incident.deviceId)) {
			code = ERROR_DEVICE_NOT_FOUND;
		} else if (incident.type < 1 || incident.type > 3) {
			code = ERROR_INCIDENT_TYPE;
		} else {
			store(incident);
		}
		return envelope("<AddIncidentResponse xmlns=\"" + PROXY_NS + "\"><AddIncidentResult>" + code
				+ "</AddIncidentResult></AddIncidentResponse>");
	}

	private String addIncidentV1(Element request) {
		Incident incident = new Incident();
		incident.service = KYROS;
		incident.deviceId = text(request, "deviceUniqueIdentifier");
		incident.kyrosDeviceId = text(request, "kyrosDeviceId");
		incident.latitude = text(request, "latitude");
		incident.longitude = text(request, "longitude");
		incident.creation = text(request, "creation");
		incident.type = toInt(text(request, "incidentType"));
		incident.xmlDisplay = text(request, "xmlDisplay");
		incident.xmlCase = text(request, "xmlCase");
		// The claim's answers travel inside xmlCase, as a ResponseQuestions element.
		try {
			readQuestions((Element) parse(incident.xmlCase).getElementsByTagNameNS("*", "ResponseQuestions").item(0), incident.questions);
		} catch (Exception e) {
			incident.questions.clear();
		}
		String out = "-1";
		if (incident.type >= 1 && incident.type <= 3) {
			store(incident);
			out = "0";
		}
		return "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><ns1:addIncident_v1Response xmlns:ns1=\"" + KYROS_NS
				+ "\"><out>" + out + "</out></ns1:addIncident_v1Response></soap:Body></soap:Envelope>";
	}

	private void store(Incident incident) {
		incident.id = String.valueOf(incidents.size() + 1);
		incident.received = now();
		incidents.add(incident);
	}

	private static void readQuestions(Element responseQuestions, List<Question> into) {
		for (Element element : children(child(responseQuestions, "Questions"), "Question")) {
			Question question = new Question();
			question.QuestionId = toInt(text(element, "QuestionId"));
			question.Order = toInt(text(element, "Order"));
			question.TextQuestion = texts(child(element, "TextQuestion"));
			for (Element answerElement : children(child(element, "Answers"), "Answer")) {
				Answer answer = new Answer();
				answer.AnswerId = toInt(text(answerElement, "AnswerId"));
				answer.TextAnswer = texts(child(answerElement, "TextAnswer"));
				answer.Value = text(answerElement, "Value");
				question.Answers.add(answer);
			}
			into.add(question);
		}
	}

	private static List<Text> texts(Element parent) {
		List<Text> texts = new ArrayList<Text>();
		for (Element element : children(parent, "Text")) {
			Text text = new Text();
			text.LanguageCode = text(element, "LanguageCode");
			text.Message = text(element, "Message");
			texts.add(text);
		}
		return texts;
	}

	private String addEvent(Element request, String token) {
		Incident incident = find(text(request, "incidentUniqueIdentifier"));
		String status = text(request, "statusCode");
		int code = tokenCode(token);
		if (code != OK) {
			// token refused
		} else if (incident == null || incident.status != STATUS_TO_BE_APPROVED || !approves(token, incident)) {
			code = ERROR_NOT_PENDING_APPROVAL;
		} else if (!"1".equals(status) && !"4".equals(status)) {
			code = ERROR;
		} else {
			incident.status = Integer.parseInt(status);
			decided.add(incident);
		}
		return envelope("<AddEventResponse xmlns=\"" + PROXY_NS + "\"><AddEventResult>" + code + "</AddEventResult></AddEventResponse>");
	}

	//***********************************************************************************************
	// REST face of the approve service (JSON as the app's approver/* classes name it)
	//***********************************************************************************************

	private String rest(String operation, Map<String, String> query, String token) {
		JsonObject reply = new JsonObject();
		int code = tokenCode(token);
		String language = query.get("approverLanguage");
		if (operation.equals("GetIncidentsToApproveByApprover")) {
			if (code == OK) {
				JsonArray list = new JsonArray();
				for (Incident incident : incidents) {
					if (incident.status == STATUS_TO_BE_APPROVED && approves(token, incident)) {
						list.add(summary(incident, language));
					}
				}
				reply.add("Incidents", list);
			}
		} else if (operation.equals("GetAcceptedOrRejectIncidentsByApproverPhoneNumber")) {
			if (code == OK) {
				List<Incident> mine = new ArrayList<Incident>();
				for (int i = decided.size() - 1; i >= 0; i--) {
					if (approves(token, decided.get(i))) {
						mine.add(decided.get(i));
					}
				}
				int size = Integer.parseInt(query.get("resultsByPage"));
				int first = Integer.parseInt(query.get("pageNumber")) * size;
				JsonArray list = new JsonArray();
				for (int i = first; i < mine.size() && i < first + size; i++) {
					list.add(summary(mine.get(i), language));
				}
				reply.add("Incidents", list);
			}
		} else if (operation.equals("GetIncidentToApprove") || operation.equals("GetAcceptedOrRejectIncident")) {
			Incident incident = find(query.get("incidentId"));
			boolean pending = incident != null && incident.status == STATUS_TO_BE_APPROVED;
			if (code != OK) {
				// token refused
			} else if (incident == null || !approves(token, incident)) {
				code = ERROR;
			} else if (operation.equals("GetIncidentToApprove") != pending) {
				code = pending ? ERROR : ERROR_NOT_PENDING_APPROVAL;
			} else {
				JsonObject detail = summary(incident, language);
				detail.remove("Status");
				detail.add("Questions", gson.toJsonTree(inLanguage(incident, language)));
				reply.add("Incident", detail);
			}
		} else {
			return null;
		}
		reply.addProperty("ResponseCode", code);
		return gson.toJson(reply);
	}

	private int tokenCode(String token) {
		if (token == null || token.length() == 0) {
			return ERROR_NO_TOKEN;
		}
		return tokens.containsKey(token) ? OK : ERROR_TOKEN_EXPIRED;
	}

	/** True when the token's device is the approver that the incident's device registered. */
	private boolean approves(String token, Incident incident) {
		Device approver = devices.get(tokens.get(token));
		Device driver = devices.get(incident.deviceId);
		return PROXY_MOBILE.equals(incident.service) && approver != null && driver != null && approver.phoneNumber != null
				&& approver.phoneNumber.equals(driver.attributes.get("APPROVER_PHONE_NUMBER"));
	}

	private Incident find(String id) {
		for (Incident incident : incidents) {
			if (incident.id.equals(id)) {
				return incident;
			}
		}
		return null;
	}

	private JsonObject summary(Incident incident, String language) {
		JsonObject summary = new JsonObject();
		summary.addProperty("Id", incident.id);
		summary.addProperty("DateTime", incident.received);
		summary.addProperty("Username", (profileValue(incident, "0") + " " + profileValue(incident, "1")).trim());
		summary.addProperty("Address", answerText(incident, 7, language));
		String wheels = answerText(incident, 3, language).toLowerCase(Locale.US);
		summary.addProperty("DamagedTyres", (wheels.length() - wheels.replace(WHEEL_END, "").length()) / WHEEL_END.length());
		summary.addProperty("VehicleRegistration", profileValue(incident, "8"));
		summary.addProperty("Location", incident.latitude + ", " + incident.longitude);
		summary.addProperty("SolutionRequired", answerText(incident, 2, language));
		summary.addProperty("IncidentType", incident.type);
		summary.addProperty("PersonalPhone", profileValue(incident, "2"));
		summary.addProperty("Status", incident.status);
		return summary;
	}

	private static String profileValue(Incident incident, String attributeId) {
		for (ProfileItem item : incident.userProfile) {
			if (attributeId.equals(item.attributeId) && item.value != null) {
				return item.value;
			}
		}
		return "";
	}

	/**
	 * Position of the language among the claim's languages. The form sends its texts in the order
	 * of the user profile's ISO language codes, with numeric language codes, so the order maps
	 * one to the other.
	 */
	private static int languageIndex(Incident incident, String language) {
		List<String> codes = new ArrayList<String>();
		for (ProfileItem item : incident.userProfile) {
			if (!codes.contains(item.languageCode)) {
				codes.add(item.languageCode);
			}
		}
		for (int i = 0; i < codes.size(); i++) {
			if (codes.get(i) != null && codes.get(i).equalsIgnoreCase(language)) {
				return i;
			}
		}
		return 0;
	}

	/** The text at the index moved to the front. */
	private static List<Text> first(List<Text> texts, int index) {
		List<Text> ordered = new ArrayList<Text>(texts);
		if (index < ordered.size()) {
			ordered.add(0, ordered.remove(index));
		}
		return ordered;
	}

	/** The questions with the requested language's texts first. */
	private static List<Question> inLanguage(Incident incident, String language) {
		int index = languageIndex(incident, language);
		List<Question> questions = new ArrayList<Question>();
		for (Question question : incident.questions) {
			Question copy = new Question();
			copy.QuestionId = question.QuestionId;
			copy.Order = question.Order;
			copy.TextQuestion = first(question.TextQuestion, index);
			for (Answer answer : question.Answers) {
				Answer answerCopy = new Answer();
				answerCopy.AnswerId = answer.AnswerId;
				answerCopy.TextAnswer = first(answer.TextAnswer, index);
				answerCopy.Value = answer.Value;
				copy.Answers.add(answerCopy);
			}
			questions.add(copy);
		}
		return questions;
	}

	/** The first answer to the question in the language, or its value when it has no text. */
	private static String answerText(Incident incident, int questionId, String language) {
		for (Question question : inLanguage(incident, language)) {
			if (question.QuestionId == questionId && question.Answers.size() > 0) {
				Answer answer = question.Answers.get(0);
				if (answer.TextAnswer.size() > 0 && answer.TextAnswer.get(0).Message != null && answer.TextAnswer.get(0).Message.length() > 0) {
					return answer.TextAnswer.get(0).Message;
				}
				return answer.Value == null ? "" : answer.Value;
			}
		}
		return "";
	}

	//***********************************************************************************************
	// Google Places, ViaMichelin POI search, web page
	//***********************************************************************************************

	private String nearbySearch(Map<String, String> query) {
		// Unlike Google's nearby search, which refuses a request without a valid key and returns
		// at most 20 results per page with a next_page_token, this ignores any key and returns
		// every match in one reply, in places.json order.
		String[] location = query.get("location").split(",");
		double latitude = Double.parseDouble(location[0].trim());
		double longitude = Double.parseDouble(location[1].trim());
		double radius = Double.parseDouble(query.get("radius"));
		String types = query.containsKey("types") ? query.get("types") : query.get("type");
		JsonArray results = new JsonArray();
		for (int i = 0; i < places.size(); i++) {
			JsonObject place = places.get(i).getAsJsonObject();
			String placeTypes = place.get("types").toString();
			boolean typed = types == null;
			for (String type : types == null ? new String[0] : types.split("\\|")) {
				typed |= placeTypes.contains("\"" + type + "\"");
			}
			if (typed && distance(latitude, longitude, place) <= radius && matches(place.get("name").getAsString(), query.get("name"))
					&& matches(place.get("name").getAsString() + " " + place.get("vicinity").getAsString() + " " + placeTypes, query.get("keyword"))) {
				results.add(placeResult(i));
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("html_attributions", new JsonArray());
		reply.add("results", results);
		reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
		return gson.toJson(reply);
	}

	/** True when every word of the search text, plural or not, is in the text (case-insensitive), or there is no search text. */
	private static boolean matches(String text, String search) {
		if (search != null) {
			for (String word : search.toLowerCase(Locale.US).trim().split("\\s+")) {
				if (!text.toLowerCase(Locale.US).contains(word.replaceAll("s$", ""))) {
					return false;
				}
			}
		}
		return true;
	}

	/** Great-circle distance in metres. */
	private static double distance(double latitude, double longitude, JsonObject point) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(point.get("lat").getAsDouble());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(point.get("lng").getAsDouble() - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private JsonObject placeResult(int index) {
		JsonObject place = places.get(index).getAsJsonObject();
		JsonObject location = new JsonObject();
		location.add("lat", place.get("lat"));
		location.add("lng", place.get("lng"));
		JsonObject geometry = new JsonObject();
		geometry.add("location", location);
		JsonObject result = new JsonObject();
		result.add("geometry", geometry);
		result.addProperty("icon", "https://maps.gstatic.com/mapfiles/place_api/icons/"
				+ place.get("types").getAsJsonArray().get(0).getAsString() + "-71.png");
		result.addProperty("id", "place" + (index + 1));
		result.addProperty("name", place.get("name").getAsString());
		result.addProperty("reference", "ref-place" + (index + 1));
		result.add("types", place.get("types"));
		result.addProperty("vicinity", place.get("vicinity").getAsString());
		return result;
	}

	private String placeDetails(String reference) {
		JsonObject reply = new JsonObject();
		reply.add("html_attributions", new JsonArray());
		int index = -1;
		for (int i = 0; i < places.size(); i++) {
			if (("ref-place" + (i + 1)).equals(reference)) {
				index = i;
			}
		}
		if (index < 0) {
			reply.addProperty("status", "NOT_FOUND");
		} else {
			JsonObject place = places.get(index).getAsJsonObject();
			JsonObject result = placeResult(index);
			String phone = place.get("phone").getAsString();
			result.addProperty("formatted_phone_number", phone.startsWith("+") ? phone.substring(phone.indexOf(' ') + 1) : phone);
			result.addProperty("international_phone_number", phone);
			reply.add("result", result);
			reply.addProperty("status", "OK");
		}
		return gson.toJson(reply);
	}

	/** ViaMichelin findpoi: center=lon:lat, dist in metres. */
	private String findPoi(Map<String, String> query) {
		String[] center = query.get("center").split(":");
		double longitude = Double.parseDouble(center[0].trim());
		double latitude = Double.parseDouble(center[1].trim());
		double dist = Double.parseDouble(query.get("dist"));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><poiList>");
		for (JsonElement element : pois) {
			JsonObject poi = element.getAsJsonObject();
			if (distance(latitude, longitude, poi) <= dist) {
				xml.append("<poi><name>").append(escape(poi.get("name").getAsString())).append("</name><address>")
						.append(escape(poi.get("address").getAsString())).append("</address><latitude>").append(poi.get("lat").getAsString())
						.append("</latitude><longitude>").append(poi.get("lng").getAsString()).append("</longitude></poi>");
			}
		}
		return xml.append("</poiList>").toString();
	}

	private static String webPage(String language) {
		String code = language == null ? "" : language;
		String name = new Locale(code.toLowerCase(Locale.US)).getDisplayLanguage(Locale.ENGLISH);
		return "<!DOCTYPE html><html lang=\"" + escape(code.toLowerCase(Locale.US)) + "\"><head><meta charset=\"utf-8\">"
				+ "<title>Michelin Euro Assist</title></head><body><h1>Michelin Euro Assist</h1><p>Language: "
				+ escape(name) + " (" + escape(code) + ")</p></body></html>";
	}

	//***********************************************************************************************
	// XML helpers
	//***********************************************************************************************

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private static Element firstElement(Element parent) {
		List<Element> elements = children(parent, null);
		return elements.isEmpty() ? null : elements.get(0);
	}

	/** Child elements with the local name (any namespace), or all child elements for a null name. */
	private static List<Element> children(Element parent, String localName) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static Element child(Element parent, String localName) {
		List<Element> elements = children(parent, localName);
		return elements.isEmpty() ? null : elements.get(0);
	}

	private static String text(Element parent, String localName) {
		Element element = child(parent, localName);
		return element == null ? null : element.getTextContent();
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String envelope(String body) {
		return "<s:Envelope xmlns:s=\"" + SOAP_ENV + "\"><s:Body>" + body + "</s:Body></s:Envelope>";
	}

	private static String fault(String message) {
		return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(message) + "</faultstring></s:Fault>");
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
