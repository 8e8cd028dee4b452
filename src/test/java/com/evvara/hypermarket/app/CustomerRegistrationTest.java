/*
 * Drives the registration form under Robolectric through the Device helper. submit fills the four
 * fields and taps Register, and register also waits until the form finishes. The tests cover a
 * successful registration with its saved session and login flag and the server's copy of the user.
 * They also cover each validation message, the message for a mail or number already taken, the
 * missing-location alert, and the terms screen's language switch.
 */
package com.evvara.hypermarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvara.hypermarket.app.creategeofence.GeofenceServiceForLulu;
import com.evvara.hypermarket.app.serverapicall.ServiceCall;
import com.evvara.hypermarket.app.utility.AlertUtility;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerRegistrationTest {

	/**
	 * Compared exactly against the toast, spelling included.
	 */
	static final String TAKEN = "This Email-id or Phonenumber is already registred";

	@Before
	public void setUp() throws Exception {
		Device.start(25.2048, 55.2708);
		// The terms flag is static, so it is reset here to keep one test's choice out of the next.
		CustomerRegistration.term_selected = false;
	}

	/** Fills the form, taps Register and returns the latest toast. */
	private static String submit(Activity form, String name, String mail, String number, boolean terms) {
		((EditText) form.findViewById(R.id.name_text)).setText(name);
		((EditText) form.findViewById(R.id.email_text)).setText(mail);
		((EditText) form.findViewById(R.id.mobile_number)).setText(number);
		((CheckBox) form.findViewById(R.id.terms_conditions_check)).setChecked(terms);
		form.findViewById(R.id.registor_customer).performClick();
		// Reads the toast right after the tap, so it only catches messages shown at once; server
		// replies need waitToast.
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Polls through Device.waitFor until the latest toast equals text.
	 */
	private static void waitToast(final String text) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * A form that starts finishing counts as a successful registration.
	 */
	private static void register(final Activity form, String name, String mail, String number) throws Exception {
		submit(form, name, mail, number, true);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
	}

	@Test
	public void goodFormRegistersLogsInAndSendsTheDeviceId() throws Exception {
		Activity form = Device.launch();
		register(form, "سارة", "sara@example.com", "501234567");
		SharedPreferences session = form.getSharedPreferences("SESSION", 0);
		assertNotNull(session.getString("SESSIONID", null));
		assertNotNull(session.getString("SESSIONNAME", null));
		assertTrue(form.getSharedPreferences(AlertUtility.LOGIN_CREDENTIAL, 0).getBoolean(AlertUtility.LOGIN_SUCCESS, false));
		// Registering must start the geofence service as the next service started.
		assertEquals(GeofenceServiceForLulu.class.getName(), shadowOf(form).getNextStartedService().getComponent().getClassName());
		Activity main = Device.follow(form);
		assertTrue(main instanceof MainActivity);
		final SharedPreferences pref = form.getSharedPreferences("MyPref", 0);
		// Waits until the form's flow records in preferences that the user id was sent.
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pref.getBoolean("userIdSent", false);
			}
		});
		// The server keeps the name as typed, and the account has a password of its own.
		String user = new ServiceCall().getCustomerServiceinformation(AlertUtility.url_head + "api/user/" + pref.getString("userId", null));
		assertEquals("سارة", new JSONObject(user).getString("customer_name"));
		String login = new ServiceCall().getLoginResponse(AlertUtility.url_head + "api/user/login/", AlertUtility.POST,
				main.getIntent().getStringExtra("CELL_NUMBER"), "12345");
		assertTrue(login.contains("Wrong username or password."));
	}

	@Test
	public void checksAndTakenMailOrNumberShowTheirMessages() throws Exception {
		register(Device.launch(), "Omar", "omar@example.com", "509876543");
		// Registering Omar first makes his mail and number taken; clearing the login flag that
		// HomeScreen checks lets a fresh form be launched.
		Device.app().getSharedPreferences(AlertUtility.LOGIN_CREDENTIAL, 0).edit().clear().commit();
		Activity form = Device.launch();
		assertEquals("Please enter values in all fields", submit(form, "Ali", "", "501111111", true));
		assertEquals("Please enter a valid email ID", submit(form, "Ali", "ali@example", "501111111", true));
		// Five digits fail the phone check, while the next line's six digits pass it and only the
		// unchecked box fails.
		assertEquals("Please enter a valid phone number", submit(form, "Ali", "ali@example.com", "12345", true));
		assertEquals("Please accept the Terms and Conditions", submit(form, "Ali", "ali@example.com", "123456", false));
		submit(form, "Ali", "omar@example.com", "501111111", true);
		waitToast(TAKEN);
		// The mail field stays enabled after a taken reply, so it can be corrected.
		assertTrue(form.findViewById(R.id.email_text).isEnabled());
		// Cleared so the next waitToast cannot match the previous toast.
		ShadowToast.reset();
		submit(form, "Ali", "ali@example.com", "509876543", true);
		waitToast(TAKEN);
		assertTrue(form.findViewById(R.id.mobile_number).isEnabled());
		Device.location(null, null);
		submit(form, "Ali", "ali@example.com", "501111111", true);
		// With no position, a valid form brings the Location Service alert instead of registering.
		assertEquals("Location Service", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void termsLinkShowsEnglishArabicAndEnglishAgain() throws Exception {
		Activity form = Device.launch();
		form.findViewById(R.id.terms_condition_texts).performClick();
		Activity terms = Device.follow(form);
		final TextView text = (TextView) terms.findViewById(R.id.terms_and_conditions);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.getText().toString().startsWith("Terms of use");
			}
		});
		terms.findViewById(R.id.button_arabic).performClick();
		assertTrue(text.getText().toString().startsWith("شروط الاستخدام"));
		// Masks out the vertical bits so only the horizontal alignment is compared.
		assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		terms.findViewById(R.id.button_english).performClick();
		assertTrue(text.getText().toString().startsWith("Terms of use"));
		assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		terms.findViewById(R.id.close_button_terms).performClick();
		assertTrue(terms.isFinishing());
		Device.network(false);
		form.findViewById(R.id.terms_condition_texts).performClick();
		// Without a network, the terms link starts no screen and only alerts.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
