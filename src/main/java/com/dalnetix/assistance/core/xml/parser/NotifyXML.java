package com.dalnetix.assistance.core.xml.parser;

/**
 * A publicly-accessible class which defines the different tags and texts used
 * on a XML document to inform its parser to parse it.
 * 
 */
public class NotifyXML {
	
	// FormConfiguration elements
	/* ### The name of the FormConfiguration node ### */
	public static final String NOTIFY_FORMCONFIGURATION							= "FormConfiguration";

	/* ### The reference_id of the FormConfiguration node ### */
	public static final String NOTIFY_FORMCONFIGURATION_REFERENCE				= "reference_id";
	/* ### The name of the FormLayout node ### */
	public static final String NOTIFY_FORMLAYOUT								= "FormLayout";
	
	/* ### The FormLayoutId attribute of the FormLayout nodes ### */
	public static final String NOTIFY_FORMLAYOUT_ID								= "FormLayoutId";
	
	/* ### The default NextFormLayout attribute of the FormLayout nodes ### */
	public static final String NOTIFY_FORMLAYOUT_NEXTFORM_DEFAULT				= "NextFormLayout";
	
	/* ### The name of the FormQuestion node ### */
	public static final String NOTIFY_FORMQUESTION								= "FormQuestion";
	
	/* ### The order attribute of the FormQuestion nodes ### */
	public static final String NOTIFY_FORMQUESTION_ORDER						= "order";
	
	/* ### The QuestionId attribute of the FormQuestion nodes ### */
	public static final String NOTIFY_FORMQUESTION_ID							= "QuestionId";
	
	/* ### The Text attribute of the FormQuestion nodes ### */
	public static final String NOTIFY_FORMQUESTION_TEXT							= "Text";
	
	/* ### The ResponseRequired attribute of the FormQuestion nodes ### */
	public static final String NOTIFY_FORMQUESTION_REQUIRED						= "ResponseRequired";
	
	/* ### The NextFormLayout attribute of the FormQuestion nodes ### */
	public static final String NOTIFY_FORMQUESTION_NEXTFORMLAYOUT				= "NextFormLayout";
	
	/* ### The Answer node type for answers of WheelScheme type ### */
	public static final String NOTIFY_WHEEL_SCHEME 								= "WheelScheme";
	
	/* ### The Answer node type for answers of Date type ### */
	public static final String NOTIFY_DATE										= "Date";
	
	/* ### The Answer node FormatDateTime attribute of the Date nodes ### */
	public static final String NOTIFY_DATE_FORMAT_DATETIME						= "formatDateTime";
	
	/* ### The Answer node type for answers of DateTime type ### */
	public static final String NOTIFY_DATETIME									= "DateTime";
	
	/* ### The Answer node type for answers of Number type ### */
	public static final String NOTIFY_NUMBER									= "Number";
	
	/* ### The Answer node Number attribute MinValue of the Number nodes ### */
	public static final String NOTIFY_NUMBER_MIN								= "MinValue";
	
	/* ### The Answer node Number attribute MaxValue of the Number nodes ### */
	public static final String NOTIFY_NUMBER_MAX								= "MaxValue";
	
	/* ### The Answer node type for answers of Checkbox type ### */
	public static final String NOTIFY_CHECKBOX									= "CheckBox";
	
	/* ### The Answer node type for answers of Checkboxlist type ### */
	public static final String NOTIFY_CHECKBOXLIST								= "CheckBoxList";
	
	/* ### The Answer node type for answers of Time type ### */
	public static final String NOTIFY_TIME										= "Time";
	
	/* ### The Answer node type for answers of Title type ### */
	public static final String NOTIFY_TITLE										= "Title";
	
	/* ### The Answer node type for answers of Dropdownlist type ### */
	public static final String NOTIFY_DROPDOWNLIST								= "DropdownList";
	
	/* ### The Answer node type for answers of Photo type ### */
	public static final String NOTIFY_PHOTO										= "Photo";
	
	/* #### The Answer Photo's NumPhotos attribute ### */
	public static final String NOTIFY_PHOTO_NUM									= "NumPhotos";
	
	/* ### The Answer node type for answers of RadioButtonlist type ### */
	public static final String NOTIFY_RADIOBUTTONLIST							= "RadioButtonList";
	
	/* ### The Answer node type for answers of TextBox type ### */
	public static final String NOTIFY_TEXTBOX									= "TextBox";
	
	/* ### The Answer node TextBox attribute MaxLength of the TextBox nodes ### */
	public static final String NOTIFY_TEXTBOX_LENGTH							= "MaxLength";
	
	/* ### The Answer type for Telephone elements ### */
	public static final String NOTIFY_TELEPHONE									= "Telephone";
	
	/* ### The name of the Answer node ### */
	public static final String NOTIFY_ANSWER									= "Answer";
	
	/* ### The name of the AnswerId attribute of answer nodes ### */
	public static final String NOTIFY_ANSWER_ID									= "AnswerId";
	
	/* ### The defaultValue attribute of the Answer nodes ### */
	public static final String NOTIFY_ANSWER_DEFAULT_VALUE						= "defaultValue";
	
	/* ### The action attribute of the Answer nodes ### */
	public static final String NOTIFY_ANSWER_ACTION								= "action";
	
	/* ### The NextFormLayout attribute of the Answer nodes ### */
	public static final String NOTIFY_ANSWER_NEXTFORM							= "NextFormLayout";
	
	/* ### The ListItem node name ### */
	public static final String NOTIFY_LISTITEM									= "ListItem";
	
	/* ### The NextFormLayout attribute of ListItem nodes ### */
	public static final String NOTIFY_LISTITEM_NEXTFORM							= "NextFormLayout";
	
	/* ### The text attribute of ListItem nodes ### */
	public static final String NOTIFY_LISTITEM_TEXT								= "Text";
	
	/* ### The value attribute of ListItem nodes ### */
	public static final String NOTIFY_LISTITEM_VALUE							= "Value";
	
	/* ### The selected attribute of ListItem nodes ### */
	public static final String NOTIFY_LISTITEM_SELECTED							= "Selected";
	
	/* ### The checked attribute of ListItem nodes ### */
	public static final String NOTIFY_LISTITEM_CHECKED							= "Checked";

}
