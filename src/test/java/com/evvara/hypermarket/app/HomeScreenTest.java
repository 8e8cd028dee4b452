/*
 * Launches the app from its launcher intent, after each test's setUp has turned on the network,
 * granted the install permissions and set a location fix. It checks which screen HomeScreen hands
 * over to: CustomerRegistration on a first run, and MainActivity once a login is stored.
 */
package com.evvara.hypermarket.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Before
	public void setUp() throws Exception {
		Device.start(25.2048, 55.2708);
	}

	@Test
	public void firstRunGetsThePushIdAndOpensRegistration() throws Exception {
		assertTrue(Device.launch() instanceof CustomerRegistration);
		assertNotNull(HomeScreen.regid);
	}

	@Test
	public void registeredRunOpensTheHomeScreen() throws Exception {
		Device.register();
		assertTrue(Device.launch() instanceof MainActivity);
	}
}
