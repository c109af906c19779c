/*
 * Inflates the third-step registration layout into rootView, using the container's layout
 * parameters without adding it, and returns it as this fragment's view.
 */
package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ky.keyiwang.R;

public class RegistrationActionStep3Fragment extends BaseFragment {

	private void returnToMain() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.registration_action_step3_fragment, container, false);
		returnToMain();
		return rootView;
	}
}
