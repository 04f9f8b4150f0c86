/*
 * Turns an XML form definition read from an InputStream into a FormConfiguration object tree,
 * using the standard DOM parser. parser builds a restricted DocumentBuilder, reads the root's
 * reference_id attribute, and passes every root child to getFormLayout. Each layout passes its
 * FormQuestion tags to getFormQuestion, which passes the Answer tag to getAnswer. getAnswer
 * dispatches on the answer-type tag to one builder per type, and the list types share getListItem.
 * All methods are static, share no state, and walk one element's direct children in document
 * order; a missing mandatory value raises an Exception with a numbered message, while unrecognised
 * tags are logged or skipped rather than rejected.
 */
package com.dalnetix.assistance.core.xml.utils;

import android.util.Log;

import com.dalnetix.assistance.core.xml.parser.Answer;
import com.dalnetix.assistance.core.xml.parser.CheckBox;
import com.dalnetix.assistance.core.xml.parser.CheckBoxList;
import com.dalnetix.assistance.core.xml.parser.Date;
import com.dalnetix.assistance.core.xml.parser.DateTime;
import com.dalnetix.assistance.core.xml.parser.DropdownList;
import com.dalnetix.assistance.core.xml.parser.FormConfiguration;
import com.dalnetix.assistance.core.xml.parser.FormLayout;
import com.dalnetix.assistance.core.xml.parser.FormQuestion;
import com.dalnetix.assistance.core.xml.parser.ListItem;
import com.dalnetix.assistance.core.xml.parser.Photo;
import com.dalnetix.assistance.core.xml.parser.RadioButtonList;
import com.dalnetix.assistance.core.xml.parser.Telephone;
import com.dalnetix.assistance.core.xml.parser.TextBox;
import com.dalnetix.assistance.core.xml.parser.Time;
import com.dalnetix.assistance.core.xml.parser.Title;
import com.dalnetix.assistance.core.xml.parser.WheelScheme;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only static methods and no fields, so every call to parser works on its own factory,
 * builder and document.
 */
public class AXAParser {

    /**
     * Parser del XML de NOTIFY
     *
     * @param mInputStream		Fichero XML a parsear. Viene en un InputStream
     * @return 						En esta clase se guarda toda la informacion del XML
     * @throws Exception
     */
    public static FormConfiguration parser(InputStream mInputStream) throws Exception {

        // Objeto donde almacenamos toda la informacion del XML
        FormConfiguration mFormConfig 				= new FormConfiguration();
        // Objeto para guardar las distintas pantallas
        ArrayList<FormLayout> 	mFormLayouts 	= new ArrayList<FormLayout>();

        // Creamos el ddocumento XML
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // No se admiten DOCTYPE para evitar entidades externas
        try {

            // Rejecting any DOCTYPE declaration stops the document from declaring entities,
            // external ones included, so an input containing a DOCTYPE fails inside builder.parse
            // and surfaces as Error 002. If the underlying parser does not recognise this feature
            // name, the exception is swallowed and parsing goes on without the restriction.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        } catch (ParserConfigurationException e) {

            // El parser no soporta esta caracteristica
        }
        // Asks the builder not to replace entity references with their replacement text in the
        // resulting tree.
        dbf.setExpandEntityReferences(false);

        // Obtenemos el objeto para parsear el XML
        DocumentBuilder builder;

        // The factory's own ParserConfigurationException is replaced by one carrying the Error 001
        // message, so callers see a numbered code for this failure as well.
        try {

            builder = dbf.newDocumentBuilder();

        } catch (ParserConfigurationException e) {

            throw new ParserConfigurationException("Error 001 - Problema al crear newDocumentBuilder()");
        }

        // Listado para recibir los TAG que hay entre los "<FormLayout>"
        NodeList 		nl;
        // These locals are declared once and reused by the loop below, where each pass overwrites
        // them before use.
        Element 		mFormLayoutElement;
        FormLayout		mFormLayout;
        Document 		document;

        // builder.parse reads the whole stream into an in-memory tree before any element is
        // inspected, so a malformed document fails here before any FormLayout is built.
        try {
            // Hacemos el parser global del doc XML
            document = builder.parse(mInputStream);

        } catch (SAXException e) {

            // The SAXException is passed as the cause, so its details stay reachable through the
            // wrapper that carries the Error 002 message.
            throw new SAXException("Error 002 - Problema al realizar el parser global del fichero", e);

        } catch (IOException e) {

            throw new IOException("Error 003 - Problema IOException");
        }


        // Elemento raiz del documento
        Element nodoStart = document.getDocumentElement();

        // getDocumentElement gives null only for a document without a root element, and that case
        // becomes Error 004.
        if(nodoStart == null)
            throw new Exception("Error 004 - El XML está vacio");


        // Obtnemos el ReferenceID de NOTIFY
        String mReferenceId = nodoStart.getAttribute("reference_id");

        // DOM getAttribute returns an empty string, not null, for a missing attribute, so the
        // equals check is the one that catches an absent reference_id; the root's own tag name is
        // never checked.
        if(mReferenceId == null || mReferenceId.equals(""))

            throw new Exception("Error 005 - El Notify no tiene ReferenceID");

        else

            mFormConfig.setmReferenceId(mReferenceId);


        // Obtenemos todos los "<FormLayout>"
        nl = nodoStart.getChildNodes();

        // A root with no child nodes at all means there are no screens, which is reported as Error
        // 006.
        if(nl == null || nl.getLength() <= 0)

            throw new Exception("Error 006 - No hay pantallas en el Notify");

        // Every direct child of the root is treated as a layout whatever its tag name, and the
        // cast requires that child to be an Element. Text such as indentation whitespace between
        // tags would be a Text node and make the cast throw ClassCastException; the same
        // precondition holds for every child loop in this class.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos el Element para cada "<FormLayout>"
            mFormLayoutElement = (Element) nl.item(i);


            // The index i in the Error 007 message counts children from 0, so it matches the
            // position the layout would have taken in mFormLayouts.
            mFormLayout = getFormLayout(mFormLayoutElement);

            if(mFormLayout == null)
                throw new Exception("Error 007 - FormLayout at Position: " + i + " is NULL");

            else
                mFormLayouts.add(mFormLayout);
        }

        // Layouts keep document order; nothing here sorts them by FormLayoutId.
        mFormConfig.setmLayoutsList(mFormLayouts);

        return mFormConfig;
    }

    /*****************************************************************************************************
     *********************************** METODOS DE APOYO ************************************************
     *****************************************************************************************************/
    /**
     * Metodo que devuelve un FormLayout con la informacion del XML
     *
     * @param mFormLayoutElement
     * @return
     * @throws Exception
     */
    private static FormLayout getFormLayout(Element mFormLayoutElement) throws Exception {

        // Objeto 'FormLayout' que lo que voy guardando los datos obtenidos del XML
        FormLayout mFormLayout = new FormLayout(null, null, null);

        // Objeto donde guardamos todos los 'FormQuestion'
        ArrayList<FormQuestion> mFormQuestionList = new ArrayList<FormQuestion>();

        // Listado para recibir los TAG que hay entre los "<FormLayout>"
        NodeList nl = mFormLayoutElement.getChildNodes();

        // Reassigned for every child; mFormQuestion is set only in the FormQuestion branch.
        FormQuestion		mFormQuestion;
        Element				mElement;



        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mFormLayout;

        // Holds the current child's tag name, which is compared case-sensitively with each
        // expected tag below.
        String	mNodeName;

        /*************** Cogemos todos los TAG del listado ****************/
        for(int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "FormLayout"
            mElement 	= (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName 	= mElement.getNodeName();


            /*************** TAG "<FormLayoutId>" *****************/
            if(mNodeName.equals("FormLayoutId")) {

                // A FormLayoutId tag that is present must hold text: an empty tag throws Error 008
                // before getFirstChild, which would be null, is read. If the tag is absent
                // altogether, the layout keeps whatever id its constructor left.
                if(!mElement.hasChildNodes())

                    throw new Exception("Error 008 - FormLayout no tiene FormLayoutID - ChildNodes");

                // Only the first child node is read, so the value must be a single text node; a
                // nested element there has a null node value and leads to Error 009.
                String mValue = mElement.getFirstChild().getNodeValue();

                // Integer.parseInt accepts only an optional sign and decimal digits, so a value
                // such as " 3" or "3.0" throws NumberFormatException, which propagates out of
                // parser unchanged.
                if(mValue == null || mValue.equals(""))

                    throw new Exception("Error 009 - FormLayout no tiene FormLayoutID");

                else

                    mFormLayout.setmFormLayoutId(Integer.parseInt(mValue));
            }




            /*************** TAG "<NextFormLayout>" *****************/
            else if(mNodeName.equals("NextFormLayout")) {

                // Starts as null so that an empty <NextFormLayout></NextFormLayout> and blank text
                // both take the null branch below.
                String mValue = null;
                if(mElement.hasChildNodes())
                    mValue = mElement.getFirstChild().getNodeValue();

                // Null means the layout names no following screen:
                // <NextFormLayout>4</NextFormLayout> stores 4, while <NextFormLayout/> stores
                // null. A second NextFormLayout tag overwrites the first.
                if(mValue == null || mValue.equals(""))

                    mFormLayout.setmNextFormLayout(null);

                else

                    mFormLayout.setmNextFormLayout(Integer.parseInt(mValue));
            }




            /*************** TAG "<FormQuestion>" *****************/
            else if(mNodeName.equals("FormQuestion")) {

                // getFormQuestion returns null when the FormQuestion element has no children, and
                // this layout turns that into Error 012; a missing order attribute has already
                // thrown Error 013 inside that call.
                mFormQuestion = getFormQuestion(mElement);

                if(mFormQuestion == null)

                    throw new Exception("Error 012 - FormQuestion null");

                else

                    mFormQuestionList.add(mFormQuestion);
            }


            else

                Log.w("PARSER", "Campo desconocido en el FormLayout: "+mNodeName);
        }

        // Guardamos todos los FormQuestion en la variable
        mFormLayout.setmFormQuestionList(mFormQuestionList);

        // Questions are listed in document order; their order attribute is stored on each question
        // but not used for sorting here. An empty list is stored when the layout has no
        // FormQuestion tags.
        return mFormLayout;
    }

    /**
     * Metodo para obtener una pregunta de un FormLayout
     *
     * @param mFormQuestionElement
     * @return
     * @throws Exception
     */
    private static FormQuestion getFormQuestion(Element mFormQuestionElement) throws Exception {

        // Every field starts null, and fields whose tags never appear stay null in the returned
        // question.
        FormQuestion mFormQuestion = new FormQuestion(null, null, null, null, null, null);

        // The order attribute is read and validated before the children are examined, so a
        // question lacking it fails with Error 013 even if it also has no children.
        String mOrder = mFormQuestionElement.getAttribute("order");

        // For example, order="2" stores 2, while a missing attribute reads as an empty string and
        // throws.
        if(mOrder == null || mOrder.equals(""))

            throw new Exception("Error 013 - FormQuestion no tiene Order");

        else

            mFormQuestion.setmOrder(Integer.parseInt(mOrder));


        // Listado para recibir los TAG que hay entre los "<FormQuestion>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;

        // Obtenemos los TAG del "<FormQuestion>"
        nl = mFormQuestionElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return null;

        // Children are handled one at a time, so if a tag repeats, the later value overwrites the
        // earlier one.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "FormQuestion"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();

            /*************** TAG "<QuestionId>" *****************/
            if(mNodeName.equals("QuestionId")) {

                // QuestionId is mandatory once the tag appears: an empty tag gives Error 014 and
                // blank text gives Error 015.
                if(!mElement.hasChildNodes())
                    throw new Exception("Error 014 - FormQuestion no tiene FormQuestionID - ChildNodes");

                String mValue = mElement.getFirstChild().getNodeValue();

                if(mValue == null || mValue.equals(""))
                    throw new Exception("Error 015 - FormQuestion no tiene FormQuestionID");
                else
                    mFormQuestion.setmQuestionId(Integer.parseInt(mValue));
            }


            /*************** TAG "<Text>" *****************/
            else if(mNodeName.equals("Text")) {

                // Unlike the other text fields, an empty Text tag is accepted and stored as an
                // empty string rather than rejected.
                if(!mElement.hasChildNodes()) {

                    mFormQuestion.setmText("");

                } else {

                    // Only the first child node is taken, so text broken up by a nested element
                    // keeps only the part before it.
                    String mValue = mElement.getFirstChild().getNodeValue();

                    if(mValue == null || mValue.equals("")) {

                        mFormQuestion.setmText("");

                    } else {

                        mFormQuestion.setmText(mValue);
                    }
                }


            }


            /*************** TAG "<ResponseRequired>" *****************/
            else if(mNodeName.equals("ResponseRequired")) {

                // ResponseRequired must carry text: an empty tag gives Error 018 and a blank value
                // gives Error 019.
                if(!mElement.hasChildNodes())

                    throw new Exception("Error 018 - FormQuestion no tiene Required - ChildNodes");

                String mValue = mElement.getFirstChild().getNodeValue();

                // Boolean.parseBoolean yields true only for "true" in any letter case; any other
                // text, such as "1" or "yes", stores false without an error.
                if(mValue == null || mValue.equals(""))

                    throw new Exception("Error 019 - FormQuestion no tiene Text");

                else

                    mFormQuestion.setmResponseRequired(Boolean.parseBoolean(mValue));
            }


            /*************** TAG "<NextFormLayout>" *****************/
            else if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes()) {

                    // An empty tag is skipped, leaving the question's NextFormLayout as
                    // constructed; non-numeric text throws NumberFormatException from parseInt.
                    String mValue = mElement.getFirstChild().getNodeValue();

                    if(mValue != null)
                        mFormQuestion.setmNextFormLayout(Integer.parseInt(mValue));
                }

            }


            /*************** DISTINTOS TIPOS DE ANSWERS *****************/
            else if(mNodeName.equals("Answer")){

                // The Answer tag must contain child tags, and an empty <Answer/> gives Error 022.
                // The same code, and the next one, also appear in getAnswer, so the message text
                // is what tells them apart.
                if(!mElement.hasChildNodes())

                    throw new Exception("Error 022 - FormQuestion no tiene Answer - ChildNodes");

                // getAnswer is declared to return Object, so the cast restores the Answer type;
                // the result is null when none of the answer-type tags was present.
                Answer mAnswer = (Answer) getAnswer(mElement);

                // A null answer, such as an Answer holding only AnswerId, is reported as Error
                // 023.
                if(mAnswer == null)

                    throw new Exception("Error 023 - Answer null");

                else

                    mFormQuestion.setmAnswer(mAnswer);
            }


            else

                Log.w("PARSER", "Campo desconocido en el FormQuestion: "+mNodeName);
        }

        // A question returned here has its order set and every recognised child tag applied;
        // unknown child tags have only been logged with Log.w.
        return mFormQuestion;
    }


    /**
     * Metodo para cargar todos los distintos tipos de ANSWER
     *
     * @param mAnswerElement
     * @return
     */
    private static Object getAnswer(Element mAnswerElement) throws Exception {

        /*
         * Objeto donde se va guardando el resultado de cada TAG que cojamos abajo. Habrá distintos tipos
         * dependiendo de la información que venga:
         * - CheckBox
         * - CheckBoxList
         * - Date
         * - DateTime
         * - DropDownList
         * - WheelScheme
         * - Number
         * - Photo
         * - RadioButtonList
         * - Telephone
         * - TextBox
         * - Time
         * - Title
         */
        Answer answer = null;

        // Listado para recibir los TAG que hay entre los "<Answer>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;

        // AnswerId is kept in this local and applied to the type object only when the type tag is
        // reached. AnswerId must therefore come before the type tag in the document; if it comes
        // after, the answer keeps a null id.
        Integer 		mAnswerID =null;

        // Obtenemos los TAG del "<Answer>"
        nl = mAnswerElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return answer;

        // Unknown tags fall through every branch without a log entry, unlike the other loops. If
        // several type tags appear, the last one replaces the answer built earlier.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "Answer"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();

            /*************** TAG "<AnswerId>" *****************/
            if(mNodeName.equals("AnswerId")) {

                // An empty AnswerId tag gives Error 022 and blank text gives Error 023; a value
                // such as "12" is parsed to 12.
                if(!mElement.hasChildNodes())

                    throw new Exception("Error 022 - Answer no tiene AnswerID - ChildNodes");

                String mValue = mElement.getFirstChild().getNodeValue();

                if(mValue == null || mValue.equals(""))

                    throw new Exception("Error 023 - Answer no tiene AnswerID");

                else

                    mAnswerID = Integer.parseInt(mValue);
            }


            /*************** TAG "<CheckBox>" *****************/
            else if(mNodeName.equals("CheckBox")) {

                // Each type branch takes the same three steps: build the object from its element,
                // stamp the current mAnswerID on it, and make it the answer to return.
                CheckBox mCheckBox = getCheckBox(mElement);
                mCheckBox.setmAnswerId(mAnswerID);

                answer = mCheckBox;
            }





            /*************** TAG "<CheckBoxList>" *****************/
            else if(mNodeName.equals("CheckBoxList")) {

                // getCheckBoxList throws Error 029 when one of its ListItem elements has no
                // children.
                CheckBoxList mCheckBoxList = getCheckBoxList(mElement);
                mCheckBoxList.setmAnswerId(mAnswerID);

                answer = mCheckBoxList;
            }





            /*************** TAG "<Date>" *****************/
            else if(mNodeName.equals("Date")) {

                // Date, DateTime and Time objects also carry the element's formatDateTime
                // attribute as raw text.
                Date mDate = getDate(mElement);
                mDate.setmAnswerId(mAnswerID);

                answer = mDate;
            }




            /*************** TAG "<DateTime>" *****************/
            else if(mNodeName.equals("DateTime")) {

                DateTime mDateTime = getDateTime(mElement);
                mDateTime.setmAnswerId(mAnswerID);

                answer = mDateTime;
            }



            /*************** TAG "<DropdownList>" *****************/
            else if(mNodeName.equals("DropdownList")) {

                // A ListItem without children inside a DropdownList gives Error 024.
                DropdownList mDropdownList = getDropdownList(mElement);
                mDropdownList.setmAnswerId(mAnswerID);

                answer = mDropdownList;
            }



            /*************** TAG "<WheelScheme>" *****************/
            else if(mNodeName.equals("WheelScheme")) {

                WheelScheme mWheelScheme = getWheelScheme(mElement);
                mWheelScheme.setmAnswerId(mAnswerID);

                answer = mWheelScheme;
            }




            /*************** TAG "<Number>" *****************/
            else if(mNodeName.equals("Number")) {

                // Number is written with its full package name so that it does not clash with
                // java.lang.Number, which every Java file imports implicitly.
                com.dalnetix.assistance.core.xml.parser.Number mNumber = getNumber(mElement);
                mNumber.setmAnswerId(mAnswerID);

                answer = mNumber;
            }



            /*************** TAG "<Photo>" *****************/
            else if(mNodeName.equals("Photo")) {

                // getPhoto throws Error 034 or 035 when a NumPhotos tag is empty.
                Photo mPhoto = getPhoto(mElement);
                mPhoto.setmAnswerId(mAnswerID);

                answer = mPhoto;
            }



            /*************** TAG "<RadioButtonList>" *****************/
            else if(mNodeName.equals("RadioButtonList")) {

                // RadioButtonList uses Error 024 for an empty ListItem, the same code as
                // DropdownList.
                RadioButtonList mRadioButtonList = getRadioButtonList(mElement);
                mRadioButtonList.setmAnswerId(mAnswerID);

                answer = mRadioButtonList;
            }




            /*************** TAG "<Telephone>" *****************/
            else if(mNodeName.equals("Telephone")) {

                Telephone mTelephone = getTelephone(mElement);
                mTelephone.setmAnswerId(mAnswerID);

                answer = mTelephone;
            }



            /*************** TAG "<TextBox>" *****************/
            else if(mNodeName.equals("TextBox")) {

                // getTextBox throws Error 036 or 037 for an empty MaxLength tag.
                TextBox mTextBox = getTextBox(mElement);
                mTextBox.setmAnswerId(mAnswerID);

                answer = mTextBox;
            }


            /*************** TAG "<Time>" *****************/
            else if(mNodeName.equals("Time")) {

                Time mTime = getTime(mElement);
                mTime.setmAnswerId(mAnswerID);

                answer = mTime;
            }


            /*************** TAG "<Title>" *****************/
            else if(mNodeName.equals("Title")) {

                // Title is built directly: the attributes and children of its element are not
                // read, and only the current answer id is set.
                Title mTitle = new Title(Answer.AnswerType.Title, null, null, null);
                mTitle.setmAnswerId(mAnswerID);

                answer = mTitle;
            }
        }

        // The result is null only when no type tag was seen, which includes an Answer holding
        // AnswerId alone.
        return answer;
    }




    /**
     * Distintos tipos de ANSWER
     * 1. CheckBox
     * 2. CheckBoxList
     * 3. DateTime
     * 4. DropdownList
     * 5. WheelScheme
     * 6. Number
     * 7. Photo
     * 8. RadioButtonList
     * 9. Telephone
     * 10. TextBox
     * 11. Time
     * 12. Title
     * 13. Date
     */

    /**
     * Metodo para obtener un CheckBox
     *
     * @param mCheckBoxElement
     * @return
     */
    private static CheckBox getCheckBox(Element mCheckBoxElement) {

        // Nuevo CheckBox que iremos rellenando con los datos de "mCheckBoxElement"
        CheckBox mCheckBox = new CheckBox(Answer.AnswerType.Checkbox, null, null, null, null);

        // Obtenemos la acción relacionada
        String mAction = mCheckBoxElement.getAttribute("action");
        // getAttribute returns an empty string for a missing attribute, so action and default
        // value are never null here; a CheckBox without them stores empty strings.
        mCheckBox.setmAction(mAction);

        // Valor por defecto
        String mDefaultValue = mCheckBoxElement.getAttribute("defaultValue");
        mCheckBox.setmDefaultValue(mDefaultValue);


        // Listado para recibir los TAG que hay entre los "<CheckBox>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;

        // Obtenemos los TAG del "<CheckBox>"
        nl = mCheckBoxElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mCheckBox;

        // Only NextFormLayout is understood inside a CheckBox, and any other child tag is logged
        // with Log.e and skipped. An empty NextFormLayout leaves the field as the constructor set
        // it, and non-numeric text throws NumberFormatException.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "CheckBox"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();




            /*************** TAG "<NextFormLayout>" *****************/
            if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes())
                    mCheckBox.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));

            }

            else
                Log.e("ERROR", "TAG de XML desconocido: "+mNodeName);
        }

        // A CheckBox is always returned, so the setmAnswerId call in getAnswer always has an
        // object to act on.
        return mCheckBox;
    }



    /**
     * Metodo para obtener un CheckBoxList
     *
     * @param mCheckBoxListElement
     * @return
     */
    private static CheckBoxList getCheckBoxList(Element mCheckBoxListElement) throws Exception {

        // Objeto de retorno
        CheckBoxList mCheckBoxList = new CheckBoxList(Answer.AnswerType.CheckBoxList, null, null, null, null);

        // Listado para 'ListItem'
        ArrayList<ListItem> mAListItems = new ArrayList<ListItem>();


        // Obtenemos la acción relacionada
        String mAction = mCheckBoxListElement.getAttribute("action");
        // CheckBoxList reads only the action attribute; no defaultValue is taken from the element.
        mCheckBoxList.setmAction(mAction);


        // Listado para recibir los TAG que hay entre los "<CheckBoxList>"
        NodeList 		nl;
        Element 		mElement;


        // Obtenemos los TAG del "<CheckBoxList>"
        nl = mCheckBoxListElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mCheckBoxList;

        // Only ListItem children are collected, in document order; any other child tag is ignored
        // without logging, so a NextFormLayout placed here has no effect.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "CheckBoxList"
            mElement = (Element) nl.item(i);

            if((mElement.getNodeName()).equals("ListItem")) {

                // getListItem returns null for a ListItem with no children, and that becomes Error
                // 029.
                ListItem mListItem = getListItem(mElement);

                if(mListItem == null)

                    throw new Exception("Error 029 - mCheckBoxList - mListItem null");

                else

                    mAListItems.add(mListItem);
            }
        }


        // The list is stored even when empty, for example when the element held only non-ListItem
        // tags.
        mCheckBoxList.setmListItems(mAListItems);

        return mCheckBoxList;
    }





    /**
     * Metodo para obtener un Date
     *
     * @param mDateElement
     * @return
     */
    private static Date getDate(Element mDateElement) {

        // Objeto a retornar
        Date mDate = new Date(Answer.AnswerType.Date, null, null, null, null, null);

        // Obtenemos la acción relacionada
        String mAction = mDateElement.getAttribute("action");
        mDate.setmAction(mAction);

        // Valor por defecto
        String mDefaultValue = mDateElement.getAttribute("defaultValue");
        mDate.setmDefaultValue(mDefaultValue);

        // Obtenemos el formato de la fecha
        String mDateFormat = mDateElement.getAttribute("formatDateTime");
        // formatDateTime is passed through as raw text; it is not checked or applied to
        // defaultValue here.
        mDate.setmFormatDateTime(mDateFormat);


        // Listado para recibir los TAG que hay entre los "<Date>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;


        // Obtenemos los TAG del "<Date>"
        nl = mDateElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mDate;

        // Works like the loop in getCheckBox: NextFormLayout sets the jump target, and every other
        // tag is logged with Log.e.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "Date"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();




            /*************** TAG "<NextFormLayout>" *****************/
            if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes())
                    mDate.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));

            }


            else
                Log.e("ERROR", "TAG de XML desconocido: "+mNodeName);
        }

        return mDate;
    }



    /**
     * Metodo para obtener un WheelScheme
     *
     * @param mWheelSchemeElement
     * @return
     */
    private static WheelScheme getWheelScheme(Element mWheelSchemeElement) {

        // Objeto a retornar
        WheelScheme mWheelScheme = new WheelScheme(Answer.AnswerType.WheelScheme, null, null, null, null);

        // Obtenemos la acción relacionada
        String mAction = mWheelSchemeElement.getAttribute("action");
        // Reads action and defaultValue the same way CheckBox does; no format attribute is read
        // for this type.
        mWheelScheme.setmAction(mAction);

        // Valor por defecto
        String mDefaultValue = mWheelSchemeElement.getAttribute("defaultValue");
        mWheelScheme.setmDefaultValue(mDefaultValue);


        // Listado para recibir los TAG que hay entre los "<WheelScheme>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;


        // Obtenemos los TAG del "<WheelScheme>"
        nl = mWheelSchemeElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mWheelScheme;

        // Only NextFormLayout is read from the children; other tags are logged and ignored.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "WheelScheme"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();




            /*************** TAG "<NextFormLayout>" *****************/
            if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes())
                    mWheelScheme.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));

            }


            else
                Log.e("ERROR", "TAG de XML desconocido: "+mNodeName);
        }

        return mWheelScheme;
    }




    /**
     * Metodo para obtener un DateTime
     *
     * @param mDateTimeElement
     * @return
     */
    private static DateTime getDateTime(Element mDateTimeElement) {

        // Objeto a retornar
        DateTime mDateTime = new DateTime(Answer.AnswerType.DateTime, null, null, null, null, null);

        // Obtenemos la acción relacionada
        String mAction = mDateTimeElement.getAttribute("action");
        mDateTime.setmAction(mAction);

        // Valor por defecto
        String mDefaultValue = mDateTimeElement.getAttribute("defaultValue");
        mDateTime.setmDefaultValue(mDefaultValue);

        // Obtenemos el formato de la fecha
        String mDateFormat = mDateTimeElement.getAttribute("formatDateTime");
        // Reads the same attributes as Date, formatDateTime included; only the AnswerType given to
        // the constructor differs.
        mDateTime.setmFormatDateTime(mDateFormat);


        // Listado para recibir los TAG que hay entre los "<DateTime>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;


        // Obtenemos los TAG del "<DateTime>"
        nl = mDateTimeElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mDateTime;

        // Child handling is the same as in getDate.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "DateTime"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();




            /*************** TAG "<NextFormLayout>" *****************/
            if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes())
                    mDateTime.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));

            }


            else
                Log.e("ERROR", "TAG de XML desconocido: "+mNodeName);
        }

        return mDateTime;
    }




    /**
     * Metodo para obtener un DropdownList
     *
     * @param mDropdownListElement
     * @return
     */
    private static DropdownList getDropdownList(Element mDropdownListElement) throws Exception {

        // Objeto a retornar
        DropdownList mDropdownList = new DropdownList(Answer.AnswerType.DropdownList, null, null, null);

        // Listado para 'ListItem'
        ArrayList<ListItem> mAListItems = new ArrayList<ListItem>();


        // Obtenemos la acción relacionada
        String mAction = mDropdownListElement.getAttribute("action");
        // Only action is read from the attributes; defaultValue is not taken for a DropdownList.
        mDropdownList.setmAction(mAction);


        // Listado para recibir los TAG que hay entre los "<DropdownList>"
        NodeList 		nl;
        Element 		mElement;


        // Obtenemos los TAG del "<DropdownList>"
        nl = mDropdownListElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mDropdownList;

        // Collects ListItem children in order and skips other tags without logging.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "DropdownList"
            mElement = (Element) nl.item(i);

            if((mElement.getNodeName()).equals("ListItem")) {

                // An empty ListItem makes getListItem return null, which is reported as Error 024.
                ListItem mListItem = getListItem(mElement);

                if(mListItem == null)

                    throw new Exception("Error 024 - mDropdownList - mListItem null");

                else

                    mAListItems.add(mListItem);
            }
        }


        mDropdownList.setmListItems(mAListItems);

        return mDropdownList;
    }



    /**
     * Metodo para obtener un Number
     *
     * @param mNumberElement
     * @return
     */
    private static com.dalnetix.assistance.core.xml.parser.Number getNumber(Element mNumberElement) throws Exception {

        // Every field starts null, so a Number without MaxValue or MinValue tags carries null
        // limits.
        com.dalnetix.assistance.core.xml.parser.Number mNumber = new com.dalnetix.assistance.core.xml.parser.Number(Answer.AnswerType.Number, null, null, null, null, null, null);


        // Obtenemos la acción relacionada
        String mAction = mNumberElement.getAttribute("action");
        mNumber.setmAction(mAction);

        // Valor por defecto
        String mDefaultValue = mNumberElement.getAttribute("defaultValue");
        mNumber.setmDefaultValue(mDefaultValue);


        // Listado para recibir los TAG que hay entre los "<Number>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;


        // Obtenemos los TAG del "<Number>"
        nl = mNumberElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mNumber;

        // Besides NextFormLayout, this loop reads the MaxValue and MinValue limits; other tags are
        // logged with Log.e.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "Number"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();




            /*************** TAG "<NextFormLayout>" *****************/
            if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes())
                    mNumber.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));

            }


            /*************** TAG "<MaxValue>" *****************/
            else if(mNodeName.equals("MaxValue")) {

                // A MaxValue tag must hold text: an empty tag gives Error 030 and blank text gives
                // Error 031.
                if(!mElement.hasChildNodes())

                    throw new Exception("Error 030 - mNumber no tiene NumberMAX - ChildNodes");

                String mValue = mElement.getFirstChild().getNodeValue();

                // Double.parseDouble accepts forms such as "10", "-2.5" or "1e3", and throws
                // NumberFormatException for text like "ten".
                if(mValue == null || mValue.equals(""))

                    throw new Exception("Error 031 - mNumber no tiene NumberMAX");

                else

                    mNumber.setmMaxValue(Double.parseDouble(mValue));
            }


            /*************** TAG "<MinValue>" *****************/
            else if(mNodeName.equals("MinValue")) {

                // MinValue follows the MaxValue rules with Errors 032 and 033, and each limit is
                // stored as given.
                if(!mElement.hasChildNodes())

                    throw new Exception("Error 032 - mNumber no tiene NumberMIN - ChildNodes");

                String mValue = mElement.getFirstChild().getNodeValue();

                if(mValue == null || mValue.equals(""))

                    throw new Exception("Error 033 - mNumber no tiene NumberMIN");

                else

                    mNumber.setmMinValue(Double.parseDouble(mValue));
            }


            else
                Log.e("ERROR", "TAG de XML desconocido: "+mNodeName);
        }

        return mNumber;
    }




    /**
     * Metodo para obtener un Photo
     *
     * @param mPhotoElement
     * @return
     */
    private static Photo getPhoto(Element mPhotoElement) throws Exception {

        // Fields not set below, such as the photo count when NumPhotos is absent, remain null.
        Photo mPhoto = new Photo(Answer.AnswerType.Photo, null, null, null, null, null);


        // Obtenemos la acción relacionada
        String mAction = mPhotoElement.getAttribute("action");
        mPhoto.setmAction(mAction);

        // Valor por defecto
        String mDefaultValue = mPhotoElement.getAttribute("defaultValue");
        mPhoto.setmDefaultValue(mDefaultValue);


        // Listado para recibir los TAG que hay entre los "<Photo>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;


        // Obtenemos los TAG del "<Photo>"
        nl = mPhotoElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mPhoto;

        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "Photo"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();




            /*************** TAG "<NextFormLayout>" *****************/
            if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes())
                    mPhoto.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));

            }


            /*************** TAG "<NumPhotos>" *****************/
            else if(mNodeName.equals("NumPhotos")) {

                // NumPhotos must hold text: an empty tag gives Error 034, blank text gives Error
                // 035, and a value like "3" is stored as 3.
                if(!mElement.hasChildNodes())

                    throw new Exception("Error 034 - mPhoto no tiene PhotoNum - ChildNodes");

                String mValue = mElement.getFirstChild().getNodeValue();

                if(mValue == null || mValue.equals(""))

                    throw new Exception("Error 035 - mPhoto no tiene PhotoNum");

                else

                    mPhoto.setmNumPhotos(Integer.parseInt(mValue));
            }


            else
                Log.e("ERROR", "TAG de XML desconocido: "+mNodeName);
        }

        return mPhoto;
    }




    /**
     * Metodo para obtener un RadioButtonList
     *
     * @param mRadioButtonListElement
     * @return
     */
    private static RadioButtonList getRadioButtonList(Element mRadioButtonListElement) throws Exception {

        // Objeto a retornar
        RadioButtonList mRadioButtonList = new RadioButtonList(Answer.AnswerType.RadioButtonList, null, null, null, null);

        // Listado para 'ListItem'
        ArrayList<ListItem> mAListItems = new ArrayList<ListItem>();


        // Obtenemos la acción relacionada
        String mAction = mRadioButtonListElement.getAttribute("action");
        // As with the other list types, only action is read from the element's attributes.
        mRadioButtonList.setmAction(mAction);


        // Listado para recibir los TAG que hay entre los "<RadioButtonList>"
        NodeList 		nl;
        Element 		mElement;


        // Obtenemos los TAG del "<RadioButtonList>"
        nl = mRadioButtonListElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mRadioButtonList;

        // ListItem children are gathered in document order, and other tags are dropped without
        // logging.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "RadioButtonList"
            mElement = (Element) nl.item(i);

            if((mElement.getNodeName()).equals("ListItem")) {

                ListItem mListItem = getListItem(mElement);

                // A null item, meaning a ListItem with no children, throws Error 024.
                if(mListItem == null)

                    throw new Exception("Error 024 - mRadioButtonList - mListItem null");

                else

                    mAListItems.add(mListItem);
            }
        }


        mRadioButtonList.setmListItems(mAListItems);

        return mRadioButtonList;
    }




    /**
     * Metodo para obtener un Telephone
     *
     * @param mTelephoneElement
     * @return
     */
    private static Telephone getTelephone(Element mTelephoneElement) {

        // Objeto a retornar
        Telephone mTelephone = new Telephone(Answer.AnswerType.Telephone, null, null, null, null);


        // Obtenemos la acción relacionada
        String mAction = mTelephoneElement.getAttribute("action");
        mTelephone.setmAction(mAction);

        // Valor por defecto
        String mDefaultValue = mTelephoneElement.getAttribute("defaultValue");
        // Any child other than NextFormLayout is logged with Log.e in the loop below and ignored.
        mTelephone.setmDefaultValue(mDefaultValue);


        // Listado para recibir los TAG que hay entre los "<Telephone>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;


        // Obtenemos los TAG del "<Telephone>"
        nl = mTelephoneElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mTelephone;

        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "Telephone"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();




            /*************** TAG "<NextFormLayout>" *****************/
            if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes())
                    mTelephone.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));

            }


            else
                Log.e("ERROR", "TAG de XML desconocido: "+mNodeName);
        }

        return mTelephone;
    }




    /**
     * Metodo para obtener un TextBox
     *
     * @param mTextBoxElement
     * @return
     */
    private static TextBox getTextBox(Element mTextBoxElement) throws Exception {

        // Objeto a retornar
        TextBox mTextBox = new TextBox(Answer.AnswerType.TextBox, null, null, null, null, null);


        // Obtenemos la acción relacionada
        String mAction = mTextBoxElement.getAttribute("action");
        mTextBox.setmAction(mAction);

        // Valor por defecto
        String mDefaultValue = mTextBoxElement.getAttribute("defaultValue");
        mTextBox.setmDefaultValue(mDefaultValue);


        // Listado para recibir los TAG que hay entre los "<TextBox>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;


        // Obtenemos los TAG del "<TextBox>"
        nl = mTextBoxElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mTextBox;

        // Reads NextFormLayout and MaxLength; MaxLength is a mandatory integer once present, like
        // the other numeric tags.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "TextBox"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();




            /*************** TAG "<NextFormLayout>" *****************/
            if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes())
                    mTextBox.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));

            }


            else if(mNodeName.equals("MaxLength")) {

                // An empty MaxLength tag gives Error 036 and blank text gives Error 037; for
                // example, <MaxLength>50</MaxLength> stores 50.
                if(!mElement.hasChildNodes())

                    throw new Exception("Error 036 - mTextBox no tiene MaxLength - ChildNodes");

                String mValue = mElement.getFirstChild().getNodeValue();

                if(mValue == null || mValue.equals(""))

                    throw new Exception("Error 037 - mTextBox no tiene MaxLength");

                else

                    mTextBox.setmMaxLength(Integer.parseInt(mValue));
            }


            else
                Log.e("ERROR", "TAG de XML desconocido: "+mNodeName);
        }

        return mTextBox;
    }




    /**
     * Metodo para obtener un Time
     *
     * @param mTimeElement
     * @return
     */
    private static Time getTime(Element mTimeElement) {

        // Objeto a retornar
        Time mTime = new Time(Answer.AnswerType.Time, null, null, null, null, null);


        // Obtenemos la acción relacionada
        String mAction = mTimeElement.getAttribute("action");
        mTime.setmAction(mAction);

        // Valor por defecto
        String mDefaultValue = mTimeElement.getAttribute("defaultValue");
        mTime.setmDefaultValue(mDefaultValue);

        // Obtenemos el formato de la fecha
        String mDateFormat = mTimeElement.getAttribute("formatDateTime");
        // Time uses the same formatDateTime attribute name as Date and DateTime for its format.
        mTime.setmFormatDateTime(mDateFormat);

        // Listado para recibir los TAG que hay entre los "<Time>"
        NodeList 		nl;
        Element 		mElement;
        String			mNodeName;


        // Obtenemos los TAG del "<Time>"
        nl = mTimeElement.getChildNodes();

        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return mTime;

        // Only NextFormLayout is recognised among the children; anything else is logged with
        // Log.e.
        for (int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "Time"
            mElement = (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName = mElement.getNodeName();




            /*************** TAG "<NextFormLayout>" *****************/
            if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes())
                    mTime.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));

            }


            else
                Log.e("ERROR", "TAG de XML desconocido: "+mNodeName);
        }

        return mTime;
    }

    /**
     * Metodo para obtener un ListItem
     *
     * @param mListItemElement
     * @return
     * @throws Exception
     */
    private static ListItem getListItem(Element mListItemElement) throws Exception {

        // All fields start null, so Checked and Selected stay null unless their tags carry text.
        ListItem mListItem = new ListItem(null, null, null, null, null);

        // Listado para recibir los TAG que hay entre los "<ListItem>"
        NodeList 		nl = mListItemElement.getChildNodes();
        Element 		mElement;
        String			mNodeName;



        // Sin TAG hijos
        if(nl == null || nl.getLength() <= 0)

            return null;

        // Unlike the loops of the answer types, unknown tags here fall through every branch
        // without being logged.
        for(int i = 0; i < nl.getLength(); i++) {

            // Obtenemos cada elemento entrando en "ListItem"
            mElement 	= (Element) nl.item(i);

            // Obtenemos el nombre de los TAG
            mNodeName 	= mElement.getNodeName();



            /**************** TAG "<NextFormLayout>" ****************/
            if(mNodeName.equals("NextFormLayout")) {

                // La precondición o check en en caso de que Notify nos mande un <NextFormLayout></NextFormLayout>
                if(mElement.hasChildNodes())
                    mListItem.setmNextFormLayout(Integer.parseInt(mElement.getFirstChild().getNodeValue()));

            }



            /**************** TAG "<Text>" ****************/
            else if(mNodeName.equals("Text")) {

                // Text is mandatory once present: an empty tag gives Error 025 and blank text
                // gives Error 026. Unlike the Text of FormQuestion, an empty value is rejected.
                if(!mElement.hasChildNodes())

                    throw new Exception("Error 025 - ListItem no tiene TEXT - ChildNodes");

                String mValue = mElement.getFirstChild().getNodeValue();

                if(mValue == null || mValue.equals(""))

                    throw new Exception("Error 026 - ListItem no tiene TEXT");

                else

                    mListItem.setmText(mValue);
            }



            /**************** TAG "<Value>" ****************/
            else if(mNodeName.equals("Value")) {

                // Value follows the same rule with Errors 027 and 028, and it is kept as a string
                // rather than parsed.
                if(!mElement.hasChildNodes())

                    throw new Exception("Error 027 - ListItem no tiene VALUE - ChildNodes");

                String mValue = mElement.getFirstChild().getNodeValue();

                if(mValue == null || mValue.equals(""))

                    throw new Exception("Error 028 - ListItem no tiene VALUE");

                else

                    mListItem.setmValue(mValue);
            }


            /**************** TAG "<Checked>" ****************/
            else if(mNodeName.equals("Checked")) {

                // Checked is optional: parseBoolean turns "true" in any case into true and any
                // other text into false, while an empty tag leaves the field unset.
                if(mElement.hasChildNodes())
                    mListItem.setmCheked(Boolean.parseBoolean(mElement.getFirstChild().getNodeValue()));
            }


            /**************** TAG "<Selected>" ****************/
            else if(mNodeName.equals("Selected")) {

                // Selected follows the same rule as Checked.
                if(mElement.hasChildNodes())
                    mListItem.setmSelected(Boolean.parseBoolean(mElement.getFirstChild().getNodeValue()));
            }
        }

        // A ListItem that has children but none of the known tags is still returned, with every
        // field null.
        return mListItem;
    }
}
