/*
 * Carries the country a customer picks during registration as a single mutable string.
 */
package com.evvara.hypermarket.app.model;

public class CustomerRegistrationModel {
	String SelectedCountry;

	public String getSelectedCountry() {
		return SelectedCountry;
	}

	public void setSelectedCountry(String selectedCountry) {
		SelectedCountry = selectedCountry;
	}
	

}
