/*
 * Builds the objects the service requests are made from, using app properties, a user adapter and
 * localized resources. Each factory catches the checked exception of the object it builds, prints
 * the stack trace and returns null, so callers must check for null. The two info factories switch
 * the shared Resources configuration to each language code from Languages.getISOLanguage() in
 * turn, so localized lookups resolve in that language, then restore the saved locale. The proxy
 * factory also writes the user profile XML by string appends and rewrites the escaped
 * response-questions text into elements in the "a" namespace.
 */
package com.dalnetix.assistance.core.webservice.kyros;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;

import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.kyros.util.CaseField;
import com.dalnetix.assistance.core.webservice.kyros.util.MultiXmlCase;
import com.dalnetix.assistance.core.webservice.kyros.util.MultiXmlGrid;
import com.dalnetix.assistance.core.webservice.kyros.util.XmlCase;
import com.dalnetix.assistance.core.webservice.kyros.util.XmlDisplay;
import com.dalnetix.assistance.core.webservice.kyros.util.XmlGrid;
import com.dalnetix.assistance.core.xml.response.ResponseQuestions;
import com.dalnetix.assistance.core.xml.utils.Languages;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class InfoHelper {

	public static AppInfo createAppInfo(Context context, Properties _props) {
		// The version name comes from the installed app, while the "kyros.app.version" property
		// fills the version id. A missing property makes getProperty return null, which AppInfo
		// rejects, so the method returns null.
		String _versionName = Utils.getCodeVersionApp(context);
		AppInfo appInfo = null;
		try {
			appInfo = new AppInfo(_props.getProperty("kyros.app.identifier"),
					_props.getProperty("kyros.app.name"), _versionName,
					_props.getProperty("kyros.app.version"),
					_props.getProperty("kyros.app.countryname"), Utils.getIMEINumber(context));
		} catch (AppInfo.AppInfoException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	public static KyrosInfo createKyrosInfo(IUserAdapter userAdapter, String incidentType, Context context,
			int resource, ResponseQuestions mResponseQuestions, String xmlResponseQuestion) {
		// The current locale is kept in backup so it can be put back after the per-language loops
		// have changed it.
		final Resources res = context.getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		final Configuration conf = res.getConfiguration();
		final Locale backup = conf.locale;

		MultiXmlGrid multiXmlGrid = new MultiXmlGrid();
		XmlGrid xmlGrid;
		MultiXmlCase multiXmlCase = new MultiXmlCase();
		XmlCase xmlCase;

		final String[] lng = Languages.getISOLanguage();
		int count = lng.length;

		for (int i = 0; i < count; i += 1) {
			final String code = lng[i].trim();
			// Switching the locale before building the grid makes context.getString(resource)
			// return the label in this language.
			conf.locale = new Locale(code);
			res.updateConfiguration(conf, dm);

			// Only columns 02 to 05 are passed through XML escaping; columns 08 to 10 are passed
			// unchanged.
			xmlGrid = new XmlGrid(code, Utils.escapeXMLChars(userAdapter.getColumn02()),
					Utils.escapeXMLChars(userAdapter.getColumn03()),
					Utils.escapeXMLChars(userAdapter.getColumn04()),
					Utils.escapeXMLChars(userAdapter.getColumn05()), context.getString(resource),
					userAdapter.getColumn08(), userAdapter.getColumn09(), userAdapter.getColumn10());
			multiXmlGrid.addLanguage(xmlGrid);
		}

		// For E-Call the case fields come from the user adapter with the locale switched per
		// language; for any other type they come from mResponseQuestions.
		if (KyrosInfo.INCIDENT_TYPE_ECALL.equals(incidentType)) {
			for (int i = 0; i < count; i += 1) {
				final String code = lng[i].trim();
				conf.locale = new Locale(code);
				res.updateConfiguration(conf, dm);

				xmlCase = new XmlCase(code, userAdapter.getCaseFields(code));
				multiXmlCase.addLanguage(xmlCase);
			}
		} else {
			// This loop does not change the locale; the language code is passed directly to
			// getCaseFields.
			for (int i = 0; i < count; i += 1) {
				final String code = lng[i].trim();

				xmlCase = new XmlCase(code, mResponseQuestions.getCaseFields(code));
				multiXmlCase.addLanguage(xmlCase);
			}
		}

		// Restores the locale saved before the loops, so later resource lookups use it again.
		conf.locale = backup;
		res.updateConfiguration(conf, dm);

		XmlDisplay mDisplay = new XmlDisplay(multiXmlGrid, multiXmlCase);
		KyrosInfo kyrosInfo = null;
		try {
			// A null case XML from the adapter makes KyrosInfo throw, and the method then returns
			// null.
			kyrosInfo = new KyrosInfo(incidentType, mDisplay, userAdapter.getXMLCase(xmlResponseQuestion));
		} catch (KyrosInfo.KyrosInfoException e) {
			e.printStackTrace();
		}
		return kyrosInfo;

	}

	public static ProxyKyrosInfo createProxyKyrosInfo(Context context, IUserAdapter userAdapter, String incidentType,
			String xmlResponseQuestion) {
		final String[] listdataCode = Languages.getISOLanguage();
		int count = listdataCode.length;
		final StringBuilder xml = new StringBuilder("");
		// The root declares the "a" prefix used by every child element written below.
		xml.append("<userProfile xmlns:a=\"http://schemas.datacontract.org/2004/07/Innovation.ProxyMobile.Service.Dto\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");

		final Resources res = context.getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		final Configuration conf = res.getConfiguration();
		final Locale backup = conf.locale;

		List<CaseField> prefsList;
		CaseField tmp;
		int prefs;

		// One UserProfileItem is written per case field per language. Field values come escaped from
		// CaseField.getText().
		for (int i = 0; i < count; i++) {
			final String code = listdataCode[i].trim();
			// The locale is switched per language before getCaseFields, as in the E-Call branch of
			// createKyrosInfo.
			conf.locale = new Locale(code);
			res.updateConfiguration(conf, dm);

			prefsList = userAdapter.getCaseFields(code);
			prefs = prefsList.size();
			for (int k = 0; k < prefs; k++) {
				xml.append("<a:UserProfileItem>");
				tmp = prefsList.get(k);

				xml.append("<a:AttributeId>");
				xml.append(tmp.getAttributeid());
				xml.append("</a:AttributeId>");

				xml.append("<a:AttributeName>");
				xml.append(tmp.getName());
				xml.append("</a:AttributeName>");

				xml.append("<a:AttributeValue>");
				xml.append(tmp.getText());
				xml.append("</a:AttributeValue>");

				xml.append("<a:LanguageCode>");
				xml.append(code);
				xml.append("</a:LanguageCode>");
				xml.append("</a:UserProfileItem>");
			}
		}

		xml.append("</userProfile>");

		conf.locale = backup;
		res.updateConfiguration(conf, dm);

		// Null or empty text skips the rewrite; null then makes ProxyKyrosInfo throw so the result
		// is null, while empty is accepted.
		if (xmlResponseQuestion != null && !xmlResponseQuestion.equals("")) {
			// The CDATA markers are turned into placeholders first. Otherwise the general &lt; and
			// &gt; replacements below would turn them into tags.
			xmlResponseQuestion = Utils.replace(xmlResponseQuestion, "&lt;![CDATA[&lt;hr&gt;]]&gt;", "(HR)");
			xmlResponseQuestion = Utils.replace(xmlResponseQuestion, "&lt;![CDATA[&lt;BR&gt;]]&gt;", "(BR)");

			// "&lt;/" must be replaced before "&lt;". In the other order "&lt;/Answer&gt;" would
			// become "<a:/Answer>". In this order it becomes "</a:Answer>", and "&lt;Answer&gt;"
			// becomes "<a:Answer>".
			xmlResponseQuestion = Utils.replace(xmlResponseQuestion, "&lt;/", "</a:");
			xmlResponseQuestion = Utils.replace(xmlResponseQuestion, "&lt;", "<a:");
			// After both "&lt;" replacements, "&lt;Answer&gt;" has become "<a:Answer&gt;", and
			// this step closes it as "<a:Answer>".
			xmlResponseQuestion = Utils.replace(xmlResponseQuestion, "&gt;", ">");

			// The placeholders go back to their escaped form, so the markers stay text. Any
			// literal "(HR)" or "(BR)" already in the input is also turned into a marker here.
			xmlResponseQuestion = Utils.replace(xmlResponseQuestion, "(HR)", "&lt;![CDATA[&lt;hr&gt;]]&gt;");
			xmlResponseQuestion = Utils.replace(xmlResponseQuestion, "(BR)", "&lt;![CDATA[&lt;BR&gt;]]&gt;");

			// The rewritten root "<a:ResponseQuestions>" is renamed to a plain "responseQuestions"
			// that declares the "a" namespace, matching the userProfile root.
			xmlResponseQuestion = Utils.replace(xmlResponseQuestion, "<a:ResponseQuestions>", "<responseQuestions xmlns:a=\"http://schemas.datacontract.org/2004/07/Innovation.ProxyMobile.Service.Dto\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
			xmlResponseQuestion = Utils.replace(xmlResponseQuestion, "</a:ResponseQuestions>", "</responseQuestions>");
		}

		ProxyKyrosInfo proxyKyrosInfo = null;
		try {
			proxyKyrosInfo = new ProxyKyrosInfo(incidentType, xmlResponseQuestion, xml.toString());
		} catch (ProxyKyrosInfo.ProxyKyrosInfoException e) {
			e.printStackTrace();
		}
		return proxyKyrosInfo;
	}

	/**
	 * Returns null when the device id is null or empty or the location is null.
	 */
	public static UserInfo createuserInfo(String KyrosDeviceId, Location location) {
		UserInfo userInfo = null;
		try {
			userInfo = new UserInfo(KyrosDeviceId, location);
		} catch (UserInfo.UserInfoException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
}
