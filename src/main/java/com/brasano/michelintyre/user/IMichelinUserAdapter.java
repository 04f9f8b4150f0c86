/*
 * Adds company name and confidential code getters to IUserAdapter, each read either from a form
 * View or from stored data.
 */
package com.brasano.michelintyre.user;

import android.view.View;

import com.dalnetix.assistance.core.user.IUserAdapter;

public interface IMichelinUserAdapter extends IUserAdapter {

    public String getCompanyName(View view);
    public String getConfidentialCode(View view);
    public String getCompanyName();
    public String getConfidentialCode();
}
