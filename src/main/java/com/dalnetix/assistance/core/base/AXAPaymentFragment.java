/*
 * Fragment that shows one of six step titles, chosen by a position, in a shared layout.
 * newInstance stores the position in both the field and the arguments. onCreateView reads it back
 * from the arguments when they are present and maps positions 0 to 5 to a string resource in
 * textView1.
 */
package com.dalnetix.assistance.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalnetix.assistance.core.R;

/**
 * The Class AXAPaymentFragment.
 */
public class AXAPaymentFragment extends SherlockFragment{

	
	/**
	 * Instantiates a new aXA payment fragment.
	 */
	public AXAPaymentFragment() {

	}

	
	/**
	 * Positions accepted by newInstance and matched in onCreateView; any other value reaches the
	 * default branch.
	 */
	public final static int LAYOUT_TRIP_DETAILS = 0;
	public final static int LAYOUT_CHOOSE_COVER = 1;
	public final static int LAYOUT_PERSONAL_DETAILS = 2;
    public final static int LAYOUT_CONFIRM_STATEMNETS = 3;
	public final static int LAYOUT_SUMARY_PAYMENT = 4;
	public final static int LAYOUT_CONFIRMATION= 5;
	
	private int mPosition;

	/**
	 * newInstance constructor for allowing arguments to be passed in.
	 */
	public static AXAPaymentFragment newInstance(int position) {
		AXAPaymentFragment fragment = new AXAPaymentFragment();
		// Kept in the arguments too, which the system hands on to the instance it rebuilds with the
		// no-arg constructor.
		fragment.mPosition = position;
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container is not used here and the fragment manager
		// attaches the returned view.
		View view = inflater.inflate(R.layout.layout_payment_fragment, null);
		// Arguments take precedence over the field, so an instance rebuilt by the system, whose
		// field starts at 0, still shows its own step.
		if (getArguments() != null) {
			mPosition = getArguments().getInt("position");
		}
		
		switch(mPosition){
		case LAYOUT_TRIP_DETAILS:
			((TextView) view.findViewById(R.id.textView1)).setText(R.string.layout_payment_tab_trip_details);
			break;
		case LAYOUT_CHOOSE_COVER:
			((TextView) view.findViewById(R.id.textView1)).setText(R.string.layout_payment_tab_choose_cover);
			break;
		case LAYOUT_PERSONAL_DETAILS:
			((TextView) view.findViewById(R.id.textView1)).setText(R.string.layout_payment_tab_personal_details);
			break;
		case LAYOUT_CONFIRM_STATEMNETS:
			((TextView) view.findViewById(R.id.textView1)).setText(R.string.layout_payment_tab_confirm_statements);
			break;
		case LAYOUT_SUMARY_PAYMENT:
			((TextView) view.findViewById(R.id.textView1)).setText(R.string.layout_payment_tab_sumary);
			break;
		case LAYOUT_CONFIRMATION:
			((TextView) view.findViewById(R.id.textView1)).setText(R.string.layout_payment_tab_confirmation);
			break;	
		default:
			// For a position outside 0 to 5, the inflated view is dropped and the base class's
			// view is returned instead.
			view = super.onCreateView(inflater, container, savedInstanceState);
		break;		
		}
		

		return view;
	}
}
