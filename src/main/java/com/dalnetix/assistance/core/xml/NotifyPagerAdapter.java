package com.dalnetix.assistance.core.xml;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.xml.parser.Answer;
import com.dalnetix.assistance.core.xml.parser.FormConfiguration;
import com.dalnetix.assistance.core.xml.parser.FormLayout;
import com.dalnetix.assistance.core.xml.parser.FormQuestion;
import com.dalnetix.assistance.core.xml.parser.TextBox;
import com.dalnetix.assistance.core.xml.utils.Languages;

import java.util.HashMap;

public class NotifyPagerAdapter extends PagerAdapter{    
    
	// -------------------------------------------------
	//     ATRIBUTES
	// -------------------------------------------------

    private int count = 1;
    private Context context;
    private Activity activity;
    private int mActualID;
    private FormConfiguration mFormConfiguration = null;
    private HashMap<Integer, FormConfiguration> mFormsConfiguration= null;
    protected int numQuestionInLayout;
    protected Integer mNextLayoutID;
    protected boolean isOneQuestion;
    protected LinearLayout mLinearLayout;
    protected View mLayout;
    protected FormLayout mFormLayout;
 	
	// -------------------------------------------------
	//     PUBLIC METHODS
	// -------------------------------------------------

    /**
     * Constructor del Pager
     * 
     * @param activity
     * @param fLayoutID
     * @param fc
     * @param formsConf
     */
    public NotifyPagerAdapter(Activity activity, 
    						  int fLayoutID,
    						  FormConfiguration fc,
    		                  HashMap<Integer, FormConfiguration> formsConf) 
    {    	    	
    	context = activity.getApplicationContext();
    	this.activity = activity;
    	mActualID = fLayoutID;
    	mFormConfiguration = fc;
    	mFormsConfiguration = formsConf;
    	// The layout is resolved once, so every page this adapter instantiates is built from
    	// layout mActualID, whatever the position.
    	mFormLayout = mFormConfiguration.getFormLayoutById(mActualID);
    }
    
    
    // ------------------------------------------------------
    //      METODOS PUBLICS 
    // ------------------------------------------------------ 
    

    @Override
    public int getCount() 
    {
        // This is 1 until the first instantiateItem call, then the ViewPager's child count.
        return count;
    }


	@Override
	public boolean isViewFromObject(View arg0, Object arg1) 
	{
		return false;
	}
    
	
	@Override
    public Object instantiateItem(View pager, int position)
    {   
		 // mirar si només hi ha una pregunta
    	isOneQuestion = mFormLayout.getNumFormQuestions() == 1;
    	
		mNextLayoutID = mFormLayout.getmNextFormLayout();		
			
		// Comprovem si nomes te una pregunta i en tal cas	
		if(isOneQuestion) {
			View view = generateLinearLayoutOneQuestion();
			// A view with no parent is its own root, so mLayout is the view just generated. An
			// override of generateLinearLayoutOneQuestion must return a LinearLayout, and one of
			// generateLinearLayout a ScrollView, or these casts fail.
			mLayout = (LinearLayout)view.getRootView();
    	} else {
    		View view = generateLinearLayout();
    		mLayout = (ScrollView)view.getRootView();
    	}
		
		// Ens guardem el ID pel postres		
		mLayout.setTag(R.string.ScrollId, mFormLayout.getmFormLayoutId());
		// The current and next layout ids travel on the page root so that code holding only the
		// view can find them.
		mLayout.setTag(R.string.nextScrollId, mNextLayoutID);
		
		// Creem el pare del Layout
		mLinearLayout = new LinearLayout(context);
		
		// -------------------------------
		// La resta de camps		
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
	    mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    // This must be set before the loop, because getTypeEditorInfo reads it to pick the
	    // keyboard action. It counts every question, including types the switch below skips.
	    numQuestionInLayout = mFormLayout.getmFormQuestionList().size();
				
	    for (int i = 0; i < numQuestionInLayout; i++){		    	
	    	// Obtenim el layout list
		    FormQuestion mFormQuestion = mFormLayout.getmFormQuestionList().get(i);
		    // Busquem el tipus de la Question	    
		    Answer.AnswerType mType =  mFormQuestion.getmAnswer().getmAnswerType();	    	
		    switch(mType) { 
				case TextBox:					
					createTextBoxAnswer(mFormQuestion, i);    	
					break;
				case Number:
					createNumberAnswer(mFormQuestion, i);
					break;
				default:
					break;
		    }
		}

		// Afegim el layout
	    if(isOneQuestion) {
	    	((LinearLayout)mLayout).addView(mLinearLayout);
	    } else {
	    	((ScrollView)mLayout).addView(mLinearLayout);
	    }	
	    		
        ((ViewPager)pager).addView(mLayout, 0);
        count = ((ViewPager) pager).getChildCount();
        
        return mLayout;             
    }
    
    
    @Override
    public void destroyItem(View pager, int position, Object view) 
    {
        ((ViewPager) pager).removeView((View) view);
        // Removing a page changes the child count that getCount follows, so observers are told the
        // data changed.
        this.notifyDataSetChanged();
    }

    
	@Override
	public void finishUpdate(View arg0) {}
	
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {	}
	
	@Override
	public Parcelable saveState() { 	return null;	}
	
	@Override
	public void startUpdate(View arg0) { }
	
	
	
	// ------------------------------------------------------
	//      METODOS PROTECTED DE UTILIDAD, PARA SUBCLASES
	// ------------------------------------------------------
	
	
	public View generateLinearLayoutOneQuestion() {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ll.setLayoutParams(layoutParams);
		// 15dp is converted to pixels, e.g. 30px at density 2.0. The bottom padding stays 0.
		int divide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		ll.setPadding(divide, divide, divide, 0);
		ll.setBackgroundColor(Color.WHITE);
		
		return ll;
	}
	
	
	public View generateLinearLayout() {
		ScrollView ll = new ScrollView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ll.setLayoutParams(params);
		int divide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		ll.setPadding(divide, divide, divide, 0);
		ll.setBackgroundColor(Color.WHITE);
		return ll;
	}
	
	
	/**
	 * Funcion que inicializa y devuelve un wedget de tipo EditText.
	 * 
	 * @return EditText inicializado.
	 */
	public EditText createNumberAnswerView(){
		EditText mEditText = new EditText(context);
		mEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return mEditText;
	}
	
    
    /**
     * Metodo que collera la part nombre que responen el formulari
     * 
     * @param mFormQuestion
     * @param questionPosition
     */
	private void createNumberAnswer(FormQuestion mFormQuestion, int questionPosition) {
		// The class is fully qualified so it does not clash with java.lang.Number.
		com.dalnetix.assistance.core.xml.parser.Number mNumber;
		EditText mEditText;
		TextView mTextView;
		LinearLayout mContentLayout;
		
		// Colectem l'ID i demes propietats
		mNumber = (com.dalnetix.assistance.core.xml.parser.Number)mFormQuestion.getmAnswer();
		
		// Obtenim el Layout
		mContentLayout = createContentLayout(mFormQuestion);				

        // Ara establim el text
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);			
				
		// EditText de Numero
		mEditText = createNumberAnswerView();		
		mEditText.setImeOptions(getTypeEditorInfo(questionPosition));
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Ensenyem en que layout aquesta la resposta
		mEditText.setTag(R.string.AnswerIdElement, mNumber.getmAnswerId());
		mEditText.setTag(R.string.NextFormLayout, mNumber.getmNextFormLayout());
		// Guardem els valors maxim i minim
		mEditText.setTag(R.string.MaxValueNumber, mNumber.getmMaxValue());
		mEditText.setTag(R.string.MinValueNumber, mNumber.getmMinValue());
		// Establim el valor per defecte , si en te
		setDefaultValue(mNumber, mEditText);
		// Ho afegim
		mContentLayout.addView(mEditText);
		
		// Esta entre els valors
		mTextView = new TextView(context);
		mTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// intValue() drops any fractional part of the limits, so 2.7 to 9.5 shows as "2" and "9".
		// The resource strings must carry their own spacing.
		mTextView.setText(context.getString(R.string.layout_notify_info_number_between) + mNumber.getmMinValue().intValue() + context.getString(R.string.layout_notify_error_and) + mNumber.getmMaxValue().intValue());
		mContentLayout.addView(mTextView);			
					
	    mLinearLayout.addView(mContentLayout);    
	} 
	
	
	public EditText createTextBoxAnswerView(){
		EditText mEditText = new EditText(context);
		mEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return mEditText;
	}
	

    /**
     * Metodo que collera la part que els editText són del tipus text.
     * 
     * @param mFormQuestion
     * @param questionPosition
     */
	private void createTextBoxAnswer(FormQuestion mFormQuestion, int questionPosition) {
		EditText mEditText;
		TextBox mTextBox;
		LinearLayout mContentLayout;
		
		// Colectem l'ID i demes propietats
		mTextBox = (TextBox)mFormQuestion.getmAnswer();

		// Obtenim el Layout
		mContentLayout = createContentLayout(mFormQuestion);				
		
        // Establim el text de la pregunta
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);
		
		// EditText
		mEditText = createTextBoxAnswerView();
		mEditText.setImeOptions(getTypeEditorInfo(questionPosition));
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		// Obtenim si te el camp esta limitat
		if (mTextBox.getmMaxLength() != null) {
			// Si el camp està limitat aleshores el limitem
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(mTextBox.getmMaxLength());
			// setFilters replaces any filters already on the field.
			mEditText.setFilters(FilterArray);
		}
		// Ensenyem en que layout aquesta la resposta
		mEditText.setTag(R.string.AnswerIdElement, mTextBox.getmAnswerId());
		mEditText.setTag(R.string.NextFormLayout, mTextBox.getmNextFormLayout());
		// Establim el valor per defecte , si en te
		setDefaultValue(mTextBox, mEditText);
		// Ho afegim
		mContentLayout.addView(mEditText);
		// Ho Afegim
		mLinearLayout.addView(mContentLayout);
	} 

    
    protected LinearLayout createContentLayout(FormQuestion mFormQuestion){
    	// Collectim el TAG PARA identificar cual tipus es , a cada camp
    	Answer.AnswerType mTypeElement = mFormQuestion.getmAnswer().getmAnswerType();
    	LinearLayout mContentLayout;
    	// Primer creem el layout que sera vertical => Margins
		mContentLayout = new LinearLayout(context);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mContentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));		
		// Establim el TAG que esta entre afegim
		mContentLayout.setTag(R.string.TypeElement, mTypeElement);
		// Establim si el camp es obligatori o no
		mContentLayout.setTag(R.string.requiredField, Boolean.valueOf(mFormQuestion.getmResponseRequired().booleanValue()));
		
		return mContentLayout;
    }
    
    
    public TextView createTitleQuestionView(){
    	TextView mTitle = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This margin is 16 raw pixels, not dp, so it scales differently from the 15dp padding.
		params.topMargin = 16;
		mTitle.setLayoutParams(params);
    	return mTitle;
    } 
    
    
    /**
     * Metode que collera el titol de cada multiLenguatge
     * 
     * @param mFormQuestion
     * @param mContentLayout
     * @param questionPosition
     */
	protected void setQuestionText(FormQuestion mFormQuestion, LinearLayout mContentLayout, int questionPosition) {		
		// Collim la ID pel questionId i l'ordre en que ha quedat el titol
		Integer mQuestionID = mFormQuestion.getmQuestionId();
		Integer mOrder = mFormQuestion.getmOrder();
				
		// Creem el titol
		TextView mTitle = createTitleQuestionView();
		mTitle.setText(mFormQuestion.getmText());
		// Establim
		mTitle.setTag(R.string.QuestionIdElement,mQuestionID);		
		// getmOrder() must not be null; it is unboxed before tagging.
		mTitle.setTag(R.string.QuestionOrder, mOrder.intValue());
		// Posem tots els idiomes pel pregunta
		putMultiLanguageTitles(mTitle, questionPosition);	
	    // Finalment Afegim el Title de la pregunta
	    mContentLayout.addView(mTitle);		
	}
	
	
	private void putMultiLanguageTitles(TextView mTitle, int questionPosition){
		// Codis dels idiomes i els seus recursos
		Integer[] listLanguages =  Languages.getListCodeLanguages();
		// The two arrays are paired by index, so stringLanguages must be at least as long as
		// listLanguages.
		Integer[] stringLanguages =  Languages.getLanguagesResource(activity);
		int cont = listLanguages.length;
		// Establim el tag per cadascun un
		for (int i = 0; i < cont; i++){
			// Collim el text de la pregunta en aquest idioma
			String mTitleText = mFormsConfiguration.get(listLanguages[i]).getFormLayoutById(mActualID)
					.getmFormQuestionList().get(questionPosition).getmText();
			// Posem els TAGS tots els llenguatges
			mTitle.setTag(stringLanguages[i], mTitleText);	
		}
	}

    
	/**
	 * metode que retorna l'imeoption del camp:
	 * "done" per l'ultim camp, "next" per la resta
	 */
	protected int getTypeEditorInfo(int questionPosition){	  
		// With numQuestionInLayout = 3, positions 0 and 1 get EditorInfo.IME_ACTION_NEXT and
		// position 2 gets EditorInfo.IME_ACTION_DONE. It relies on numQuestionInLayout being
		// set before any answer view is built.
		int keyAction;
		
		//check if its the last edit text field to display done
		if (questionPosition == (numQuestionInLayout - 1)){
			keyAction = EditorInfo.IME_ACTION_DONE;
		} else {
			keyAction = EditorInfo.IME_ACTION_NEXT;
		} 		  		  
		return keyAction;
	}
	
	
	/**
	 * Estableix el valor per defecte de la resposta al camp, si en te.
	 * 
	 * @param mAnswer  la resposta
	 * @param mField  el camp
	 */
	protected void setDefaultValue(Answer mAnswer, Object mField){
		// A null default leaves the field untouched.
		String defaultValue = mAnswer.getmDefaultValue();
			
		if (defaultValue != null){
			Answer.AnswerType mType = mAnswer.getmAnswerType();
			switch(mType) {
				case Date: {
					TextView mDateView = (TextView)mField;
					// Date ignores the stored default text and always shows the current date.
					mDateView.setText(Utils.getNowDate());
					break;
				}
				case Time:{
					TextView mDateTextView = (TextView)mField;
					mDateTextView.setText(defaultValue);
					break;
				}
				
				case Checkbox: 
				{
					// Only "true", in any case, checks the box; any other text leaves it
					// unchecked.
					Boolean mDefaultBoolean = Boolean.parseBoolean(defaultValue);
					CheckBox mCheckB = (CheckBox)mField;
					mCheckB.setChecked(mDefaultBoolean.booleanValue());
					break;
				}
				case Number:
				case TextBox:
				case Telephone:		
				{
					// For these types the field must be an EditText.
					EditText mNumber = (EditText)mField;
					mNumber.setText(defaultValue);
					break;
				}
				default:
					break;
			}
		}
	}

}
