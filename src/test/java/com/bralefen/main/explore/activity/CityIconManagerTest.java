/*
 * Checks CityIconManager lookups after AppEnvLite is given the Robolectric application. One test
 * resolves a province-plus-city string in both orders and by the bare city name, and expects null
 * for an unknown or empty name. The other stores a chosen city as JSON under
 * select_city_preference_key and expects getSelectedCity to return it while it is listed, and to
 * fall back to the default city once the stored bean is not valid.
 */
package com.bralefen.main.explore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.engine.utils.JSONUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The square's city channel: the city is found by province and city in either order
 * (location and H5 join them differently), and a chosen city counts only while it is in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityIconManagerTest {

    @Before
    public void setUp() {
        // Runs before each test so the manager and preferences have an application; the other init
        // arguments are left empty or 1.
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "", "", 1, "", "", "");
    }

    @Test
    public void findsCityByProvinceAndCityInEitherOrder() {
        CityIconManager manager = CityIconManager.getInstance();
        CityIconManager.CityIconBean city = manager.findCity("广东广州");
        assertEquals("广州", city.title);
        // Reversed order must yield the very same bean, so both spellings map to one entry.
        assertEquals(city, manager.getCityIcon("广州广东"));
        assertEquals(city, manager.getCityByName("广州"));
        assertNull(manager.findCity("火星"));
        assertNull(manager.findCity(""));
    }

    @Test
    public void chosenCityCountsOnlyWhileListed() {
        CityIconManager manager = CityIconManager.getInstance();
        CityIconManager.CityIconBean city = manager.findCity("四川成都");
        PreferenceManagerLite.putString("select_city_preference_key", JSONUtils.toJson(city));
        assertEquals(city, CityIconManager.getSelectedCity());

        // A bean whose tag is not in the manager's list, so isValidCity rejects it.
        CityIconManager.CityIconBean gone = new CityIconManager.CityIconBean();
        gone.title = "旧城";
        gone.tag = "city_gone";
        assertFalse(manager.isValidCity(gone));
        PreferenceManagerLite.putString("select_city_preference_key", JSONUtils.toJson(gone));
        // The stored but unlisted city is ignored in favour of the default, which is itself valid.
        assertEquals(CityIconManager.getDefaultCity(), CityIconManager.getSelectedCity());
        assertTrue(manager.isValidCity(CityIconManager.getDefaultCity()));
    }
}
