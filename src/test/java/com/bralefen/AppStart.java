package com.bralefen;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app under Robolectric, its host here: mvn -q test-compile exec:java
 * (AppStartRun creates the Application that the manifest names, launches the launcher activity,
 * prints the texts on its screen and writes target/start.png).
 */
public class AppStart {
    static final String APPLICATION = "com.bralefen.base.BaseApplication";
    static final String LAUNCHER = "com.bralefen.cover.CoverActivity";

    public static void main(String[] args) {
        for (String name : new String[] {APPLICATION, LAUNCHER}) {
            try {
                Class.forName(name, false, AppStart.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println(name + " is not in the build yet (see build/parked.txt): the app can't start.");
                System.exit(1);
            }
        }
        System.out.println("Servers: " + StandInServers.start());
        Result result = new JUnitCore().run(AppStartRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
