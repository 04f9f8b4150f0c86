package com.brasano.michelintyre.messages;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.webservice.GetMessageService;
import com.brasano.michelintyre.utils.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MessageService extends Service {

	/**
	 * Action of the broadcast sent whenever a fetch task finishes, whether or not any messages
	 * arrived.
	 */
	public static String NEW_DATA="com.brasano.michelintyre.MessageService.NEW_MESSAGE";
	
	private GetMessageService mGetMessageService;
	private MyTask mTask;
	
	private MessageAdapter messageAdapter;
	
	

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only runs through start commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.mGetMessageService = new GetMessageService();
		
		messageAdapter=new MessageAdapter(getApplicationContext());
	}

	@Override
	public void onDestroy() {

		this.mGetMessageService = null;
		
		// Closes the adapter that startTask opened.
		messageAdapter.close();
		
		super.onDestroy();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.log("onStartCommand() iniciamos el servicio");
		// A start command that arrives while a fetch is pending or running is ignored; a finished
		// task is replaced by a new one.
		if (!this.isRunning(this.mTask)) {
			this.startTask();
		}
		// Asks the system to recreate the service if its process is killed while it is started.
		return START_STICKY;
	}

	private boolean isRunning(AsyncTask<?, ?, ?> task) {
		// Null means no task was ever started; PENDING and RUNNING both count as running.
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}

	private void startTask() {
		
		// The adapter is opened before the task starts because onPreExecute reads the last stored
		// identifier from it.
		messageAdapter.open();
		
		this.mTask = new MyTask();
		this.mTask.execute(1);
	}

	/**
	 * Performs one fetch: it reads the request values, stores each returned message, then
	 * broadcasts NEW_DATA and stops the service.
	 */
	private class MyTask extends AsyncTask<Integer, Void, String> {

		private int env;
		private String _imei;
		private String appVersionId;
		private String lastMessageIdentifier;
		
		private final String MESSAGES_TAG_GETMESSAGESRESULT = "GetMessagesResult";
		private final String MESSAGES_TAG_MESSAGE_CREATION = "a:Creation";
		private final String MESSAGES_TAG_MESSAGE_IDENTIFIER = "a:Identifier";
		private final String MESSAGES_TAG_MESSAGE_SUBJECT = "a:Subject";
		private final String MESSAGES_TAG_MESSAGE_TEXT = "a:Text";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// onPreExecute runs on the main thread, so the request values are captured here for
			// doInBackground to use.
			this.env = PropertiesHolder.getInstance().getmEnviroment();

			TelephonyManager mTelephonyMgr = (TelephonyManager) MessageService.this.getSystemService(TELEPHONY_SERVICE);
			this._imei = mTelephonyMgr.getDeviceId();
			
			appVersionId=PropertiesHolder.getInstance().getmProperties().getProperty("kyros.app.version");
			lastMessageIdentifier=messageAdapter.getLastMessageIdentifier();
	
		}

		

		@Override
		protected String doInBackground(Integer... params) {

			String xmlSoapResponse = mGetMessageService.getMessage(env, _imei, appVersionId, lastMessageIdentifier);

			InputStream myInput = null;
			try {
				myInput = new ByteArrayInputStream(xmlSoapResponse.getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			/*
			 * Declaramos un objeto de tipo DocumentBuilderFactory. El método
			 * newInstance() nos construye un objeto de tipo
			 * DocumentBuilderFactory utilizando la clase
			 * DocumentBuilderFactory.
			 */
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// No se admiten declaraciones DOCTYPE en la respuesta (entidades externas)
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}

			/*
			 * Se declara un objeto de tipo DocumentBuilder que nos servirá para
			 * trabajar con el árbol DOM y se le asigna null por defecto
			 */
			DocumentBuilder db = null;
			/*
			 * Tiene un método newDocumentBuilder que nos construye el objeto de
			 * tipo DocumentBuilder.
			 */
			try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}

			/*
			 * Sobre el objeto de tipo DocumentBuilder lanzamos el método parse
			 * que pasándole el flujo de entrada nos generará el
			 * árbol DOM. El método parse lanza excepciones de tipo SAXException
			 * e IOException que se deberán capturar.
			 */
			Document doc = null;
			try {
				doc = db.parse(myInput);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A reply that is not well-formed XML (an error page, a cut-off body) holds no messages.
			if (doc == null)
				return null;

			/*
			 * Utilizamos el método getDocumentElement para recuperar el primer
			 * nodo del árbol.
			 */
			Element nodoStart = doc.getDocumentElement();

			/*
			 * Utiliza el método getElementByTagName que me recuperará todos los
			 * elementos asociados a dentro del nodo donde estoy
			 * posicionado(nodoPrincipal)(nodo Padre).
			 */
			NodeList result = nodoStart.getElementsByTagName(MESSAGES_TAG_GETMESSAGESRESULT);
			// Only the first GetMessagesResult element is read; a reply without one (a SOAP fault) holds no messages.
			NodeList nl = result.getLength() > 0 ? result.item(0).getChildNodes() : null;

			if(nl!=null&&nl.getLength()>0)
			{
			
				for (int i = 0; i < nl.getLength(); i++) {
					Element mElement =(Element) nl.item(i);
					
					Message msg=new Message();
					NodeList mProperties=mElement.getChildNodes();
					
					if(mProperties!=null&&mProperties.getLength()>0)
					{
						for(int j=0;j < mProperties.getLength();j++)
						{
							Element mProperty = (Element) mProperties.item(j);
							String name = mProperty.getNodeName();
							String value = mProperty.getTextContent();
							
							// Names keep the "a:" prefix and are matched literally, since the
							// factory is left at its default, which is not namespace-aware.
							// Unknown child names are skipped.
							if(name.equals(MESSAGES_TAG_MESSAGE_CREATION))
								msg.creation=value;
							else if(name.equals(MESSAGES_TAG_MESSAGE_IDENTIFIER))
								msg.identifier=value;
							else if(name.equals(MESSAGES_TAG_MESSAGE_SUBJECT))
								msg.subject=value;
							else if(name.equals(MESSAGES_TAG_MESSAGE_TEXT))
								msg.text=value;
							
							
						}
					
						// Every message stored by this fetch gets status "1".
						msg.status=Message.STATUS_NOREAD;
						msg.addRecord(getApplicationContext());
						
					}
				
				}
			
			}
			else
			{
				DebugLog.log("No New Messages!!!");
			}
			
			
			// The result is not used by onPostExecute.
			return null;
		}
	

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Intent intent=new Intent(NEW_DATA);
			MessageService.this.sendBroadcast(intent);
			// The service stops after a single fetch, and onDestroy then closes the adapter.
			MessageService.this.stopSelf();
		
		}

	}

}
