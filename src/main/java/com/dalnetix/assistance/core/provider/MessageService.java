/*
 * Runs one download of new messages each time it is started, unless a download is already in
 * progress. onStartCommand opens the MessageAdapter and launches MyTask. Its onPreExecute gathers
 * the environment, device id, app version and last stored identifier. doInBackground fetches the
 * SOAP reply from GetMessageService, parses each message element and stores it as unread through
 * Message.addRecord. onPostExecute broadcasts NEW_DATA and stops the service, whose onDestroy
 * closes the adapter.
 */
package com.dalnetix.assistance.core.provider;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.GetMessageService;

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

	private GetMessageService mGetMessageService;
	private MessageAdapter messageAdapter;
	
	
	/**
	 * Action of the broadcast sent after every download attempt, whether or not any messages were
	 * stored.
	 */
	public static String NEW_DATA = "com.dalnetix.assistance.core.MessageService.NEW_MESSAGE";
	private static final String TAG = "MessageService";



	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mGetMessageService = new GetMessageService();
        messageAdapter=new MessageAdapter(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		mGetMessageService = null;
		messageAdapter.close();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (Utils.DEBUG)
			Log.d(TAG, "onStartCommand() iniciamos el servicio");

		// A second start while MyTask is pending or running does not start another; the service
		// stays started as START_STICKY until stopSelf in onPostExecute.
		if (!isRunning(mTask)) startTask();
	
		
		return Service.START_STICKY;
	}

	private boolean isRunning(AsyncTask<?, ?, ?> task) {
		// A task counts as running in both the PENDING and RUNNING states; null means none was
		// ever started.
		return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
	}

	private MyTask mTask;

	private void startTask() {

		// The adapter must be open before execute, because onPreExecute reads the last identifier
		// from it on the calling thread.
		messageAdapter.open();
		mTask = new MyTask();
		mTask.execute(1);

	}

	private class MyTask extends AsyncTask<Integer, Void, String> {


		/**
		 * Etiquetas
		 */
		
		private final String MESSAGES_TAG_GETMESSAGESRESULT = "GetMessagesResult";
		
		
		private final String MESSAGES_TAG_MESSAGE_CREATION = "a:Creation";
		private final String MESSAGES_TAG_MESSAGE_IDENTIFIER = "a:Identifier";
		private final String MESSAGES_TAG_MESSAGE_SUBJECT = "a:Subject";
		private final String MESSAGES_TAG_MESSAGE_TEXT = "a:Text";
		
		
	
		
		
		
		private String appVersionId;
		
		/**
		 * Obtenemos el IMEI del dispositivo
		 */
		private String _imei;
		private int env;
		
		private String lastMessageIdentifier;


		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			env = PropertiesHolder.getInstance().getmEnviroment();
			TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
			_imei = mTelephonyMgr.getDeviceId();
			appVersionId = PropertiesHolder.getInstance().getmProperties().getProperty("kyros.app.version");


			// Read here so the request in doInBackground is made relative to the highest
			// identifier already stored.
			lastMessageIdentifier=messageAdapter.getLastMessageIdentifier();
		
		}



		@Override
		protected String doInBackground(Integer... args) {


			String xmlSoapResponse = mGetMessageService.getMessage(env, _imei, appVersionId,lastMessageIdentifier);
			/**
			 * 
			 * Parseamos la respuesta XML
			 */
			InputStream myInput = null;
			try {
				// The reply is re-encoded as UTF-8 bytes so the DOM parser can read it as a
				// stream.
				myInput = new ByteArrayInputStream(xmlSoapResponse.getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
			DocumentBuilder db = null;
			try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} 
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
			Element nodoStart = doc.getDocumentElement();

			NodeList result = nodoStart.getElementsByTagName(MESSAGES_TAG_GETMESSAGESRESULT);


			// Only the first GetMessagesResult element is used; each of its child nodes is taken
			// as one message element.
			NodeList nl = result.getLength() > 0 ? result.item(0).getChildNodes() : null;
			Message msg=null;

			

			if (nl != null && nl.getLength() > 0) 
			{
				
				for (int i = 0; i < nl.getLength(); i++) 
				{
					
					Element mElement = (Element)nl.item(i); 
					
					msg=new Message();
					NodeList mProperties = mElement.getChildNodes();
					if (mProperties != null && mProperties.getLength() > 0) 
					{
						
						for (int j=0; j < mProperties.getLength(); j++)
						{
							// Each child is cast to Element and its tag name picks the field; for
							// example, an a:Subject child sets subject, and unknown tags are
							// ignored, leaving that field at its empty default.
							Element mProperty = (Element) mProperties.item(j);

							String name=mProperty.getNodeName();
							String value = mProperty.getTextContent();
							
							if(name.equals(MESSAGES_TAG_MESSAGE_CREATION)) 
							{
								msg.creation=value;
								
							}
							else if(name.equals(MESSAGES_TAG_MESSAGE_IDENTIFIER)) {
								msg.identifier=value;
								
								
								
							}
							else if(name.equals(MESSAGES_TAG_MESSAGE_SUBJECT)) {
								msg.subject=value;
								
							}
							else if(name.equals(MESSAGES_TAG_MESSAGE_TEXT)) {
								msg.text=value;
							}

						}
							
						// Downloaded messages always start unread, and addRecord inserts them
						// through the content provider rather than through the adapter's open
						// database.
						msg.status=Message.STATUS_NOREAD;
						
						msg.addRecord(getApplicationContext());
						
					}
					
					

				}

			}
			else
			{
				if(Utils.DEBUG) Log.d(TAG,"No New Messages!!!");
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
		
			
			Intent intent = new Intent(NEW_DATA);
			sendBroadcast(intent);
			
			// Stopping here triggers onDestroy, which closes the adapter opened in startTask.
			stopSelf();
		}
	}
}
